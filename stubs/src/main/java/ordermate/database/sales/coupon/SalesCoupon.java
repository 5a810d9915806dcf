// Stand-in for ordermate.database.sales.coupon.SalesCoupon, a class of the missing framework.
package ordermate.database.sales.coupon;

public class SalesCoupon {
}
