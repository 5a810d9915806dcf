// Stand-in for ordermate.database.inventory.coupon.InventoryCoupon, a class of the missing framework.
package ordermate.database.inventory.coupon;

public class InventoryCoupon {
}
