// Stand-in for ordermate.database.finance.priceadjustment.inventory.CouponPriceAdjustment: the discount a redeemed price-adjustment coupon gives.
package ordermate.database.finance.priceadjustment.inventory;

import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.PriceAdjustmentLevel;
import ordermate.database.finance.priceadjustment.PriceAdjustmentUnit;

public class CouponPriceAdjustment extends InventoryPriceAdjustment {
	public static final String DISCRIMINATOR_VALUE = "COUPON";

	CouponPriceAdjustment() {
	}

	public CouponPriceAdjustment(double amount, PriceAdjustmentUnit unit, String label) {
		super(PriceAdjustmentDirection.DISCOUNT, amount, unit, PriceAdjustmentType.COUPON, PriceAdjustmentLevel.ACCOUNT_LEVEL, label);
	}
}
