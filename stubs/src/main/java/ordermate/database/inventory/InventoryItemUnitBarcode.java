// Stand-in for a framework entity: a barcode that scans as an item unit.
package ordermate.database.inventory;

import au.com.ordermate.persistence.PersistentObject;

public class InventoryItemUnitBarcode extends PersistentObject {
	public static final String TABLE_NAME = "inventory_item_unit_barcode";

	public static class Properties {
		public static final Property<InventoryItemUnit> UNIT = new Property<InventoryItemUnit>(InventoryItemUnitBarcode.class, "unit", InventoryItemUnit.class);
		public static final Property<String> BARCODE = new Property<String>(InventoryItemUnitBarcode.class, "barcode", String.class);
	}

	public InventoryItemUnitBarcode() {
	}

	public InventoryItemUnit getUnit() {
		return get(Properties.UNIT);
	}

	public void setUnit(InventoryItemUnit unit) {
		set(Properties.UNIT, unit);
	}

	public String getBarcode() {
		return get(Properties.BARCODE);
	}

	public void setBarcode(String barcode) {
		set(Properties.BARCODE, barcode);
	}

	public String getLabel() {
		return getBarcode();
	}
}
