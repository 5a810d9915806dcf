// Stand-in for ordermate.database.finance.giftvoucher.GiftVoucherTransaction: a top-up (positive), redemption (negative) or reversal of a gift voucher, on an account.
package ordermate.database.finance.giftvoucher;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.finance.Shift;
import ordermate.database.finance.transactions.VoucherTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.users.User;

/**
 * Until the voucher administrator authorises it, a transaction does not count in the balance;
 * confirmed means the account it is on was paid and it can no longer simply be dropped.
 */
public class GiftVoucherTransaction extends PersistentObject {
	public static final String TABLE_NAME = "finance_gift_voucher_txn";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(GiftVoucherTransaction.class, "ID", Long.class, "id");
		public static final Property<GiftVoucher> GIFT_VOUCHER = new Property<GiftVoucher>(GiftVoucherTransaction.class, "giftVoucher", GiftVoucher.class);
		public static final Property<Account> ACCOUNT = new Property<Account>(GiftVoucherTransaction.class, "account", Account.class);
		/** The voucher payment of a redemption. */
		public static final Property<VoucherTransaction> FINANCE_TRANSACTION = new Property<VoucherTransaction>(GiftVoucherTransaction.class,
				"financeTransaction", VoucherTransaction.class, "fk_finance_transaction");
		/** The transaction this one reverses. */
		public static final Property<GiftVoucherTransaction> REVERSED = new Property<GiftVoucherTransaction>(GiftVoucherTransaction.class, "reversed",
				GiftVoucherTransaction.class, "fk_reversed");
		public static final Property<BigDecimal> AMOUNT = new Property<BigDecimal>(GiftVoucherTransaction.class, "amount", BigDecimal.class);
		public static final Property<Date> CREATION_DATE = new Property<Date>(GiftVoucherTransaction.class, "creationDate", Date.class);
		public static final Property<Date> EXPIRY_DATE = new Property<Date>(GiftVoucherTransaction.class, "expiryDate", Date.class);
		public static final Property<Date> EXPIRY_TIME = new Property<Date>(GiftVoucherTransaction.class, "expiryTime", Date.class);
		public static final Property<Boolean> AUTHORISED = new Property<Boolean>(GiftVoucherTransaction.class, "authorised", boolean.class);
		public static final Property<Boolean> CONFIRMED = new Property<Boolean>(GiftVoucherTransaction.class, "confirmed", boolean.class);
		public static final Property<User> USER = new Property<User>(GiftVoucherTransaction.class, "user", User.class);
		public static final Property<Terminal> TERMINAL = new Property<Terminal>(GiftVoucherTransaction.class, "terminal", Terminal.class);
		public static final Property<Shift> SHIFT = new Property<Shift>(GiftVoucherTransaction.class, "shift", Shift.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(GiftVoucherTransaction.class, "systemState", String.class);
	}

	public GiftVoucherTransaction() {
	}

	/** A new transaction of the amount on the voucher (positive tops up, negative redeems), by the context's user at its terminal. */
	public GiftVoucherTransaction(Price amount, GiftVoucher voucher, VoucherTransaction financeTransaction, GiftVoucherTransaction reversed,
			Account account, EventContext context) {
		set(Properties.AMOUNT, amount.toBigDecimal());
		set(Properties.GIFT_VOUCHER, voucher);
		set(Properties.FINANCE_TRANSACTION, financeTransaction);
		set(Properties.REVERSED, reversed);
		set(Properties.ACCOUNT, account);
		set(Properties.CREATION_DATE, new Date());
		set(Properties.SYSTEM_STATE, "ACTIVE");
		if (context != null) {
			set(Properties.USER, context.getUser());
			set(Properties.TERMINAL, context.getTerminal());
			set(Properties.SHIFT, context.getShift());
		}
	}

	public GiftVoucher getGiftVoucher() {
		return get(Properties.GIFT_VOUCHER);
	}

	public Account getAccount() {
		return get(Properties.ACCOUNT);
	}

	public void setAccount(Account account) {
		set(Properties.ACCOUNT, account);
	}

