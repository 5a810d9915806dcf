package zennerex.gui.screens.ordering.additems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;

import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.sales.SalesLineItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.gui.screens.ordering.additems.addnotes.AddNotes;
import zennerex.gui.screens.ordering.additems.selectprice.OpenPrice;
import zennerex.gui.screens.ordering.additems.selectunit.SelectUnit;

class SpecifyItemTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("specifyitem");
	}

	private static AccountItems ordered(String tab, long itemId) {
		AccountItems screen = OrderScreen.openTab(tab);
		screen.gotNewItem(PersistenceManager.getByID(itemId, InventoryItem.class));
		return screen;
	}

	/** OR2: a Flat White comes in two sizes, so the size screen asks; the Large one is ordered at its price. */
	@Test
	void itemOfSeveralSizesIsOrderedInTheChosenSize() {
		AccountItems screen = ordered("Sized", 6);
		((SelectUnit) OrderScreen.shown()).unitSelected.emit(PersistenceManager.getByID(11L, InventoryItemUnit.class));
		SalesLineItem line = screen.getAccount().getItems().get(0);
		assertEquals("5.00", line.getPrice().toString());
		assertTrue(line.getLabel().contains("Flat White"), line.getLabel());
	}

	/** OR6 + OR7: the Special of the Day asks its price, then its kitchen notes; both reach the line and the docket. */
	@Test
	void openPriceItemTakesTheEnteredPriceAndNotes() throws Exception {
		AccountItems screen = ordered("Special", 9);
		((OpenPrice) OrderScreen.shown()).price.emit(new Price(12.0));
		((AddNotes) OrderScreen.shown()).notes.emit("No onion");
		SalesLineItem line = screen.getAccount().getItems().get(0);
		assertEquals("12.00", line.getPrice().toString());
		OrderScreen.save(screen);
		assertTrue(OrderScreen.kitchenDockets().contains("Special\n1 x Special Of The Day  (No onion)\n"), OrderScreen.kitchenDockets());
	}
}
