// Stand-in for ordermate.integration.voucher.VoucherAdministratorRMI: the remote gift-voucher authority (lookup, creation, top-up, redemption, reversal). No remote authority can be had here: it answers from the vouchers and their transactions in the database.
package ordermate.integration.voucher;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import ordermate.OrderMate;
import ordermate.database.EventContext;
import ordermate.database.finance.giftvoucher.GiftVoucher;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.finance.giftvoucher.VoucherError;
import ordermate.database.finance.giftvoucher.VoucherResponse;
import ordermate.database.finance.giftvoucher.VoucherValidationUtil;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.finance.transactions.VoucherTransaction;
import ordermate.database.integration.giftvoucher.GiftVoucherConfiguration;
import ordermate.database.sales.SalesLineItem;

public class VoucherAdministratorRMI {
	private static final VoucherAdministratorRMI INSTANCE = new VoucherAdministratorRMI();

	public static VoucherAdministratorRMI getInstance() {
		return INSTANCE;
	}

	/** The voucher with that id, or null. */
	public GiftVoucher getVoucher(String uniqueId) {
		return GiftVoucher.getByUniqueId(uniqueId);
	}

	/** The voucher read afresh with its balance worked out again from its transactions. */
	public synchronized GiftVoucher resyncVoucher(String uniqueId) {
		GiftVoucher voucher = GiftVoucher.getByUniqueId(uniqueId);
		if (voucher != null) {
			voucher.recalculate();
		}
		return voucher;
	}

	/**
	 * An existing voucher is approved as it is. An unknown one is created only with validation bypassed (the
	 * user confirmed it); without, a well-formed id is answered as not found (no error) and a malformed one as
	 * NOT_FOUND.
	 */
	public synchronized VoucherResponse createVoucher(String uniqueId, boolean bypassValidation) {
		GiftVoucher voucher = GiftVoucher.getByUniqueId(uniqueId);
		if (voucher != null) {
			return VoucherResponse.approved(null, voucher);
		}
		if (uniqueId == null || uniqueId.trim().isEmpty()) {
			return VoucherResponse.refused(VoucherError.CANNOT_CREATE, null, null);
		}
		if (!bypassValidation) {
			if (!new VoucherValidationUtil().matchesSchemeFormat(uniqueId)) {
				return VoucherResponse.refused(VoucherError.NOT_FOUND, null, null);
			}
			return new VoucherResponse(false, null, null, null, "Voucher " + uniqueId + " not found");
		}
		voucher = new GiftVoucher(uniqueId.trim());
		voucher.save();
		OrderMate.LOG.info("Gift voucher " + uniqueId + " created");
		return VoucherResponse.approved(null, voucher);
	}

	/** A new voucher with a fresh id, for a provider that generates them. */
	public synchronized VoucherResponse generateVoucher(GiftVoucherConfiguration config) {
		if (config == null || !config.isActive() || !config.isAutoGenerate()) {
			return VoucherResponse.refused(VoucherError.CANNOT_GENERATE, null, null);
		}
		GiftVoucher voucher = new GiftVoucher(UUID.randomUUID().toString());
		voucher.save();
		return VoucherResponse.approved(null, voucher);
	}

	public synchronized VoucherResponse topupVoucher(GiftVoucherTransaction txn, EventContext context) {
		GiftVoucher voucher = current(txn);
		if (voucher == null) {
			return VoucherResponse.refused(VoucherError.NOT_FOUND, null, null);
		}
		// The authority books its own copy; the caller's stays unsaved, as one sent to a remote authority does.
		GiftVoucherTransaction booked = new GiftVoucherTransaction(txn.getAmount(), voucher, null, null, txn.getAccount(), context);
		booked.setExpiryDate((Date) txn.getPropertyValue(GiftVoucherTransaction.Properties.EXPIRY_DATE));
		booked.setExpiryTime((Date) txn.getPropertyValue(GiftVoucherTransaction.Properties.EXPIRY_TIME));
		// Authorised, so it counts in the balance; not confirmed, as the account it is sold on is not paid yet (deleted from the order, it is cancelled).
		booked.setAuthorised(true);
		booked.save();
		return VoucherResponse.approved(booked, voucher);
	}

	/** Takes the (negative) amount off the voucher and records the payment it makes. */
	public synchronized VoucherResponse redeemVoucher(GiftVoucherTransaction txn, FinanceTransactionContext context, boolean ignoreExpiry,
			List<SalesLineItem> items) {
		GiftVoucher voucher = current(txn);
		if (voucher == null) {
			return VoucherResponse.refused(VoucherError.NOT_FOUND, null, null);
		}
		VoucherError error = voucher.checkRedeem(txn.getAmount().negate(), ignoreExpiry);
		if (error != null) {
			return VoucherResponse.refused(error, null, voucher);
		}
		VoucherTransaction payment = new VoucherTransaction(context, txn.getAmount().negate());
		// The authority books its own copy; the caller's stays unsaved, as one sent to a remote authority does.
		GiftVoucherTransaction booked = new GiftVoucherTransaction(txn.getAmount(), voucher, payment, null, txn.getAccount(), context);
		payment.setGiftVoucherTxn(booked);
		booked.setAuthorised(true);
		booked.setConfirmed(true);
		booked.save();
		return VoucherResponse.approved(booked, voucher);
	}

	/** Books the opposite of a confirmed transaction, a redemption's with a payment of its own that pays it back on the account; the reversal is returned. */
	public synchronized VoucherResponse reverseTransaction(GiftVoucherTransaction txn, EventContext context) {
		if (!txn.isActive() || !txn.isAuthorised() || txn.isReversed()) {
			return new VoucherResponse(false, null, txn.getGiftVoucher(), VoucherError.SERVER_ERROR, "The transaction is not active or was reversed");
		}
		GiftVoucher voucher = current(txn);
		VoucherTransaction payment = txn.getFinanceTransaction() == null ? null : new VoucherTransaction(new FinanceTransactionContext(context), txn.getAmount());
		GiftVoucherTransaction reversal = new GiftVoucherTransaction(txn.getAmount().negate(), voucher, payment, txn, txn.getAccount(), context);
		if (payment != null) {
			payment.setPropertyValue(VoucherTransaction.Properties.ACCOUNT, txn.getAccount());
			payment.setGiftVoucherTxn(reversal);
		}
		reversal.setAuthorised(true);
		reversal.setConfirmed(true);
		reversal.save();
		return VoucherResponse.approved(reversal, voucher);
	}

	/** Drops an unconfirmed transaction; the dropped transaction is returned. */
	public synchronized VoucherResponse cancelTransaction(GiftVoucherTransaction txn, EventContext context) {
		GiftVoucher voucher = current(txn);
		txn.deleteTransaction();
		return VoucherResponse.approved(txn, voucher);
	}

	/** The transaction's voucher as stored now (the caller's copy may be out of date), set on the transaction; null if unknown. */
	private static GiftVoucher current(GiftVoucherTransaction txn) {
		GiftVoucher held = txn.getGiftVoucher();
		GiftVoucher voucher = held == null ? null : GiftVoucher.getByUniqueId(held.getUniqueId());
		if (voucher != null) {
			txn.setPropertyValue(GiftVoucherTransaction.Properties.GIFT_VOUCHER, voucher);
		}
		return voucher;
	}
}
