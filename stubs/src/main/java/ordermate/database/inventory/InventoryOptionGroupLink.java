// Stand-in for ordermate.database.inventory.InventoryOptionGroupLink: an option group offered on an item unit, with how many choices it takes.
package ordermate.database.inventory;

import java.util.List;

import au.com.ordermate.persistence.PersistentObject;

public class InventoryOptionGroupLink extends PersistentObject {
	public static final String TABLE_NAME = "inventory_option_group_link";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(InventoryOptionGroupLink.class, "ID", Long.class, "id");
		public static final Property<InventoryItemUnit> UNIT = new Property<InventoryItemUnit>(InventoryOptionGroupLink.class, "unit", InventoryItemUnit.class);
		public static final Property<InventoryOptionGroup> OPTION_GROUP = new Property<InventoryOptionGroup>(InventoryOptionGroupLink.class, "optionGroup", InventoryOptionGroup.class);
		public static final Property<Integer> MIN_QTY = new Property<Integer>(InventoryOptionGroupLink.class, "minQty", int.class);
		/** 0 for no maximum. */
		public static final Property<Integer> MAX_QTY = new Property<Integer>(InventoryOptionGroupLink.class, "maxQty", int.class);
		/** How many of the first choices are charged at the options' reduced price. */
		public static final Property<Integer> REDUCED_ZONE = new Property<Integer>(InventoryOptionGroupLink.class, "reducedZone", int.class);
		/** A group with a single choice is picked without asking. */
		public static final Property<Boolean> FORCED_CHOICE = new Property<Boolean>(InventoryOptionGroupLink.class, "forcedChoice", boolean.class);
		public static final Property<Integer> SEQUENCE = new Property<Integer>(InventoryOptionGroupLink.class, "sequence", int.class);
	}

	public InventoryOptionGroupLink() {
	}

	public InventoryItemUnit getUnit() {
		return get(Properties.UNIT);
	}

	public InventoryOptionGroup getOptionGroup() {
		return get(Properties.OPTION_GROUP);
	}

	public String getLabel() {
		return getOptionGroup().getLabel();
	}

	public int getMinQty() {
		return get(Properties.MIN_QTY);
	}

	public int getMaxQty() {
		return get(Properties.MAX_QTY);
	}

	public int getReducedZone() {
		return get(Properties.REDUCED_ZONE);
	}

	public boolean isForcedChoice() {
		return get(Properties.FORCED_CHOICE);
	}

	public boolean hasRealMaximum() {
		return getMaxQty() > 0;
	}

	/**
	 * With atMaximum: whether the choices have reached the maximum (no more may be added). Otherwise:
	 * whether they are enough to go on (at least the minimum, and not over the maximum).
	 */
	public boolean isSatisfied(boolean atMaximum, List<InventoryOption> selections) {
		int count = selections == null ? 0 : selections.size();
		if (atMaximum) {
			return hasRealMaximum() && count >= getMaxQty();
		}
		return count >= getMinQty() && (!hasRealMaximum() || count <= getMaxQty());
	}
}
