// Stand-in for ordermate.database.sales.coupon.SalesCouponUsage, a class of the missing framework.
package ordermate.database.sales.coupon;

public class SalesCouponUsage {
}
