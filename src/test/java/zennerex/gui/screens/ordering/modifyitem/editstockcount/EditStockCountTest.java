package zennerex.gui.screens.ordering.modifyitem.editstockcount;

import static org.junit.jupiter.api.Assertions.assertEquals;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;

import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.LoginManager;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.accountitems.AccountItems;

class EditStockCountTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("editstockcount");
	}

	/**
	 * OR26: Modify -> Stock Count on a line of 3 Cola (24 left to sell), read before a Cola on a bar tab is saved, then
	 * OK on the count as shown: the stored 23 is kept.
	 */
	@Test
	void okOnTheShownCountKeepsTheStoredCount() {
		InventoryItemUnit cola = PersistenceManager.getByID(9L, InventoryItemUnit.class);
		SalesComponent line = new SalesItem(Terminal.getLocalHost(), LoginManager.getInstance().getUser()).createComponent(cola, null);
		AccountItems tab = OrderScreen.openTab("Cola");
		tab.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		OrderScreen.save(tab);
		EditStockCount screen = new EditStockCount();
		screen.start(line, new SalesQuantity("3"));
		screen.gotOk();
		assertEquals(new SalesQuantity("23"), PersistenceManager.getByID(9L, InventoryItemUnit.class).getStockCountQuantity());
	}
}
