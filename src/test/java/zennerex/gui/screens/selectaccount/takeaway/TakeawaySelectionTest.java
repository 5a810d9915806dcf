/*
 * Checks the takeaway selection screen. Its nav bar's create-new button emits a new
 * TakeawayAccount on accountSelected, created by the logged-in user on this terminal. setUp adds a
 * previous sales drawer button when the terminal shows previous sales for the screen's account
 * types.
 */
package zennerex.gui.screens.selectaccount.takeaway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.TakeawayAccount;
import zennerex.LoginManager;
import zennerex.TestDatabase;
import zennerex.gui.screens.selectaccount.AccountNavBar;

class TakeawaySelectionTest {

	Account opened;

	void got(Account account) {
		opened = account;
	}

	@BeforeAll
	static void database() throws Exception {
		TestDatabase.managerLoggedIn("takeawayselection");
	}

	@Test
	void newTakeawayOrderOpensATakeawayAccountForTheUser() {
		TakeawaySelection takeaway = new TakeawaySelection();
		takeaway.accountSelected.connect(this, "got");
		((AccountNavBar) takeaway.getNavBar()).getCreateNew().doClick();
		assertTrue(opened instanceof TakeawayAccount);
		assertEquals(AccountType.takeawayType, opened.getAccountType());
		assertEquals(LoginManager.getInstance().getUser(), opened.getCreatedBy());
		assertEquals(Terminal.getLocalHost(), opened.getTerminal());
	}

	@Test
	void setUpAddsThePreviousSalesDrawer() {
		// Asserting the terminal setting first means the drawer check below runs only where a
		// drawer is expected.
		assertTrue(Terminal.getLocalHost().isShowPreviousSales(new TakeawaySelection().getAccountTypes()));
		TakeawaySelection takeaway = new TakeawaySelection();
		takeaway.setUp();
		// tearDown runs before the check, so the drawer button must still be set after the screen
		// is torn down.
		takeaway.tearDown();
		assertNotNull(takeaway.getPreviousSalesDrawerButton());
	}
}
