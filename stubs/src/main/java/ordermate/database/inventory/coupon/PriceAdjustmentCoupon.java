// Stand-in for ordermate.database.inventory.coupon.PriceAdjustmentCoupon: a coupon that takes a percentage or an amount off the account.
package ordermate.database.inventory.coupon;

import java.math.BigDecimal;

import au.com.ordermate.util.Price;

public class PriceAdjustmentCoupon extends InventoryCoupon {
	public static final String DISCRIMINATOR_VALUE = "PriceAdjustment";

	public static class Properties extends InventoryCoupon.Properties {
		/** Percent off, used when no amount is set. */
		public static final Property<Double> PERCENTAGE = new Property<Double>(PriceAdjustmentCoupon.class, "percentage", double.class);
		public static final Property<BigDecimal> AMOUNT = new Property<BigDecimal>(PriceAdjustmentCoupon.class, "amount", BigDecimal.class);
	}

	public PriceAdjustmentCoupon() {
	}

	public CouponType getCouponType() {
		return CouponType.PriceAdjustment;
	}

	public double getPercentage() {
		return get(Properties.PERCENTAGE);
	}

	/** The amount off, or null for a percentage coupon. */
	public Price getAmount() {
		BigDecimal amount = get(Properties.AMOUNT);
		return amount == null ? null : new Price(amount.doubleValue());
	}

	/** What the coupon takes off a total: the amount (at most the total), else the percentage of it. */
	public Price getDiscount(Price total) {
		if (getAmount() != null) {
			return new Price(Math.min(getAmount().doubleValue(), total.doubleValue()));
		}
		return new Price(total.doubleValue() * getPercentage() / 100.0);
	}

	protected String describe() {
		return getAmount() != null ? getAmount() + " off the account" : getPercentage() + "% off the account";
	}
}
