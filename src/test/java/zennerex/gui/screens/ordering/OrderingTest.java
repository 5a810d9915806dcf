package zennerex.gui.screens.ordering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;

import java.util.List;

import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.SalesItem;
import ordermate.database.stock.StockUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.ordering.accountitems.AccountItems;

class OrderingTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("ordering");
		StockUtilities.initGui(new ZenneRexStockUtilsGui());
	}

	/** OR29: back from paying an order that oversells its count-down; the oversell question is asked once. */
	@Test
	void oversellIsAskedOnceWhenPaymentIsDone() throws Exception {
		AccountItems screen = OrderScreen.openTab("Short");
		screen.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		((SalesItem) screen.getAccount().getItems().get(0)).getComponentList().get(0).getUnit().setStockCountQty(SalesQuantity.ZERO, LoginManager.getEventContext());
		List<String> shown = PopupAnswerer.answer(() -> Ordering.getInstance().gotPayDone(), false);
		assertEquals(1, shown.size(), shown.toString());
	}
}
