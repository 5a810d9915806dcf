// Stand-in for ordermate.database.sales.coupon.SalesComboCouponUsage, a class of the missing framework.
package ordermate.database.sales.coupon;

public class SalesComboCouponUsage {
}
