// Stand-in for ordermate.database.inventory.InventoryWeightUnit: how a weighed item's quantity (in kilograms or pounds) is shown and entered.
package ordermate.database.inventory;

import java.text.DecimalFormat;

import au.com.ordermate.units.SalesQuantity;

public enum InventoryWeightUnit {
	NA("", 1), KG("kg", 1), G("g", 1000), LB("lb", 1), OZ("oz", 16);

	private final String display;
	/** Shown units per quantity unit: a quantity of 0.25 kg shows as 250 g. */
	private final int factor;

	InventoryWeightUnit(String display, int factor) {
		this.display = display;
		this.factor = factor;
	}

	public String getDisplay() {
		return display;
	}

	public int getFactor() {
		return factor;
	}

	/** The quantity as shown in the unit ("250g", "0.500kg"); a plain count for NA. */
	public static String convertToString(InventoryWeightUnit unit, SalesQuantity quantity) {
		if (unit == null || unit == NA) {
			return quantity.toString();
		}
		double shown = quantity.getValue().doubleValue() * unit.factor;
		return new DecimalFormat(unit.factor > 1 ? "#0" : "#0.000").format(shown) + unit.display;
	}
}
