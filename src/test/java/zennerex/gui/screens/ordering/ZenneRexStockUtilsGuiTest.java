package zennerex.gui.screens.ordering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import au.com.ordermate.persistence.PersistenceManager;

import java.util.Arrays;
import java.util.Collections;

import ordermate.database.inventory.InventoryItem;
import ordermate.database.stock.StockUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.ordering.accountitems.AccountItems;

class ZenneRexStockUtilsGuiTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("stockutilsgui");
		StockUtilities.initGui(new ZenneRexStockUtilsGui());
	}

	/** OR27: the oversold-items warning names what is short, as the single-item one does. */
	@Test
	void oversoldItemsWarningSaysWhatIsShort() throws Exception {
		InventoryItem cola = PersistenceManager.getByID(5L, InventoryItem.class);
		assertEquals(Arrays.asList("Oversold items: | There is not enough Remaining stock to sell: Cola"),
				PopupAnswerer.answer(() -> new ZenneRexStockUtilsGui().warnCannotOverSell(Collections.singletonList(cola)), true));
	}

	/** OR27 through Dialogs' choice: a Cola ordered when none is left asks; No leaves it off the order, Yes sells it. */
	@Test
	void oversellAnswerDecidesWhetherTheItemIsSold() throws Exception {
		TestDatabase.sql("UPDATE inventory_item_unit SET stock_count = 0 WHERE id = 9");
		InventoryItem cola = PersistenceManager.getByID(5L, InventoryItem.class);
		AccountItems screen = OrderScreen.openTab("No Cola");
		assertEquals(1, PopupAnswerer.answer(() -> screen.gotNewItem(cola), false).size());
		assertEquals(0, screen.getAccount().getItems().size());
		PopupAnswerer.answer(() -> screen.gotNewItem(cola), true);
		assertEquals(1, screen.getAccount().getItems().size());
	}
}
