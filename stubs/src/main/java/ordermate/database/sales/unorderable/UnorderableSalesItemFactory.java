// Stand-in for ordermate.database.sales.unorderable.UnorderableSalesItemFactory: makes the marker item (not on the menu) added for a card payment.
package ordermate.database.sales.unorderable;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import ordermate.database.EventContext;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.sales.SalesItem;

public class UnorderableSalesItemFactory {
	public static final String LABEL = "Card Payment";

	/** One of the marker item: a sales item of the menu item of that label (on no menu, free); its notes name it. */
	public static SalesItem createUnorderableSalesItem(EventContext context) {
		InventoryItem marker = PersistenceManager.getObject(InventoryItem.class, "SELECT * FROM " + InventoryItem.TABLE_NAME + " WHERE "
				+ InventoryItem.Properties.LABEL.getColumn() + " = ?", LABEL);
		InventoryItemUnit unit = marker.getUnits().get(0);
		SalesItem item = new SalesItem(context.getTerminal(), context.getUser());
		item.createComponent(unit, unit.getPrices().get(0));
		item.setNotes(LABEL);
		item.setQuantity(SalesQuantity.ONE, context);
		item.markPrinted();
		return item;
	}
}
