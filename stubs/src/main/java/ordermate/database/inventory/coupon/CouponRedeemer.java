// Stand-in for ordermate.database.inventory.coupon.CouponRedeemer: redeems one coupon on an account.
package ordermate.database.inventory.coupon;

import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.signals.Signal;

public interface CouponRedeemer {
	/** Starts the redemption; false when it could not start. The outcome is emitted on the redeem-done signal. */
	boolean handleCouponRedemption(TriggerActivationContext context);

	Signal<CouponRedeemer, Boolean, ?, ?, ?> getRedeemDoneSignal();
}
