// Stand-in for ordermate.database.inventory.coupon.CouponHandlerFactory, a class of the missing framework.
package ordermate.database.inventory.coupon;

public interface CouponHandlerFactory {
}
