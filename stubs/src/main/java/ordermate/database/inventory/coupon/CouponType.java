// Stand-in for ordermate.database.inventory.coupon.CouponType: what kind of reward a coupon gives.
package ordermate.database.inventory.coupon;

public enum CouponType {
	Combo, PriceAdjustment
}
