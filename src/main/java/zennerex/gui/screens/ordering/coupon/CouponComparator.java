/*
 * Orders sales coupons by their inventory coupon's sequence, with the lowest first and null
 * coupons last; for example, sequences 3 and 7 give -4.
 */
package zennerex.gui.screens.ordering.coupon;

import java.io.Serializable;
import java.util.Comparator;

import ordermate.database.sales.coupon.SalesCoupon;

class CouponComparator implements Comparator<SalesCoupon>, Serializable {

    public int compare(SalesCoupon o1, SalesCoupon o2) {

        if (o1 == null) {
            return o2 == null ? 0 : 1;
        }

        if (o2 == null) {
            return -1;
        }

        return o1.getInventoryCoupon().getSequence() - o2.getInventoryCoupon().getSequence();

    }
}
