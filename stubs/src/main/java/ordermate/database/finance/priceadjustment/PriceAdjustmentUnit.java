// Stand-in for ordermate.database.finance.priceadjustment.PriceAdjustmentUnit: whether an adjustment's amount is dollars or a percentage of the price.
package ordermate.database.finance.priceadjustment;

import au.com.ordermate.util.Price;

public enum PriceAdjustmentUnit {
	DOLLAR_UNIT, PERCENTAGE_UNIT;

	/** The amount as shown: "$2.50" or "10.0%". */
	public String getFormattedValue(double amount) {
		return this == DOLLAR_UNIT ? new Price(amount).toString(true) : amount + "%";
	}
}
