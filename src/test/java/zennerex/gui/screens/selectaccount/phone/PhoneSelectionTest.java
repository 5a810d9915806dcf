package zennerex.gui.screens.selectaccount.phone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.PopupAnswerer.button;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.Customer;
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

	/** SA23, SA24, SA26: a pickup order for NOW and a delivery order, saved, are in the Phone tab's list for today. */
	@Test
	void savedPickupForNowAndDeliveryOrderAreListedForToday() {
		press("createOrder");
		Account pickup = saved(opened);
		press("createDelivery");
		Account delivery = saved(opened);
		PhoneAccountSearchControl list = new PhoneAccountSearchControl(phone);
		list.refresh();
		assertTrue(list.getObjectList().containsAll(java.util.Arrays.asList(pickup, delivery)), list.getObjectList().toString());
	}

	private static Account saved(Account order) {
		order.setCustomer(PersistenceManager.getByID(1L, Customer.class), LoginManager.getEventContext());
		order.save();
		return order;
	}

	private static void press(String name) {
		button(phone.getNavBar(), name).doClick();
	}

}
