// Stand-in for ordermate.database.inventory.coupon.CouponRedeemer, a class of the missing framework.
package ordermate.database.inventory.coupon;

public interface CouponRedeemer {
}
