package zennerex.gui.screens.admin.printer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.SalesItem;
import ordermate.database.users.User;
import ordermate.startup.PrinterSetupTask;
import ordermate.startup.StartupErrorManager;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.AdminTestSupport;
import ordermate.internationalization.Internationalization;

class PrinterAdminTest {

	@BeforeAll
	static void managerWithPrinters() throws Exception {
		AdminTestSupport.managerLoggedIn("printeradmin");
		new PrinterSetupTask(StartupErrorManager.getInstance()).runLocal();
	}

	/** Admin > Printing > Print open accounts: the receipt of an open bar tab comes out of the receipt printer. */
	@Test
	void openAccountsArePrintedOnTheReceiptPrinter() throws Exception {
		User user = LoginManager.getInstance().getUser();
		Account tab = new BarTabAccount(user, Terminal.getLocalHost(), "Zelda");
		InventoryItemUnit unit = PersistenceManager.getByID(1L, InventoryItemUnit.class);
		SalesItem item = new SalesItem(Terminal.getLocalHost(), user);
		item.setQuantity(new SalesQuantity("1"), LoginManager.getEventContext());
		item.createComponent(unit, unit.getActiveUnitPriceLevel(LoginManager.getEventContext(), new Date(), tab));
		tab.addItem(item);
		tab.save();

		Admin admin = new Admin();
		admin.startAdmin();
		PopupAnswerer.answer(() -> AdminTestSupport.press(admin, Internationalization.getLiteralFor("PRINT_OPEN_ACCOUNTS")));

		StringBuilder printed = new StringBuilder();
		File[] files = new File("printed/Receipt Printer").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			printed.append(new String(Files.readAllBytes(files[i].toPath()), "UTF-8"));
		}
		assertTrue(printed.toString().contains("Zelda"), printed.toString());
	}
}
