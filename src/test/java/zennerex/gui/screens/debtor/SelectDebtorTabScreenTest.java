/*
 * Exercises the debtor selection screen on a pay terminal. The setup saves "Owes Co" in group 101
 * with one sale of account 1, so it owes money, and then shows the screen. Each test shows that
 * same static screen again and compares the list, the summary report, the printed A4 report and
 * the new-debtor flow against the amount Owes Co has outstanding. The new-debtor test types on the
 * AddDebtor screen's keyboard, creates a group through a popup, and expects to come back to this
 * screen.
 */
package zennerex.gui.screens.debtor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.gui.screens.payment.PayTerminal.account;
import static zennerex.gui.screens.payment.PayTerminal.button;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.group.DebtorGroup;
import ordermate.database.finance.debtors.implementation.SimpleDebtor;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.gui.keyboard.Keyboard;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.AdminTestSupport;
import zennerex.gui.screens.debtor.adddebtor.AddDebtor;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.guikit.ScreenResource;

class SelectDebtorTabScreenTest {

	/**
	 * The screen comes from getInstance, and every test reuses it.
	 */
	private static SelectDebtorTabScreen screen;
	private static AbstractDebtor owing;

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("selectdebtortab");
		owing = new SimpleDebtor();
		owing.setLabel("Owes Co");
		owing.setGroup(PersistenceManager.getByID(101L, DebtorGroup.class));
		owing.save();
		// This sale is what Owes Co owes. The report tests read getAmountOutstanding back as the
		// figure every line must show.
		owing.addSale(account(1), new FinanceTransactionContext(LoginManager.getEventContext()), "");
		screen = SelectDebtorTabScreen.getInstance();
		PopupAnswerer.answer(() -> screen.show());
	}

	private static List<AbstractDebtor> listed() {
		// The main area is cast to DebtorSelectionPanel to read the debtors it lists.
		return ((zennerex.gui.screens.debtor.components.DebtorSelectionPanel) screen.getMainArea()).getDebtors();
	}

	/** Presses the screen's keyboard keys into the field selected. */
	private static void type(AddDebtor add, String text) throws Exception {
		PopupAnswerer.answer(() -> {
			for (char c : text.toCharArray()) {
				// Each character presses the key button named "key_" plus that character, and a
				// space presses "key_Space". For example, "acme cafe" presses key_a, key_c, key_m,
				// key_e, key_Space, and so on.
				PopupAnswerer.button(AdminTestSupport.find(add.getMainArea(), Keyboard.class), c == ' ' ? "key_Space" : "key_" + c).doClick();
			}
		});
	}

	/** Whether a button under the container shows the text. */
	private static boolean shows(Container container, String text) {
		for (Component child : container.getComponents()) {
			// The && binds tighter than ||, so this matches a button whose text contains the
			// string or any container with such a descendant. A button is a Container too, so its
			// children are searched as well.
			if (child instanceof AbstractButton && String.valueOf(((AbstractButton) child).getText()).contains(text) || child instanceof Container && shows((Container) child, text)) {
				return true;
			}
		}
		return false;
	}

	/** The list opens on the debtors owing, each button naming its group; Show All lists the rest. */
	@Test
	void theListOpensOnOutstandingDebtorsAndShowAllListsTheRest() throws Exception {
		// Shown again so that each test starts from the list as it opens, whatever an earlier test
		// pressed.
		PopupAnswerer.answer(() -> screen.show());
		assertTrue(listed().contains(owing));
		assertTrue(shows(screen.getMainArea(), "<BR><B>Trade Accounts</B>"));
		assertFalse(listed().contains(PersistenceManager.getByID(101L, AbstractDebtor.class)));
		// Pressing "clear" adds debtor 101, which the opening list leaves out, while keeping Owes
		// Co.
		PopupAnswerer.answer(() -> button("clear").doClick());
		assertTrue(listed().contains(PersistenceManager.getByID(101L, AbstractDebtor.class)));
		assertTrue(listed().contains(owing));
	}

	@Test
	void theReportTotalsTheListedDebtors() throws Exception {
		PopupAnswerer.answer(() -> screen.show());
		String outstanding = owing.getAmountOutstanding().toString();
		// "ok" answers the report popup. The first text shown is the report itself.
		List<String> shown = PopupAnswerer.answer(() -> button("SummaryReport").doClick(), "ok");
		assertTrue(shown.get(0).startsWith("Report for current list of debtors:"), shown.get(0));
		assertTrue(shown.get(0).contains("Owes Co " + outstanding), shown.get(0));
		assertTrue(shown.get(0).contains("Total : " + outstanding), shown.get(0));
	}

	/** Print Report prints what the report shows, each debtor owing (terms of 0 days: overdue) and the totals by age, on the terminal's A4 printer. */
	@Test
	void theReportIsPrintedOnTheA4Printer() throws Exception {
		PopupAnswerer.answer(() -> screen.show());
		PopupAnswerer.answer(() -> screen.printReport()); // the report popup's Print Report
		// Exactly one file is expected, so nothing else may print to this folder during the run.
		File[] printed = new File("printed/A4 Printer").listFiles();
		assertEquals(1, printed.length);
		String text = new String(Files.readAllBytes(printed[0].toPath()), "UTF-8");
		String outstanding = owing.getAmountOutstanding().toString();
		// (?s) lets . cross newlines, and " +" accepts any padding. The whole outstanding amount
		// must sit under Current and Total overdue, and each of the three older ages must be 0.00.
		assertTrue(text.matches("(?s).*\nOwes Co \\(overdue\\) +" + outstanding + "\n\nTotal +" + outstanding + "\nTotal overdue +" + outstanding + "\n\nCurrent +" + outstanding
				+ "\n30 days +0.00\n60 days +0.00\nPlus 60 days +0.00\n"), text);
	}

	/** An empty field starts the keyboard in capitals (caps and shift on). */
	@Test
	void aNewDebtorIsSavedInTheChosenGroupAndTheListShowsAgain() throws Exception {
		PopupAnswerer.answer(() -> screen.show());
		PopupAnswerer.answer(() -> button("newDebtor").doClick());
		AddDebtor add = (AddDebtor) ScreenResource.getScreen();
		type(add, "acme cafe");
		// The reply "Create New Group" picks that choice in the group popup. The next typing goes
		// into the new group's name.
		PopupAnswerer.answer(() -> button("group").doClick(), "Create New Group");
		type(add, "locals");
		PopupAnswerer.answer(() -> button("ok").doClick());
		// Looked up as "ACME CAFE", the typed "acme cafe" in capitals.
		AbstractDebtor saved = PersistenceManager.getObject(AbstractDebtor.class,
				Query.select(AbstractDebtor.class).equals(AbstractDebtor.Properties.LABEL, "ACME CAFE").toString());
		assertEquals("LOCALS", saved.getGroup().getLabel());
		assertTrue(saved.getGroup().isPersistent());
		// After OK, the selection screen itself is current again.
		assertSame(screen, ScreenResource.getScreen());
	}
}
