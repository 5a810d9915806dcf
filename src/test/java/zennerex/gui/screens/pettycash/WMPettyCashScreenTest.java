/*
 * Exercises the petty cash screen and editor against one database with a user logged in. The first
 * test makes the shift's reconciliation and a 12.00 entry on the first available drawer. The next
 * two edit that same entry's description and purchase flag, and the last marks the reconciliation
 * completed and tries again as another user. Tests run in method-name order, so each later one
 * finds the entry and reconciliation the earlier ones left.
 */
package zennerex.gui.screens.pettycash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JToggleButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.finance.reconciliation.ShiftReconciliation;
import ordermate.database.finance.reconciliation.entries.PettyCashEntry;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.users.User;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;

/**
 * By name, aPettyCash sorts before anEntrys (P before n), both anEntrys tests come next, and the
 * one starting with "the" is last; renaming a test can break the chain.
 */
@TestMethodOrder(MethodOrderer.MethodName.class) // the last one completes the shift's reconciliation
class WMPettyCashScreenTest {

	@BeforeAll
	static void terminal() throws Exception {
		TestDatabase.managerLoggedIn("pettycash");
	}

	/**
	 * Searches depth first and returns the first toggle button whose text contains the given text,
	 * or null if there is none. Matching on part of the text lets an HTML label be found by its
	 * amount alone.
	 */
	private static JToggleButton toggle(Container in, String text) {
		for (Component c : in.getComponents()) {
			if (c instanceof JToggleButton && ((JToggleButton) c).getText().contains(text)) {
				return (JToggleButton) c;
			}
			JToggleButton inner = c instanceof Container ? toggle((Container) c, text) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** The first entry creates the shift's reconciliation (asked), the entry is saved with its value and listed, with no description shown. */
	@Test
	void aPettyCashEntryIsRecordedAgainstTheChosenDrawer() throws Exception {
		WMPettyCashScreen screen = new WMPettyCashScreen();
		PopupAnswerer.answer(() -> screen.display());
		CashDrawer drawer = Terminal.getLocalHost().getAvailableCashDrawers(LoginManager.getInstance().getUser()).get(0);
		PopupAnswerer.answer(() -> toggle(screen.getMainArea(), drawer.getLabel()).doClick());
		// The answers go in order: true creates the reconciliation, $0.00 answers the entry popup,
		// C,1,2,OK clears the value and keys 12, and true confirms.
		List<String> shown = PopupAnswerer.answer(() -> PopupAnswerer.button(screen.getMainArea(), "Create Petty Cash Entry").doClick(),
				true, "$0.00", "C,1,2,OK", true);
		assertTrue(shown.get(0).startsWith("Create Reconciliation?: | There is no current Reconciliation for "), shown.get(0));
		assertTrue(shown.get(1).startsWith("Create Petty Cash Entry: | Cashdrawer: " + drawer.getLabel()), shown.get(1));

		List<PettyCashEntry> saved = PersistenceManager.getObjectList(PettyCashEntry.class, Query.select(PettyCashEntry.class).toString());
		assertEquals(1, saved.size());
		assertEquals(12.0, saved.get(0).getValue().doubleValue(), 0.001);
		assertEquals(drawer, saved.get(0).getParent().getCashDrawer());
		// The grey font part is empty, which is how the entry shows that it has no description.
		assertEquals("<html><b>$12.00</b><br><b><font color=\"Gray\"></font></b></html>", toggle(screen.getMainArea(), "$12.00").getText());
	}

	/** The new entry has no description: a touch on the field opens the keyboard on an empty line, and what is typed is kept. */
	@Test
	void anEntrysDescriptionIsTypedOnTheKeyboard() throws Exception {
		PettyCashEntry entry = PersistenceManager.getObject(PettyCashEntry.class, Query.select(PettyCashEntry.class).toString());
		WMPettyCashEditor editor = new WMPettyCashEditor();
		editor.setEntry(entry);
		Component field = PopupAnswerer.named(editor, "descriptionArea");
		// A single click at 5,5 on the description field. The keys t, e, a and OK answer the
		// keyboard popup, and the entry keeps Tea.
		List<String> shown = PopupAnswerer.answer(() -> editor.mouseClicked(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)), "key_t,key_e,key_a,OK");
		assertEquals("Enter a description: | Description: | ", shown.get(0));
		assertEquals("Tea", entry.getDescription());
	}

	/** The editor's box opens with the entry's own flag (a new entry is a purchase): a touch on it stores the other. */
	@Test
	void anEntrysPurchaseBoxShowsItsStoredFlag() throws Exception {
		WMPettyCashScreen screen = new WMPettyCashScreen();
		PopupAnswerer.answer(() -> screen.display());
		// A new entry is a purchase, so the first save stores false and the second, toggling back,
		// stores true.
		for (boolean purchase : new boolean[] {false, true}) {
			PopupAnswerer.answer(() -> PopupAnswerer.button(screen.getMainArea(), "Edit Petty Cash Entry").doClick(), "purchaseCheck,Save");
			assertEquals(purchase, PersistenceManager.getObject(PettyCashEntry.class, Query.select(PettyCashEntry.class).toString()).isPurchase());
		}
	}

	/** Once the shift's reconciliation is completed, only a user who may edit completed ones adds petty cash. */
	@Test
	void theEntryIsRefusedToStaffOnceTheReconciliationIsCompleted() throws Exception {
		// Makes the reconciliation if none exists, so this test also works when run on its own.
		if (PersistenceManager.getObject(ShiftReconciliation.class, Query.select(ShiftReconciliation.class).toString()) == null) {
			new ShiftReconciliation(Terminal.getLocalHost().getShift(), LoginManager.getInstance().getUser()).save();
		}
		TestDatabase.sql("UPDATE finance_rec_shift SET completed = TRUE");
		LoginManager.getInstance().setUser(User.getUserByPin("1111"));
		// The finally restores the user with pin 1234 even if an assertion fails, so the switch to
		// 1111 does not carry past this test.
		try {
			WMPettyCashScreen screen = new WMPettyCashScreen();
			PopupAnswerer.answer(() -> screen.display());
			List<String> shown = PopupAnswerer.answer(() -> PopupAnswerer.button(screen.getMainArea(), "Create Petty Cash Entry").doClick(), true);
			assertEquals(1, shown.size());
			assertTrue(shown.get(0).startsWith("Cannot create Petty Cash: | The Reconciliation for ") && shown.get(0).endsWith(" has been marked as completed."),
					shown.get(0));
		} finally {
			LoginManager.getInstance().setUser(User.getUserByPin("1234"));
		}
	}
}
