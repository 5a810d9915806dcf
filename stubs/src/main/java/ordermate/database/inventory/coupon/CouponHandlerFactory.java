// Stand-in for ordermate.database.inventory.coupon.CouponHandlerFactory: gives the redeemer and unredeemer for a coupon.
package ordermate.database.inventory.coupon;

import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.coupon.SalesCoupon;
import ordermate.database.sales.coupon.SalesCouponUsage;

public interface CouponHandlerFactory {
	CouponRedeemer getCouponRedeemer(SalesCoupon salesCoupon, TriggerActivationContext context);

	CouponUnredeemer getCouponUnredeemer(SalesCouponUsage usage, TriggerActivationContext context);
}
