// Stand-in for ordermate.database.finance.priceadjustment.inventory.CouponPriceAdjustment, a class of the missing framework.
package ordermate.database.finance.priceadjustment.inventory;

public class CouponPriceAdjustment {
}
