// Stand-in for ordermate.database.inventory.coupon.CouponType, a class of the missing framework.
package ordermate.database.inventory.coupon;

public class CouponType {
}
