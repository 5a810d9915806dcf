/*
 * Base for coupon unredeemers that holds one coupon usage, typed to the subclass's usage kind, and
 * returns it from getHandledUsage.
 */
package zennerex.gui.screens.ordering.coupon;

import ordermate.database.inventory.coupon.CouponUnredeemer;
import ordermate.database.sales.coupon.SalesCouponUsage;

public abstract class AbstractCouponUnredeemer<T extends SalesCouponUsage> implements CouponUnredeemer {

    private T usage;

    public AbstractCouponUnredeemer(T yourUsage) {
        this.usage = yourUsage;
    }

    public T getHandledUsage() {
        return usage;
    }
}
