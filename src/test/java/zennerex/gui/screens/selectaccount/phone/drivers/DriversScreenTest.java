package zennerex.gui.screens.selectaccount.phone.drivers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.Customer;
import ordermate.database.sales.Delivery;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.users.User;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;

/** The Drivers screen with the seed's driver Dave clocked on. */
class DriversScreenTest {

	private static DriversScreen screen;
	private static User dave;

	@BeforeAll
	static void driverClockedOn() throws Exception {
		TestDatabase.managerLoggedIn("driversscreen", "UPDATE config_user SET clocked_on = TRUE WHERE id = 3");
		dave = PersistenceManager.getByID(3L, User.class);
		PopupAnswerer.answer(() -> {
			screen = new DriversScreen(false);
			screen.show();
		});
	}

	private static PhoneAccount deliveryOrder() {
		PhoneAccount order = new PhoneAccount(LoginManager.getEventContext(), AccountType.deliveryType);
		order.setCustomer(PersistenceManager.getByID(1L, Customer.class), LoginManager.getEventContext());
		order.save();
		return order;
	}

	/** SA27 then SA28: an order assigned to the selected driver goes on his current delivery, the customer's comments shown; taking the only one off deletes that delivery. */
	@Test
	void anAssignedOrderRidesWithTheDriverUntilTakenOff() throws Exception {
		final PhoneAccount order = deliveryOrder();
		assertEquals("[Customer comments (Mary Manager): | Jane Citizen : Window seat please]",
				PopupAnswerer.answer(() -> screen.gotCreateNewDelivery(Collections.singletonList(order)), true).toString());
		Delivery delivery = Delivery.getCurrentDelivery(dave);
		assertEquals(Collections.singletonList(order), delivery.getAccounts());
		assertEquals(delivery, PersistenceManager.reacquire(order).getDelivery());

		PopupAnswerer.answer(() -> screen.gotDelete(order));
		assertNull(Delivery.getCurrentDelivery(dave));
		assertEquals(Delivery.DELIVERY_DELETED, PersistenceManager.reacquire(delivery).getDeliveryState());
		assertNull(PersistenceManager.reacquire(order).getDelivery());
	}

	/** SA30: "Driver Returned" marks the driver's current delivery returned, so he has none out. */
	@Test
	void aReturnedDriverHasNoDeliveryOut() throws Exception {
		final PhoneAccount order = deliveryOrder();
		PopupAnswerer.answer(() -> screen.gotCreateNewDelivery(Collections.singletonList(order)), true);
		Delivery delivery = Delivery.getCurrentDelivery(dave);
		PopupAnswerer.answer(() -> screen.gotReturned());
		assertNull(Delivery.getCurrentDelivery(dave));
		assertEquals(Delivery.DELIVERY_RETURNED, PersistenceManager.reacquire(delivery).getDeliveryState());
	}

	/** Set Auto Assigned Driver: the driver picked, then OK, is the one auto-assigned. */
	@Test
	void theDriverPickedIsAutoAssigned() throws Exception {
		PopupAnswerer.answer(() -> screen.gotAutoAssign(), "Dave Driver,ok");
		assertEquals(dave, AutoAssignDriverSelector.getInstance().getCurrentAutoAssign());
	}
}
