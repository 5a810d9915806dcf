package zennerex.gui.screens.admin.stock.stockrequisition.stockrequisitionorder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.stock.StockItem;
import ordermate.database.stock.requisition.StockRequisition;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.admin.stock.stockrequisition.StockRequisitionScreen;
import zennerex.guikit.ScreenResource;

class StockRequisitionOrderScreenTest {

	@BeforeAll
	static void terminal() throws Exception {
		TestDatabase.managerLoggedIn("stockrequisitionorder");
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
}
