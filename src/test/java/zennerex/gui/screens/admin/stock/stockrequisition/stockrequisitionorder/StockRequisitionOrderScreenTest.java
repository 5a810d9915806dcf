package zennerex.gui.screens.admin.stock.stockrequisition.stockrequisitionorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.stock.StockItem;
import ordermate.database.stock.requisition.StockRequisition;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import ordermate.database.stock.requisition.StockRequisitionOrder;
import zennerex.gui.screens.admin.stock.stockrequisition.StockRequisitionScreen;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.guikit.ScreenResource;

class StockRequisitionOrderScreenTest {

	@BeforeAll
	static void terminal() throws Exception {
		TestDatabase.managerLoggedIn("stockrequisitionorder",
				"INSERT INTO stock_requisition_order (id, fk_sender_area, fk_receiver_area, status, creation_date_time, printed) VALUES (961, 1, 2, 'NEW', NOW(), FALSE)",
				"INSERT INTO stock_requisition (id, fk_stock_requisition_order, fk_stock_item, quantity) VALUES (1, 961, 1, 24), (2, 961, 3, 2000)");
	}

	/** Admin > Stock > Transfer > New: 2 typed for milk (kept in millilitres, shown in litres) asks for 2 L, and 2 is shown when the line is edited. */
	@Test
	void aQuantityIsTypedAndShownInTheItemsDisplayUnit() throws Exception {
		PopupAnswerer.answer(() -> new StockRequisitionScreen().gotNewRequisition());
		StockRequisitionOrderScreen screen = (StockRequisitionOrderScreen) ScreenResource.getScreen();
		List<String> shown = PopupAnswerer.answer(() -> screen.gotNewItem(PersistenceManager.getByID(3L, StockItem.class)), "2,ok");
		StockRequisition milk = screen.localReq.getRequisitions().get(0);
		assertEquals(2000.0, milk.getRawQuantity(), 0.001, shown.toString());

		assertEquals(List.of("Select correct item Quantity: | Milk: 2 L | Bar \u2192 Cellar (NEW) | Qty: | 2"),
				PopupAnswerer.answer(() -> screen.gotEditStockRequisition(milk), true));
		assertEquals(2000.0, milk.getRawQuantity(), 0.001);
	}

	/** The order's rows: the order's printed flag, lock and reason, then each line's quantity. */
	private static String stored() {
		return Arrays.deepToString(PersistenceManager.getPersistenceDelegate().executeQuery("SELECT printed, fk_locked_by, reason FROM stock_requisition_order", null))
				+ Arrays.deepToString(PersistenceManager.getPersistenceDelegate().executeQuery("SELECT quantity FROM stock_requisition ORDER BY id", null));
	}

	/**
	 * A saved order opened from the list, cola 24 -> 30, a reason, Print, milk removed, then Back (Yes): only the printed flag is
	 * stored, and the docket lists the items in their display units. Opened again, milk removed and Save: the removal is stored.
	 */
	@Test
	void onlySaveStoresTheChangesToAnOrder() throws Exception {
		StockRequisitionScreen list = new StockRequisitionScreen();
		PopupAnswerer.answer(() -> list.gotItem(PersistenceManager.getByID(961L, StockRequisitionOrder.class)));
		StockRequisitionOrderScreen screen = (StockRequisitionOrderScreen) ScreenResource.getScreen();
		List<StockRequisition> lines = screen.localReq.getRequisitions();
		PopupAnswerer.answer(() -> screen.gotEditStockRequisition(lines.get(0)), "3,0,ok");
		PopupAnswerer.answer(() -> screen.localReq.setReason("Low"));
		PopupAnswerer.answer(() -> PopupAnswerer.button(screen.getNavBar(), "printReqButton").doClick());
		PopupAnswerer.answer(() -> screen.gotDeleteStockRequisition(lines.get(1)));
		PopupAnswerer.answer(() -> screen.gotBack(), true);
		assertTrue(OrderScreen.receipts().contains("Reason: Low\nItems:\n  Cola Can 375ml: 30 each\n  Milk: 2 L\n"), OrderScreen.receipts());
		assertEquals("[[true, null, null]][[24.0], [2000.0]]", stored());

		PopupAnswerer.answer(() -> list.gotItem(PersistenceManager.getByID(961L, StockRequisitionOrder.class)));
		PopupAnswerer.answer(() -> screen.gotDeleteStockRequisition(screen.localReq.getRequisitions().get(1)));
		PopupAnswerer.answer(() -> screen.gotSave());
		assertEquals("[[true, null, null]][[24.0]]", stored());
	}
}
