// Stand-in for ordermate.database.integration.coupon.administration.CouponAdministratorRemote: finds coupons and redeems them on accounts through the handlers the screens give it.
package ordermate.database.integration.coupon.administration;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.integration.coupon.CouponTransaction;
import ordermate.database.inventory.coupon.CouponHandlerFactory;
import ordermate.database.inventory.coupon.CouponRedeemer;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.Customer;
import ordermate.database.sales.coupon.SalesCoupon;
import ordermate.database.sales.coupon.SalesCouponUsage;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/** A coupon is used once: it is valid while no usage of it is stored. */
public class CouponAdministratorRemote {
	private static final CouponAdministratorRemote INSTANCE = new CouponAdministratorRemote();

	/** Emitted with the outcome of each redemption. */
	public final Signal<Boolean, ?, ?, ?, ?> redeemDone = Signals.createSignal(Boolean.class, "success");

	private CouponHandlerFactory handlerFactory;

	public static CouponAdministratorRemote getInstance() {
		return INSTANCE;
	}

	public void setHandlerFactory(CouponHandlerFactory factory) {
		this.handlerFactory = factory;
	}

	/** The unused coupon with that code (any case), or null. */
	public SalesCoupon findCoupon(String uniqueId) {
		return PersistenceManager.getObject(SalesCoupon.class, Query.select(SalesCoupon.class)
				.whereFunction("LOWER(" + SalesCoupon.Properties.UNIQUE_ID.getQualifiedColumn() + ") = LOWER(?)").whereFunction(unused()).toString(), uniqueId);
	}

	/** The customer's unused coupons. */
	public List<SalesCoupon> getValidCouponsForCustomer(Customer customer) {
		return PersistenceManager.getObjectList(SalesCoupon.class, Query.select(SalesCoupon.class).equals(SalesCoupon.Properties.CUSTOMER, customer)
				.whereFunction(unused()).toString());
	}

	private static String unused() {
		return "NOT EXISTS (SELECT 1 FROM " + SalesCouponUsage.TABLE_NAME + " u WHERE u." + SalesCouponUsage.Properties.COUPON.getColumn() + " = "
				+ SalesCoupon.TABLE_NAME + ".id)";
	}

	/** Hands the coupon to its redeemer; redeemDone tells the outcome. */
	public void redeemCoupon(CouponTransaction txn, TriggerActivationContext context) {
		CouponRedeemer redeemer = handlerFactory == null ? null : handlerFactory.getCouponRedeemer(txn.getCoupon(), context);
		if (redeemer == null) {
			redeemDone.emit(Boolean.FALSE);
			return;
		}
		redeemer.getRedeemDoneSignal().connect(this, "gotRedeemDone");
		if (!redeemer.handleCouponRedemption(context)) {
			redeemer.getRedeemDoneSignal().disconnect(this);
			redeemDone.emit(Boolean.FALSE);
		}
	}

	void gotRedeemDone(CouponRedeemer redeemer, Boolean success) {
		redeemer.getRedeemDoneSignal().disconnect(this);
		redeemDone.emit(success);
	}

	/** Stores the coupon usages of the saved account, which marks those coupons used. */
	public void accountSaved(TriggerActivationContext context) {
		if (context.getAccount() != null && context.getAccount().isPersistent()) {
			for (SalesCouponUsage usage : context.getAccount().getSalesCouponUsages()) {
				usage.save();
			}
		}
	}

	public void accountClosed(TriggerActivationContext context) {
		accountSaved(context);
	}
}
