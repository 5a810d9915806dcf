package zennerex.gui.screens.ordering.modifyitem.editstockcount;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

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
import zennerex.PopupAnswerer;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.accountitems.AccountItems;

class EditStockCountTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("editstockcount");
	}

	/**
	 * OR26: Modify -> Stock Count on a line of 3 Cola (24 left to sell), read before a Cola on a bar tab is saved, then
	 * OK on the count as shown: the stored 23 is kept. Then the same on a second line, read before that OK: no
	 * "changed at the same time" refusal, and 23 kept.
	 */
	@Test
	void okOnTheShownCountKeepsTheStoredCount() throws Exception {
		SalesComponent line = colaLine();
		SalesComponent second = colaLine();
		AccountItems tab = OrderScreen.openTab("Cola");
		tab.gotNewItem(PersistenceManager.getByID(5L, InventoryItem.class));
		OrderScreen.save(tab);
		for (SalesComponent each : List.of(line, second)) {
			final EditStockCount screen = new EditStockCount();
			screen.start(each, new SalesQuantity("3"));
			assertEquals(List.of(), PopupAnswerer.answer(() -> screen.gotOk()));
			assertEquals(new SalesQuantity("23"), PersistenceManager.getByID(9L, InventoryItemUnit.class).getStockCountQuantity());
		}
	}

	private static SalesComponent colaLine() {
		InventoryItemUnit cola = PersistenceManager.getByID(9L, InventoryItemUnit.class);
		return new SalesItem(Terminal.getLocalHost(), LoginManager.getInstance().getUser()).createComponent(cola, null);
	}
}
