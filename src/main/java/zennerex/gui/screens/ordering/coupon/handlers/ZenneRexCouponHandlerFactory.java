/*
 * Chooses the coupon handler from the inventory coupon's type. Combo coupons get the combo
 * redeemer or unredeemer, PriceAdjustment coupons get the adjustment versions, and any other type
 * logs a warning and gets null. The AddItems given at construction is shared with every combo
 * redeemer created here, which uses it to add a new combo when no existing items are chosen.
 */
package zennerex.gui.screens.ordering.coupon.handlers;

import ordermate.OrderMate;
import ordermate.database.inventory.coupon.CouponHandlerFactory;
import ordermate.database.inventory.coupon.CouponRedeemer;
import ordermate.database.inventory.coupon.CouponType;
import ordermate.database.inventory.coupon.CouponUnredeemer;
import ordermate.database.inventory.coupon.InventoryCoupon;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.coupon.SalesComboCouponUsage;
import ordermate.database.sales.coupon.SalesCoupon;
import ordermate.database.sales.coupon.SalesCouponUsage;
import ordermate.database.sales.coupon.SalesPriceAdjustmentCouponUsage;

import zennerex.gui.screens.ordering.additems.AddItems;

/**
 * Chooses the ZenneRex handler from the inventory coupon's type. Only Combo and PriceAdjustment
 * are handled.
 */
public class ZenneRexCouponHandlerFactory implements CouponHandlerFactory {

    private AddItems addItems;

    public ZenneRexCouponHandlerFactory(AddItems addItems) {
        this.addItems = addItems;
    }

    public CouponRedeemer getCouponRedeemer(SalesCoupon salesCoupon, TriggerActivationContext context) {

        CouponRedeemer redeemer = null;
        InventoryCoupon coupon = salesCoupon.getInventoryCoupon();

        // Calling equals on the constant means a null coupon type falls through to the warning and
        // does not throw.
        if (CouponType.Combo.equals(coupon.getCouponType())) {
            redeemer = new ZenneRexComboCouponRedeemer(salesCoupon, addItems);
        } else if (CouponType.PriceAdjustment.equals(coupon.getCouponType())) {
            redeemer = new ZenneRexAdjustmentCouponRedeemer(salesCoupon);
        } else {
            OrderMate.LOG.warn("ZenneRex coupon handler cannot handle "+coupon.getCouponType());
        }

        // The result is null for any type not handled here, so callers must check for null.
        return redeemer;
    }

    public CouponUnredeemer getCouponUnredeemer(SalesCouponUsage usage, TriggerActivationContext context) {

        CouponUnredeemer unredeemer = null;
        InventoryCoupon coupon = usage.getCoupon().getInventoryCoupon();

        if (CouponType.Combo.equals(coupon.getCouponType())) {
            // These casts rely on the usage's runtime class matching its coupon's type; a mismatch
            // throws ClassCastException.
            unredeemer = new ZenneRexComboCouponUnredeemer((SalesComboCouponUsage) usage);
        } else if (CouponType.PriceAdjustment.equals(coupon.getCouponType())) {
            unredeemer = new ZenneRexAdjustmentCouponUnredeemer((SalesPriceAdjustmentCouponUsage) usage);
        } else {
            OrderMate.LOG.warn("ZenneRex coupon handler cannot handle "+coupon.getCouponType());
        }

        return unredeemer;
    }
}
