// Stand-in for ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType: the kinds of price adjustment (set up, custom, daily, a customer's, final ...).
package ordermate.database.finance.priceadjustment.inventory;

import au.com.ordermate.util.Price;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.PriceAdjustmentLevel;
import ordermate.database.finance.priceadjustment.PriceAdjustmentUnit;
import ordermate.database.finance.priceadjustment.TriggeredPriceAdjustment;

public enum PriceAdjustmentType {
	/** Set up in the back office, chosen from a list. */
	NORMAL,
	/** Keyed in at the terminal. */
	CUSTOM,
	/** A customer's standing adjustment. */
	CUSTOMER,
	/** The trading day's adjustment. */
	DAILY,
	DELIVERY_SURCHARGE,
	/** Applied to the total (combo savings ...). */
	FINAL,
	/** A payment method's surcharge on the total. */
	FINAL_PAYMENT,
	/** The item's price is keyed in. */
	OPEN_PRICE,
	LOYALTY,
	COUPON;

	/** A dollar surcharge of the amount, of this type (the surcharge for a small delivery order). */
	public TriggeredPriceAdjustment createDeliverySurcharge(Price amount) {
		return new TriggeredPriceAdjustment(PriceAdjustmentDirection.SURCHARGE, amount.doubleValue(), PriceAdjustmentUnit.DOLLAR_UNIT, this,
				PriceAdjustmentLevel.ACCOUNT_LEVEL, "Delivery Surcharge");
	}
}
