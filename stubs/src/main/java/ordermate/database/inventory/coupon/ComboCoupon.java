// Stand-in for ordermate.database.inventory.coupon.ComboCoupon, a class of the missing framework.
package ordermate.database.inventory.coupon;

public class ComboCoupon {
}
