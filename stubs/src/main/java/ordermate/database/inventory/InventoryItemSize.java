// Stand-in for ordermate.database.inventory.InventoryItemSize: a size an item's units come in (small, large, pot, pint).
package ordermate.database.inventory;

import au.com.ordermate.persistence.PersistentObject;

public class InventoryItemSize extends PersistentObject {
	public static final String TABLE_NAME = "inventory_item_size";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(InventoryItemSize.class, "ID", Long.class, "id");
		public static final Property<String> LABEL = new Property<String>(InventoryItemSize.class, "label", String.class);
		public static final Property<String> SHORT_NAME = new Property<String>(InventoryItemSize.class, "shortName", String.class);
		/** Order on the size buttons; null sizes come after sequenced ones. */
		public static final Property<Integer> SEQUENCE = new Property<Integer>(InventoryItemSize.class, "sequence", Integer.class);
	}

	public InventoryItemSize() {
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public String getShortName() {
		String shortName = get(Properties.SHORT_NAME);
		return shortName == null ? getLabel() : shortName;
	}

	public Integer getSequence() {
		return get(Properties.SEQUENCE);
	}
}
