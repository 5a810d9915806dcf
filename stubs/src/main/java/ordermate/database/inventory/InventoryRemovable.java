// Stand-in for ordermate.database.inventory.InventoryRemovable: an ingredient of an item that may be left out (a minus).
package ordermate.database.inventory;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.sales.AbstractSalesRemove;
import ordermate.database.sales.SalesComponent;

public class InventoryRemovable extends PersistentObject {
	public static final String TABLE_NAME = "inventory_removable";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(InventoryRemovable.class, "ID", Long.class, "id");
		public static final Property<InventoryItem> ITEM = new Property<InventoryItem>(InventoryRemovable.class, "item", InventoryItem.class);
		public static final Property<String> LABEL = new Property<String>(InventoryRemovable.class, "label", String.class);
		public static final Property<Integer> SEQUENCE = new Property<Integer>(InventoryRemovable.class, "sequence", int.class);
	}

	public InventoryRemovable() {
	}

	public InventoryItem getItem() {
		return get(Properties.ITEM);
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	/** A minus of this ingredient for the component (not yet added to it). */
	public AbstractSalesRemove createSalesRemove(SalesComponent component) {
		return AbstractSalesRemove.create(component, this);
	}
}
