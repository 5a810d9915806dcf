/*
 * Redeems a price adjustment coupon at once, with no user interaction. It looks up the coupon
 * price adjustment tied to the inventory coupon, builds a sales price adjustment for the context's
 * account, and records a usage that links the adjustment and the coupon on that account. It then
 * emits success on the redeem-done signal.
 */
package zennerex.gui.screens.ordering.coupon.handlers;

import ordermate.database.finance.priceadjustment.PriceAdjustmentManager;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.priceadjustment.inventory.CouponPriceAdjustment;
import ordermate.database.inventory.coupon.PriceAdjustmentCoupon;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.Account;
import ordermate.database.sales.coupon.SalesCoupon;
import ordermate.database.sales.coupon.SalesPriceAdjustmentCouponUsage;

import zennerex.gui.screens.ordering.coupon.AbstractCouponRedeemer;

public class ZenneRexAdjustmentCouponRedeemer extends AbstractCouponRedeemer {

    /**
     * @param salesCoupon the price adjustment coupon to redeem.
     */
    public ZenneRexAdjustmentCouponRedeemer(SalesCoupon salesCoupon) {
        super(salesCoupon);

    }

    public boolean handleCouponRedemption(TriggerActivationContext context) {

            /*
            * Find the price adjustment attached to the inventory coupon and create a
            * sales price adjustment based on that.
            */

        Account account = context.getAccount();
        // This cast relies on the factory choosing this class only for the PriceAdjustment coupon
        // type.
        PriceAdjustmentCoupon coupon = (PriceAdjustmentCoupon) getHandledCoupon().getInventoryCoupon();

        CouponPriceAdjustment invAdj = PriceAdjustmentManager.getInstance().getCouponPriceAdjustment(coupon);
        SalesPriceAdjustment saleAdj = invAdj.createSalesPriceAdjustment(account, context);
        SalesPriceAdjustmentCouponUsage usage = SalesPriceAdjustmentCouponUsage.createUsage(saleAdj, getHandledCoupon(), context);

        // The usage is added before the emit, so listeners on redeem-done already see it on the
        // account.
        account.addSalesCouponUsage(usage);
        emitRedeemDone(true);

        // There is no false path here; a failure in the lookups ends in an exception instead.
        return true;
    }
}
