// Stand-in for ordermate.database.sales.coupon.SalesPriceAdjustmentCouponUsage: a coupon redeemed as a price adjustment on the account.
package ordermate.database.sales.coupon;

import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.Account;

public class SalesPriceAdjustmentCouponUsage extends SalesCouponUsage {
	public static final String DISCRIMINATOR_VALUE = "ADJUSTMENT";

	public static class Properties extends SalesCouponUsage.Properties {
		public static final Property<SalesPriceAdjustment> ADJUSTMENT = new Property<SalesPriceAdjustment>(SalesPriceAdjustmentCouponUsage.class,
				"adjustment", SalesPriceAdjustment.class);
	}

	protected SalesPriceAdjustmentCouponUsage() {
	}

	private SalesPriceAdjustmentCouponUsage(SalesPriceAdjustment adjustment, SalesCoupon coupon, Account account) {
		super(coupon, account);
		set(Properties.ADJUSTMENT, adjustment);
	}

	/** The usage of the coupon by the adjustment on the context's account. */
	public static SalesPriceAdjustmentCouponUsage createUsage(SalesPriceAdjustment adjustment, SalesCoupon coupon, TriggerActivationContext context) {
		return new SalesPriceAdjustmentCouponUsage(adjustment, coupon, context.getAccount());
	}

	public SalesPriceAdjustment getAdjustment() {
		return get(Properties.ADJUSTMENT);
	}
}
