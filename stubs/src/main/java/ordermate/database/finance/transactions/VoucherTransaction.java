// Stand-in for ordermate.database.finance.transactions.VoucherTransaction: a payment by gift voucher; the voucher's redemption (a GiftVoucherTransaction) points at it.
package ordermate.database.finance.transactions;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.finance.giftvoucher.GiftVoucher;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;

public class VoucherTransaction extends FinanceTransaction {
	public static final String DISCRIMINATOR_VALUE = "VOUCHER";

	public static class Properties extends FinanceTransaction.Properties {
		public static final Property<String> REMAINING_BALANCE_NOTE = new Property<String>(VoucherTransaction.class, "remainingBalanceNote", String.class);
	}

	/** The redemption, once known. */
	private transient GiftVoucherTransaction giftVoucherTxn;

	VoucherTransaction() {
	}

	/** A payment of the amount by voucher; its redemption is set with setGiftVoucherTxn. */
	public VoucherTransaction(FinanceTransactionContext context, Price paid) {
		super(context, FinanceUnit.getUnitForUnitType(FinanceUnit.FinanceUnitType.VOUCHER.name()), paid, Price.ZERO_DOLLAR);
	}

	/** The voucher's redemption that this payment records: the one set, else the saved one pointing here. */
	public GiftVoucherTransaction getGiftVoucherTxn() {
		if (giftVoucherTxn == null && isPersistent()) {
			giftVoucherTxn = PersistenceManager.getObject(GiftVoucherTransaction.class, Query.select(GiftVoucherTransaction.class)
					.equals(GiftVoucherTransaction.Properties.FINANCE_TRANSACTION, this).toString());
		}
		return giftVoucherTxn;
	}

	public void setGiftVoucherTxn(GiftVoucherTransaction redemption) {
		giftVoucherTxn = redemption;
	}

	/** Reads the redemption afresh by its id and returns it. */
	public GiftVoucherTransaction reaquireAndGetGiftTransaction(Long id) {
		giftVoucherTxn = PersistenceManager.getByID(id, GiftVoucherTransaction.class);
		return giftVoucherTxn;
	}

	public GiftVoucher getGiftVoucher() {
		return getGiftVoucherTxn() == null ? null : getGiftVoucherTxn().getGiftVoucher();
	}

	/** What the voucher holds now. */
	public Price getRemainingBalance() {
		return getGiftVoucher() == null ? Price.ZERO_DOLLAR : getGiftVoucher().getBalance();
	}

	public String getRemainingBalanceNote() {
		return get(Properties.REMAINING_BALANCE_NOTE);
	}

	public void setRemainingBalanceNote(String note) {
		set(Properties.REMAINING_BALANCE_NOTE, note);
	}
}
