// Stand-in for ordermate.database.inventory.coupon.CouponUnredeemer, a class of the missing framework.
package ordermate.database.inventory.coupon;

public interface CouponUnredeemer {
}
