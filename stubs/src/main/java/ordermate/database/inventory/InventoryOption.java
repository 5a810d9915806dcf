// Stand-in for ordermate.database.inventory.InventoryOption: one choice of an option group, with its price and the reduced price inside a link's reduced zone.
package ordermate.database.inventory;

import java.math.BigDecimal;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;

public class InventoryOption extends PersistentObject {
	public static final String TABLE_NAME = "inventory_option";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(InventoryOption.class, "ID", Long.class, "id");
		public static final Property<InventoryOptionGroup> OPTION_GROUP = new Property<InventoryOptionGroup>(InventoryOption.class, "optionGroup", InventoryOptionGroup.class);
		public static final Property<String> LABEL = new Property<String>(InventoryOption.class, "label", String.class);
		public static final Property<BigDecimal> PRICE = new Property<BigDecimal>(InventoryOption.class, "price", BigDecimal.class);
		/** The price of each of the first reduced-zone choices; null means the full price. */
		public static final Property<BigDecimal> REDUCED_PRICE = new Property<BigDecimal>(InventoryOption.class, "reducedPrice", BigDecimal.class);
		public static final Property<Integer> SEQUENCE = new Property<Integer>(InventoryOption.class, "sequence", int.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(InventoryOption.class, "systemState", String.class);
	}

	public InventoryOption() {
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public InventoryOptionGroup getOptionGroup() {
		return get(Properties.OPTION_GROUP);
	}

	/** Whether it is its group's default choice. */
	public boolean isDefault() {
		return equals(getOptionGroup().getDefaultOption());
	}

	public Price getPrice() {
		BigDecimal price = get(Properties.PRICE);
		return new Price(price == null ? 0.0 : price.doubleValue());
	}

	public Price getReducedPrice() {
		BigDecimal reduced = get(Properties.REDUCED_PRICE);
		return reduced == null ? getPrice() : new Price(reduced.doubleValue());
	}
}
