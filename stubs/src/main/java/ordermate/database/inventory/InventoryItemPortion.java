// Stand-in for ordermate.database.inventory.InventoryItemPortion: how much of a whole item a unit is (whole, half, quarter).
package ordermate.database.inventory;

import au.com.ordermate.persistence.PersistentObject;

public class InventoryItemPortion extends PersistentObject {
	public static final String TABLE_NAME = "inventory_item_portion";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(InventoryItemPortion.class, "ID", Long.class, "id");
		public static final Property<String> LABEL = new Property<String>(InventoryItemPortion.class, "label", String.class);
		/** The fraction of a whole: 1, 0.5, 0.25. */
		public static final Property<Double> SIZE = new Property<Double>(InventoryItemPortion.class, "size", double.class);
	}

	public InventoryItemPortion() {
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public double getSize() {
		return get(Properties.SIZE);
	}

	/** The size as a fraction, "1/2", "1/4", "1". */
	public String getFraction() {
		double size = getSize();
		for (int denominator = 1; denominator <= 16; denominator++) {
			long numerator = Math.round(size * denominator);
			if (Math.abs(numerator - size * denominator) < 1e-6) {
				return denominator == 1 ? String.valueOf(numerator) : numerator + "/" + denominator;
			}
		}
		return String.valueOf(size);
	}

	public boolean isFractional() {
		return getSize() < 1.0;
	}
}
