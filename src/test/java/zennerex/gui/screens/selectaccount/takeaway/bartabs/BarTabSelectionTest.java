/*
 * Drives one BarTabSelection screen, shared by all tests and created once after login, through its
 * New Bar Tab button and a card swipe. got is connected before each test and stores the account
 * the screen emits on accountSelected. Each test reads opened from its own test instance.
 */
package zennerex.gui.screens.selectaccount.takeaway.bartabs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.PopupAnswerer.button;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.screens.payment.PayTerminal;

class BarTabSelectionTest {

	private static BarTabSelection barTabs;
	Account opened;

	void got(Account account) {
		opened = account;
	}

	@BeforeAll
	static void database() throws Exception {
		TestDatabase.managerLoggedIn("bartabselection");
		barTabs = new BarTabSelection(true);
	}

	@BeforeEach
	void listen() {
		barTabs.accountSelected.connect(this, "got");
	}

	@Test
	void newBarTabOpensATabOfTheNameTyped() throws Exception {
		// The keypad answers type S, a and m, then press OK, so the new tab's name is Sam.
		PopupAnswerer.answer(() -> press("New Bar Tab"), "S,a,m,OK");
		assertTrue(opened instanceof BarTabAccount);
		assertEquals("Sam", ((BarTabAccount) opened).getTabName());
	}

	@Test
	void aNameAlreadyTakenOffersToOpenThatTab() throws Exception {
		BarTabAccount existing = new BarTabAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), "Tom");
		existing.save();
		// A name that is already taken brings up two popups, the second answered with true, and
		// the existing tab is emitted instead of a new one.
		assertEquals(2, PopupAnswerer.answer(() -> press("New Bar Tab"), "T,o,m,OK", true).size());
		assertEquals(existing, opened);
	}

	/** A customer card swiped while the bar tabs show opens a new tab on that card. */
	@Test
	void aSwipedCustomerCardOpensATabOnTheCard() throws Exception {
		ZenneRexInputAdapter.getInstance().customerCardInput.connect(barTabs, "gotCustomerCard"); // as SelectAccount does
		PopupAnswerer.answer(() -> {
			barTabs.display();
			// The card id asserted below is the swiped text without its leading ';' and trailing
			// '?'.
			ZenneRexInputAdapter.getInstance().swipeCardInput(";5000000000001111?");
		});
		// The test waits until got has stored an account, rather than asserting straight after the
		// swipe.
		PayTerminal.await(() -> opened != null);
		assertEquals("5000000000001111", opened.getCardId());
	}

	private static void press(String name) {
		button(barTabs.getNavBar(), name).doClick();
	}

}