	public VoucherTransaction getFinanceTransaction() {
		return get(Properties.FINANCE_TRANSACTION);
	}

	public void setFinanceTransaction(VoucherTransaction txn) {
		set(Properties.FINANCE_TRANSACTION, txn);
	}

	public GiftVoucherTransaction getReversed() {
		return get(Properties.REVERSED);
	}

	public Price getAmount() {
		BigDecimal amount = get(Properties.AMOUNT);
		return amount == null ? Price.ZERO_DOLLAR : new Price(amount.doubleValue(), 0.0);
	}

	public Date getCreationDate() {
		return get(Properties.CREATION_DATE);
	}

	public Shift getShift() {
		return get(Properties.SHIFT);
	}

	public User getUser() {
		return get(Properties.USER);
	}

	public void setExpiryDate(Date date) {
		set(Properties.EXPIRY_DATE, date);
	}

	public void setExpiryTime(Date time) {
		set(Properties.EXPIRY_TIME, time);
	}

	/** The expiry day at the expiry time (end of day when no time), or null. */
	public Date getExpiryDateTime() {
		Date day = get(Properties.EXPIRY_DATE);
		if (day == null) {
			return null;
		}
		Calendar result = Calendar.getInstance();
		result.setTime(day);
		Date time = get(Properties.EXPIRY_TIME);
		Calendar at = Calendar.getInstance();
		if (time != null) {
			at.setTime(time);
		}
		result.set(Calendar.HOUR_OF_DAY, time == null ? 23 : at.get(Calendar.HOUR_OF_DAY));
		result.set(Calendar.MINUTE, time == null ? 59 : at.get(Calendar.MINUTE));
		result.set(Calendar.SECOND, time == null ? 59 : at.get(Calendar.SECOND));
		return result.getTime();
	}

	public boolean isTopup() {
		return getAmount().greaterThan(Price.ZERO_NO_ROUND) && getReversed() == null;
	}

	public boolean isRedeeming() {
		return getAmount().lessThan(Price.ZERO_NO_ROUND) && getReversed() == null;
	}

	/** It gives back a redemption. */
	public boolean isRedeemReversal() {
		return getReversed() != null && getReversed().isRedeeming();
	}

	/** An active transaction reverses it. */
	public boolean isReversed() {
		return isPersistent() && PersistenceManager.getObject(GiftVoucherTransaction.class, Query.select(GiftVoucherTransaction.class)
				.equals(Properties.REVERSED, this).equals(Properties.SYSTEM_STATE, "ACTIVE").toString()) != null;
	}

	/** It takes back a top-up. */
	public boolean isTopupReversal() {
		return getReversed() != null && getReversed().isTopup();
	}

	public boolean isAuthorised() {
		return get(Properties.AUTHORISED);
	}

	public void setAuthorised(boolean authorised) {
		set(Properties.AUTHORISED, authorised);
	}

	public boolean isConfirmed() {
		return get(Properties.CONFIRMED);
	}

	public void setConfirmed(boolean confirmed) {
		set(Properties.CONFIRMED, confirmed);
	}

	public String getSystemState() {
		return get(Properties.SYSTEM_STATE);
	}

	public boolean isActive() {
		return "ACTIVE".equals(getSystemState());
	}

	/** Saves it and brings its voucher's stored balance up to date, on the voucher as stored now (another copy may have saved it since this one was read), which it then holds. */
	public void save() {
		super.save();
		if (getGiftVoucher() != null && getGiftVoucher().isPersistent()) {
			GiftVoucher voucher = PersistenceManager.reacquire(getGiftVoucher());
			voucher.recalculate();
			values.put(Properties.GIFT_VOUCHER, voucher);
		}
	}

	/** Takes it off its voucher: marked deleted (and the balance updated) once saved, forgotten otherwise. */
	public void deleteTransaction() {
		set(Properties.SYSTEM_STATE, "DELETED");
		if (isPersistent()) {
			save();
		}
	}

	public String getLabel() {
		return (isTopup() ? "Top-up " : isTopupReversal() ? "Top-up reversal " : "Redemption ") + getAmount();
	}
}
