package zennerex.gui.screens.admin.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.PopupAnswerer.button;
import static zennerex.gui.screens.admin.AdminTestSupport.press;
import static zennerex.gui.screens.admin.AdminTestSupport.printReports;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.UnitPriceLevel;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.users.User;
import ordermate.docketprocessor.ZennerexReportType;
import ordermate.startup.PrinterSetupTask;
import ordermate.startup.StartupErrorManager;
import ordermate.internationalization.Internationalization;
import zennerex.TestDatabase;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.Admin;
import zennerex.guikit.ScreenResource;

class ZennerexReportsTest {

	@BeforeAll
	static void managerAndAnOpenSaleAtTwoPriceLevels() throws Exception {
		TestDatabase.managerLoggedIn("zennerexreports", "UPDATE inventory_item SET tax_rate = 0 WHERE id = 7");
		User user = LoginManager.getInstance().getUser();
		Account account = new TakeawayAccount(user, Terminal.getLocalHost());
		for (long[] unitAndLevel : new long[][] { { 12, 13 }, { 12, 13 }, { 1, 1 } }) {
			SalesItem item = new SalesItem(Terminal.getLocalHost(), user);
			item.setQuantity(new SalesQuantity("1"), LoginManager.getEventContext());
			item.createComponent(PersistenceManager.getByID(unitAndLevel[0], InventoryItemUnit.class),
					PersistenceManager.getByID(unitAndLevel[1], UnitPriceLevel.class));
			account.addItem(item);
		}
		account.save();
		new PrinterSetupTask(StartupErrorManager.getInstance()).runLocal();
	}

	/**
	 * Admin > Daily Tasks > Reports > Takings: after a warning that an account is open, this shift's takings of this
	 * terminal are shown, with what was sold at the Happy Hour price level and the sales under each tax code (the Lager
	 * free of it) and the tax in them.
	 */
	@Test
	void takingsReportOfThisTerminalIsShown() throws Exception {
		List<String> shown = PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			press(admin, Internationalization.getLiteralFor("REPORTS"));
			button(ScreenResource.getScreen().getMainArea(), ZennerexReportType.Takings.getLabel()).doClick();
		}, true, "nextPage,nextPage,nextPage,OK");
		assertEquals("There are 1 opened account(s): | You should ensure that all accounts are closed before change of day.", shown.get(0));
		assertTrue(shown.get(1).contains("Takings from terminal: | ZR1"), shown.toString());
		assertTrue(shown.get(1).contains("| Happy Hour sold: 2 Disc: $5.00 |"), shown.toString());
		assertTrue(shown.get(1).contains("| GST Free Sales: 13.00 |") && shown.get(1).contains("| Sales Subject to GST: 16.50 | GST Component: 1.50 | Total Sales Ex GST: 28.00 |"), shown.toString());
	}

	/** Reports > Print Selected, with Takings and Sales ticked: each report comes out of the receipt printer with its figures. */
	@Test
	void tickedReportsArePrintedWithTheirFigures() throws Exception {
		long start = System.currentTimeMillis() - 1000;
		PopupAnswerer.answer(() -> printReports(ZennerexReportType.Takings, ZennerexReportType.Sales), true);
		List<String> printed = new ArrayList<String>();
		File[] files = new File("printed/Receipt Printer").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].lastModified() >= start) {
				printed.add(new String(Files.readAllBytes(files[i].toPath()), "UTF-8"));
			}
		}
		assertEquals(2, printed.size(), printed.toString());
		assertTrue(printed.toString().contains("Takings Report\n") && printed.toString().contains("\nOpen accounts 1                      29.50\n") && printed.toString().contains("\nTax GST                               1.50\n"), printed.toString());
		assertTrue(printed.toString().contains("Sales Report\n") && printed.toString().contains("\n  2 x Lager                          13.00\n"), printed.toString());
	}

	/**
	 * Left idle past the terminal's timeout, Reports warns with a count down; Stay keeps it, the next
	 * warning's Back leaves Reports and Admin.
	 */
	@Test
	void idleReportsGoBackPastAdminUnlessTheUserStays() throws Exception {
		Terminal.getLocalHost().setPropertyValue(Terminal.Properties.BACK_TO_IDLE_TIMEOUT, 16);
		Admin admin = new Admin();
		int[] backs = new int[1];
		admin.back.connect(new Object() {
			void left() {
				backs[0]++;
				admin.tearDown();
			}
		}, "left");
		try {
			List<String> shown = PopupAnswerer.answer(() -> {
				admin.startAdmin();
				press(admin, Internationalization.getLiteralFor("REPORTS"));
			}, false, true);
			String warning = "Back: | " + Internationalization.getLiteralFor("THE_SYSTEM_WILL_AUTOMATICALLY_LEAVE_THIS_SCREEN");
			assertEquals(2, shown.size(), shown.toString());
			assertTrue(shown.get(0).startsWith(warning) && shown.get(1).startsWith(warning), shown.toString());
			for (int i = 0; i < 100 && backs[0] == 0; i++) {
				Thread.sleep(50);
			}
			assertEquals(1, backs[0]);
		} finally {
			Terminal.getLocalHost().setPropertyValue(Terminal.Properties.BACK_TO_IDLE_TIMEOUT, 0);
		}
	}
}
