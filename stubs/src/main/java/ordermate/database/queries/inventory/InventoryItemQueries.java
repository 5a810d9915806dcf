// Stand-in for ordermate.database.queries.inventory.InventoryItemQueries: finding menu items.
package ordermate.database.queries.inventory;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.UnitPriceLevel;

public class InventoryItemQueries {

	/** The active items that have at least one active unit with a price, by label. */
	public static List<InventoryItem> getInventoryItemsWithPrice() {
		return PersistenceManager.getObjectList(InventoryItem.class, "SELECT i.* FROM " + InventoryItem.TABLE_NAME + " i WHERE i.system_state = 'ACTIVE'"
				+ " AND EXISTS (SELECT 1 FROM " + InventoryItemUnit.TABLE_NAME + " u JOIN " + UnitPriceLevel.TABLE_NAME + " p ON p."
				+ UnitPriceLevel.Properties.UNIT.getColumn() + " = u.id WHERE u." + InventoryItemUnit.Properties.ITEM.getColumn()
				+ " = i.id AND u.system_state = 'ACTIVE' AND p.price IS NOT NULL) ORDER BY i.label");
	}
}
