// Stand-in for ordermate.database.sales.coupon.SalesComboCouponUsage: a coupon redeemed as a combo on the account.
package ordermate.database.sales.coupon;

import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesCombo;

public class SalesComboCouponUsage extends SalesCouponUsage {
	public static final String DISCRIMINATOR_VALUE = "COMBO";

	public static class Properties extends SalesCouponUsage.Properties {
		public static final Property<SalesCombo> COMBO = new Property<SalesCombo>(SalesComboCouponUsage.class, "combo", SalesCombo.class);
	}

	protected SalesComboCouponUsage() {
	}

	private SalesComboCouponUsage(SalesCombo combo, SalesCoupon coupon, Account account) {
		super(coupon, account);
		set(Properties.COMBO, combo);
	}

	/** The usage of the coupon by the combo on the context's account. */
	public static SalesComboCouponUsage createUsage(SalesCombo combo, SalesCoupon coupon, TriggerActivationContext context) {
		return new SalesComboCouponUsage(combo, coupon, context.getAccount());
	}

	public SalesCombo getCombo() {
		return get(Properties.COMBO);
	}
}
