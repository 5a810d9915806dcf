// Stand-in for ordermate.database.integration.coupon.CouponTransaction: a request to redeem one coupon.
package ordermate.database.integration.coupon;

import ordermate.database.sales.coupon.SalesCoupon;

public class CouponTransaction {
	private final SalesCoupon coupon;

	public CouponTransaction(SalesCoupon coupon) {
		this.coupon = coupon;
	}

	public SalesCoupon getCoupon() {
		return coupon;
	}
}
