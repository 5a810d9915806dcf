// Stand-in for ordermate.database.sales.coupon.SalesPriceAdjustmentCouponUsage, a class of the missing framework.
package ordermate.database.sales.coupon;

public class SalesPriceAdjustmentCouponUsage {
}
