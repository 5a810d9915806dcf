// Stand-in for ordermate.database.inventory.coupon.CouponUnredeemer: tells whether a coupon's use was taken off the account.
package ordermate.database.inventory.coupon;

public interface CouponUnredeemer {
	boolean hasBeenDeleted();
}
