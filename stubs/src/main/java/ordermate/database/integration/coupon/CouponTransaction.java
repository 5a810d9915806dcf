// Stand-in for ordermate.database.integration.coupon.CouponTransaction, a class of the missing framework.
package ordermate.database.integration.coupon;

public class CouponTransaction {
}
