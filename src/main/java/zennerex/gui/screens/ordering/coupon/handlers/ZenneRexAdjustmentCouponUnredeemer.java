package zennerex.gui.screens.ordering.coupon.handlers;

import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.sales.coupon.SalesPriceAdjustmentCouponUsage;

import zennerex.gui.screens.ordering.coupon.AbstractCouponUnredeemer;

public class ZenneRexAdjustmentCouponUnredeemer extends AbstractCouponUnredeemer<SalesPriceAdjustmentCouponUsage> {

    public ZenneRexAdjustmentCouponUnredeemer(SalesPriceAdjustmentCouponUsage yourUsage) {
        super(yourUsage);
    }

    /**
     * Tests if the price adjustment of the contained usage has been deleted or removed from its account.
     *
     * @return true if the adjustment is missing or no longer on the account, else false.
     */
    public boolean hasBeenDeleted() {

        // With no adjustment left on the usage, there is nothing to undo, so it counts as deleted.
        SalesPriceAdjustment adj = getHandledUsage().getAdjustment();

        if (adj == null)
            return true;

        // An adjustment that is still referenced but no longer on the account also counts as
        // deleted.
        return getHandledUsage().getAccount().getPriceAdjustments().contains(adj) == false;

    }
}
