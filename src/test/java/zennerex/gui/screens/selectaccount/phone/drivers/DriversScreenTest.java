/*
 * Exercises the Drivers screen for driver Dave, user 3, who is clocked on in setup. The tests
 * cover assigning orders to his current delivery, taking them off, marking him returned, settling,
 * and auto-assignment. The screen is built and shown once inside PopupAnswerer, and each test
 * reads state back from storage with Delivery.getCurrentDelivery and reacquire. Test order is not
 * fixed, so each test that sends Dave out ends with no delivery current for him, either by
 * deleting it or by returning him.
 */
package zennerex.gui.screens.selectaccount.phone.drivers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.Customer;
import ordermate.database.sales.Delivery;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.users.User;
import ordermate.gui.button.CustomToggleButton;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.Ordering;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.gui.screens.ordering.saveaccount.details.PhoneDetails;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

/** The Drivers screen with the seed's driver Dave clocked on. */
class DriversScreenTest {

	private static DriversScreen screen;
	private static User dave;

	@BeforeAll
	static void driverClockedOn() throws Exception {
		// The extra statement runs in the same setup call, so user 3 is clocked on before the
		// screen is built below.
		TestDatabase.managerLoggedIn("driversscreen", "UPDATE config_user SET clocked_on = TRUE WHERE id = 3");
		dave = PersistenceManager.getByID(3L, User.class);
		PopupAnswerer.answer(() -> {
			screen = new DriversScreen(false);
			screen.show();
		});
	}

	/**
	 * Creates a saved delivery-type phone order for customer 1, whose comments appear in the popup
	 * checked by the assign test.
	 */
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
		// Answering true accepts the one popup shown, which carries the customer's comments
		// addressed to the logged-in manager.
		assertEquals("[Customer comments (Mary Manager): | Jane Citizen : Window seat please]",
				PopupAnswerer.answer(() -> screen.gotCreateNewDelivery(Collections.singletonList(order)), true).toString());
		Delivery delivery = Delivery.getCurrentDelivery(dave);
		assertEquals(Collections.singletonList(order), delivery.getAccounts());
		assertEquals(delivery, PersistenceManager.reacquire(order).getDelivery());

		// Taking off the only order leaves the delivery empty, and it is deleted. Dave then has no
		// current delivery, and the delivery is stored as DELIVERY_DELETED.
		PopupAnswerer.answer(() -> screen.gotDelete(order));
		assertNull(Delivery.getCurrentDelivery(dave));
		assertEquals(Delivery.DELIVERY_DELETED, PersistenceManager.reacquire(delivery).getDeliveryState());
		assertNull(PersistenceManager.reacquire(order).getDelivery());
	}

	/** SA28: taking an order off a delivery that another terminal has open leaves the order on it, and not locked. */
	@Test
	void anOrderIsNotLeftLockedWhenItsDeliveryIsOpenElsewhere() throws Exception {
		final PhoneAccount order = deliveryOrder();
		PopupAnswerer.answer(() -> screen.gotCreateNewDelivery(Collections.singletonList(order)), true);
		Delivery delivery = Delivery.getCurrentDelivery(dave);
		// Setting lock_terminal to 2 makes the delivery look held by another terminal. gotDelete
		// then shows a popup, answered true, and the order stays on the delivery.
		TestDatabase.sql("UPDATE sales_delivery SET lock_terminal = 2 WHERE id = " + delivery.getID());
		PopupAnswerer.answer(() -> screen.gotDelete(order), true);
		assertEquals(delivery, PersistenceManager.reacquire(order).getDelivery());
		assertFalse(PersistenceManager.reacquire(order).isLocked());
		// Clears the lock and returns Dave, so later tests start with no delivery out.
		TestDatabase.sql("UPDATE sales_delivery SET lock_terminal = NULL WHERE id = " + delivery.getID());
		PopupAnswerer.answer(() -> screen.gotReturned());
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
		// The answer string clicks the driver's name and then ok in the selector popup.
		PopupAnswerer.answer(() -> screen.gotAutoAssign(), "Dave Driver,ok");
		assertEquals(dave, AutoAssignDriverSelector.getInstance().getCurrentAutoAssign());
	}

	/** SA27, SA30, SA31: a new delivery order is offered to assign; once its driver is back it is listed to settle. */
	@Test
	void anOrderTakenOutIsSettledAfterTheDriverReturns() throws Exception {
		final PhoneAccount order = deliveryOrder();
		PopupAnswerer.answer(() -> {
			// Assign opens the unassigned-orders screen, where the order's toggle is clicked and
			// OK pressed. All of this runs inside one answer call, so any popups in between are
			// answered true.
			screen.gotAssign();
			AbstractScreen unassigned = ScreenResource.getScreen();
			toggle(unassigned.getMainArea(), order).doClick();
			unassigned.getNavBar().getOkButton().doClick();
		}, true);
		PopupAnswerer.answer(() -> screen.gotReturned());
		PopupAnswerer.answer(() -> screen.gotSettle());
		// The settle screen names each order's check box by the order ID followed by
		// selectedCheck. A selected box shows the order is listed for settling.
		assertTrue(((AbstractButton) PopupAnswerer.named(ScreenResource.getScreen().getMainArea(), order.getID() + "selectedCheck")).isSelected());
	}

	/** SA32: with Dave the auto-assigned driver, a new delivery order of 21.00 saved from ordering (Account Details, OK) goes on his delivery. */
	@Test
	void aSavedDeliveryOrderGoesOnTheAutoAssignedDriversDelivery() throws Exception {
		// Flags Dave as auto-assign directly in the table, without going through the selector.
		TestDatabase.sql("UPDATE config_user SET auto_assign = TRUE WHERE id = 3");
		PhoneAccount order = new PhoneAccount(LoginManager.getEventContext(), AccountType.deliveryType);
		order.setCustomer(PersistenceManager.getByID(1L, Customer.class), LoginManager.getEventContext());
		PopupAnswerer.answer(() -> Ordering.getInstance().startAccountOrdering(order));
		AccountItems items = (AccountItems) ScreenResource.getScreen();
		items.gotNewItem(PersistenceManager.getByID(1L, InventoryItem.class));
		// Items 1 and 5 make 16.50 + 4.50 = 21.00.
		items.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		// Posted to the event thread without waiting, so this thread can poll for the Account
		// Details screen that save brings up: at most 100 polls of 50 ms.
		SwingUtilities.invokeLater(() -> OrderScreen.save(items));
		for (int i = 0; i < 100 && !(ScreenResource.getScreen() instanceof PhoneDetails); i++) {
			Thread.sleep(50);
		}
		PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick());
		// An empty task passed to invokeAndWait returns only after the events queued before it are
		// handled. The delivery is therefore checked once the work started by OK has run.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(Collections.singletonList(order), Delivery.getCurrentDelivery(dave).getAccounts());
		PopupAnswerer.answer(() -> screen.gotReturned());
	}

	/**
	 * Searches depth first, including nested containers, for the first CustomToggleButton whose
	 * data equals the given object, and returns null when none matches. The data argument must not
	 * be null, as equals is called on it.
	 */
	private static CustomToggleButton<?> toggle(Container container, Object data) {
		for (Component child : container.getComponents()) {
			if (child instanceof CustomToggleButton && data.equals(((CustomToggleButton<?>) child).getData())) {
				return (CustomToggleButton<?>) child;
			}
			CustomToggleButton<?> inner = child instanceof Container ? toggle((Container) child, data) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}
}
