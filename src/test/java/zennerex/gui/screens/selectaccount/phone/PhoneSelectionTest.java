package zennerex.gui.screens.selectaccount.phone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.PopupAnswerer.button;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.PhoneAccount;
import zennerex.LoginManager;
import zennerex.TestDatabase;

class PhoneSelectionTest {

	private static PhoneSelection phone;
	Account opened;

	void got(Account account) {
		opened = account;
	}

	@BeforeAll
	static void database() throws Exception {
		TestDatabase.managerLoggedIn("phoneselection");
		phone = new PhoneSelection(true);
	}

	@BeforeEach
	void listen() {
		phone.accountSelected.connect(this, "got");
	}

	@Test
	void newPickupOrderOpensAPhoneAccount() {
		press("createOrder");
		assertTrue(opened instanceof PhoneAccount);
		assertEquals(AccountType.phoneType, opened.getAccountType());
		assertFalse(((PhoneAccount) opened).isDeliverable());
	}

	@Test
	void newDeliveryOrderOpensADeliverableDeliveryAccount() {
		press("createDelivery");
		assertEquals(AccountType.deliveryType, opened.getAccountType());
		assertTrue(((PhoneAccount) opened).isDeliverable());
	}

	@Test
	void aClosedPickupOrderIsNotReopenedFromTheList() {
		PhoneAccount closed = new PhoneAccount(LoginManager.getEventContext());
		closed.save();
		closed.closeUnchecked(LoginManager.getEventContext());
		closed.save();
		opened = null;
		phone.gotAccount(closed);
		assertNull(opened);
	}

	private static void press(String name) {
		button(phone.getNavBar(), name).doClick();
	}

}
