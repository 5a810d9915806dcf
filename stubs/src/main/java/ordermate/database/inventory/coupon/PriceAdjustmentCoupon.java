// Stand-in for ordermate.database.inventory.coupon.PriceAdjustmentCoupon, a class of the missing framework.
package ordermate.database.inventory.coupon;

public class PriceAdjustmentCoupon {
}
