package zennerex.gui.screens.ordering.coupon;

import ordermate.database.inventory.coupon.CouponRedeemer;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.coupon.SalesCoupon;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * Base for redeemers that report their outcome through a signal. Listeners of getRedeemDoneSignal
 * receive this redeemer and the success flag.
 */
public abstract class AbstractCouponRedeemer implements CouponRedeemer {

    /**
     * The Signal emitted when the process has completed either in success or in failure.
     */
    private Signal<CouponRedeemer, Boolean, ?, ?, ?> redeemDone = Signals.createSignal(CouponRedeemer.class, "handler",
            Boolean.class, "success");

    /**
     * The SalesCoupon being handled by this CouponRedeemer.
     */
    private final SalesCoupon coupon;

    /**
     * The context this Redeemer was called upon with, kept for internal use.
     */
    protected TriggerActivationContext context;

    public AbstractCouponRedeemer(SalesCoupon coupon) {
        this.coupon = coupon;
    }

    public Signal<CouponRedeemer, Boolean, ?, ?, ?> getRedeemDoneSignal() {
        return redeemDone;
    }

    /**
     * Emits with this redeemer as the "handler" argument and the flag as the "success" argument.
     */
    protected void emitRedeemDone(boolean success) {
        redeemDone.emit(this, success);
    }

    public SalesCoupon getHandledCoupon() {
        return coupon;
    }

    /**
     * Null until a subclass assigns context, because the base class never sets it.
     */
    public TriggerActivationContext getContext() {
        return context;
    }
}
