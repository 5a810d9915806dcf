// Stand-in for ordermate.database.sales.coupon.ExistingCouponItemsAnalyser, a class of the missing framework.
package ordermate.database.sales.coupon;

public class ExistingCouponItemsAnalyser {
}
