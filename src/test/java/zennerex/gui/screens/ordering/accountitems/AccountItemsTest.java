package zennerex.gui.screens.ordering.accountitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.ordermate.persistence.PersistenceManager;

import java.util.List;

import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesLineItemWrapper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.PopupAnswerer;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.screens.ordering.OrderScreen;

class AccountItemsTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("accountitems");
	}

	private static List<SalesLineItem> saved(AccountItems screen) {
		return PersistenceManager.getObjectList(SalesLineItem.class, "SELECT * FROM sales_item WHERE fk_sales_account = ?", screen.getAccount().getID());
	}

	/** OR1 + OR28: a menu item button, then Save: the line is stored at its price and sent to the kitchen. */
	@Test
	void itemOrderedFromTheMenuIsSavedAtItsPriceAndPrintedInTheKitchen() throws Exception {
		AccountItems screen = OrderScreen.openTab("Bob");
		screen.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		OrderScreen.save(screen);
		List<SalesLineItem> saved = saved(screen);
		assertEquals(1, saved.size());
		assertEquals("Cola", saved.get(0).getLabel());
		assertEquals("4.50", saved.get(0).getPrice().toString());
		assertTrue(OrderScreen.kitchenDockets().contains("Bob\n1 x Cola"), OrderScreen.kitchenDockets());
	}

	private static AccountItems ordered(String tab, long itemId) {
		AccountItems screen = OrderScreen.openTab(tab);
		screen.gotNewItem(PersistenceManager.getByID(itemId, InventoryItem.class));
		return screen;
	}

	/** OR12 + OR13: the quantity button adds one at the unit price; the delete button removes the unsaved line. */
	@Test
	void quantityButtonAddsOneAndDeleteRemovesTheLine() {
		AccountItems screen = ordered("Qty", 5);
		SalesLineItemWrapper line = new SalesLineItemWrapper(screen.getAccount().getItems().get(0));
		screen.gotQuantity(line);
		screen.gotQuantity(line);
		assertEquals("3", screen.getAccount().getItems().get(0).getQuantity().toString());
		assertEquals("13.50", screen.getAccount().getTotal().toString());
		screen.gotDelete(line);
		assertTrue(screen.getAccount().getItems().isEmpty());
	}

	/** OR32: Print Order sends the new items to the kitchen once and keeps the account open on the screen. */
	@Test
	void printOrderSendsNewItemsOnceAndStays() throws Exception {
		AccountItems screen = ordered("Printed", 7);
		screen.gotPrintOrder();
		screen.gotPrintOrder();
		String dockets = OrderScreen.kitchenDockets();
		assertEquals(dockets.indexOf("Printed\n1 x Lager"), dockets.lastIndexOf("Printed\n1 x Lager"));
		assertTrue(dockets.contains("Printed\n1 x Lager"), dockets);
		assertTrue(screen.getAccount().isOpen() && screen.getAccount().getItems().get(0).isPrinted());
	}

	/** OR33: an account put on hold is saved without sending its items to the kitchen. */
	@Test
	void heldAccountIsSavedWithoutPrinting() throws Exception {
		AccountItems screen = ordered("Held", 10);
		screen.gotHoldAccount();
		OrderScreen.save(screen);
		assertEquals(1, saved(screen).size());
		assertTrue(saved(screen).get(0).getAccount().isOnHold());
		assertFalse(OrderScreen.kitchenDockets().contains("Held"), OrderScreen.kitchenDockets());
	}

	/** OR40: a coupon scanned on the order screen reaches the licence check, which refuses it; the account is unchanged. */
	@Test
	void scannedCouponIsRefusedWithoutTheLicence() throws Exception {
		AccountItems screen = ordered("Coupon", 5);
		PopupAnswerer answerer = PopupAnswerer.answer(Boolean.TRUE);
		ZenneRexInputAdapter.getInstance().couponScanned.emit("1");
		assertEquals("[Coupons Unlicensed: | Coupons are not Licensed at this site.]", answerer.shown().toString());
		assertEquals("4.50", screen.getAccount().getTotal().toString());
	}

	/** OR30: Cancel, confirmed, leaves the order screen without saving or printing the new items. */
	@Test
	void cancelledOrderIsNeitherSavedNorPrinted() throws Exception {
		AccountItems screen = ordered("Gone", 5);
		Account tab = screen.getAccount();
		PopupAnswerer answerer = PopupAnswerer.answer(Boolean.TRUE);
		screen.gotCancel();
		assertEquals(1, answerer.shown().size());
		assertTrue(PersistenceManager.getObjectList(SalesLineItem.class, "SELECT * FROM sales_item WHERE fk_sales_account = ?", tab.getID()).isEmpty());
		assertFalse(OrderScreen.kitchenDockets().contains("Gone"));
	}
}
