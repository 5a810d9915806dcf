/*
 * Assigns cash drawer 1 on the Assign cashdrawers screen, with the terminal marked as having
 * assigned drawers for this class. It checks the stored drawer user after a user is picked and
 * again after Clear.
 */
package zennerex.gui.screens.admin.useradmin.cashdrawers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static zennerex.PopupAnswerer.button;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.internationalization.Internationalization;
import zennerex.TestDatabase;
import zennerex.gui.screens.admin.Admin;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

class CashDrawerSetupTest {

	@BeforeAll
	static void managerOnATerminalWithAssignedDrawers() throws Exception {
		TestDatabase.managerLoggedIn("cashdrawersetup");
		Terminal.getLocalHost().setPropertyValue(Terminal.Properties.HAS_ASSIGNED_CASHDRAWERS, true);
	}

	private static CashDrawer drawerOne() {
		// Looked up by ID again at each assertion, after the screen has acted.
		return PersistenceManager.getByID(1L, CashDrawer.class);
	}

	/** Admin > Users > Assign cashdrawers: the user picked gets the drawer at once; Clear takes it away. */
	@Test
	void drawerIsAssignedToTheUserPickedAndClearedAgain() {
		Admin admin = new Admin();
		admin.startAdmin();
		press(admin, Internationalization.getLiteralFor("ASSIGN_CASHDRAWERS"));
		AbstractScreen setup = ScreenResource.getScreen();

		// The user button is found by its text. Pressing it is enough to assign the drawer, with
		// no save step.
		button(setup.getMainArea(), "Sam Staff").doClick();
		assertEquals("Sam Staff", drawerOne().getCashDrawerUser().getName());

		((CashDrawerSetupNav) setup.getNavBar()).clear.emit();
		assertNull(drawerOne().getCashDrawerUser());
	}
}
