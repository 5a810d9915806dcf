// Stand-in for ordermate.database.inventory.combos.InventoryComboGroupItemUnitLink: an item unit offered in a combo group, and what it adds to the combo price.
package ordermate.database.inventory.combos;

import java.math.BigDecimal;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.inventory.InventoryItemUnit;

public class InventoryComboGroupItemUnitLink extends PersistentObject {
	public static final String TABLE_NAME = "inventory_combo_group_unit";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(InventoryComboGroupItemUnitLink.class, "ID", Long.class, "id");
		public static final Property<InventoryComboGroup> GROUP = new Property<InventoryComboGroup>(InventoryComboGroupItemUnitLink.class, "group", InventoryComboGroup.class);
		public static final Property<InventoryItemUnit> UNIT = new Property<InventoryItemUnit>(InventoryComboGroupItemUnitLink.class, "itemUnit", InventoryItemUnit.class);
		public static final Property<BigDecimal> PRICE_ADD = new Property<BigDecimal>(InventoryComboGroupItemUnitLink.class, "priceAdd", BigDecimal.class);
		public static final Property<Integer> SEQUENCE = new Property<Integer>(InventoryComboGroupItemUnitLink.class, "sequence", int.class);
	}

	public InventoryComboGroupItemUnitLink() {
	}

	public InventoryComboGroup getGroup() {
		return get(Properties.GROUP);
	}

	public InventoryItemUnit getItemUnit() {
		return get(Properties.UNIT);
	}

	public Price getPriceAdd() {
		BigDecimal add = get(Properties.PRICE_ADD);
		return new Price(add == null ? 0.0 : add.doubleValue());
	}
}
