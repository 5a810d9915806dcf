// Stand-in for ordermate.database.inventory.InventoryAdd: an ingredient that may be added to an item unit, at a price.
package ordermate.database.inventory;

import java.math.BigDecimal;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;

public class InventoryAdd extends PersistentObject implements Modification {
	public static final String TABLE_NAME = "inventory_add";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(InventoryAdd.class, "ID", Long.class, "id");
		public static final Property<InventoryItemUnit> UNIT = new Property<InventoryItemUnit>(InventoryAdd.class, "unit", InventoryItemUnit.class);
		public static final Property<String> LABEL = new Property<String>(InventoryAdd.class, "label", String.class);
		public static final Property<BigDecimal> PRICE = new Property<BigDecimal>(InventoryAdd.class, "price", BigDecimal.class);
		public static final Property<Integer> SEQUENCE = new Property<Integer>(InventoryAdd.class, "sequence", int.class);
	}

	/** The size chosen on the plus screen for the next add; not stored. */
	private ModificationSize modificationSize = ModificationSize.getDefaultSize();

	public InventoryAdd() {
	}

	public InventoryItemUnit getUnit() {
		return get(Properties.UNIT);
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	/** The plus price for one normal measure. */
	public Price getPrice() {
		BigDecimal price = get(Properties.PRICE);
		return new Price(price == null ? 0.0 : price.doubleValue());
	}

	public ModificationSize getModificationSize() {
		return modificationSize;
	}

	public void setModificationSize(ModificationSize size) {
		modificationSize = size;
	}

	/** The plus price times the chosen size's factor. */
	public Price getModificationPrice() {
		return new Price(getPrice().doubleValue() * modificationSize.getFactor());
	}
}
