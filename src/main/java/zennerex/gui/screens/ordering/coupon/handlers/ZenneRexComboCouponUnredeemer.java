package zennerex.gui.screens.ordering.coupon.handlers;

import au.com.ordermate.units.SalesQuantity;

import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.coupon.SalesComboCouponUsage;

import zennerex.gui.screens.ordering.coupon.AbstractCouponUnredeemer;

public class ZenneRexComboCouponUnredeemer extends AbstractCouponUnredeemer<SalesComboCouponUsage> {

    /**
     * The coupon unredeemer for a combo that has been used as a coupon.
     *
     * @param usage the usage in question.
     */
    public ZenneRexComboCouponUnredeemer(SalesComboCouponUsage usage) {
        super(usage);
    }

    /**
     * Inspects if the contained combo has been removed, emptied or detached from its account.
     *
     * @return true if it has been deleted, else false.
     */
    public boolean hasBeenDeleted() {
        // Deleted means no combo, zero quantity, no account, or no longer among the account's
        // items. The null checks come first so the later calls never dereference null.
        SalesCombo combo = getHandledUsage().getCombo();
        return combo == null || combo.getQuantity().equals(SalesQuantity.ZERO) ||
                combo.getAccount() == null || combo.getAccount().getItems().contains(combo) == false;
    }
}
