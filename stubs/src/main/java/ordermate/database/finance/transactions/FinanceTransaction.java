// Stand-in for ordermate.database.finance.transactions.FinanceTransaction: one payment towards an account (finance_transaction), its kind told by txn_type.
package ordermate.database.finance.transactions;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.dbconstants.SystemState;
import ordermate.database.finance.Shift;
import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.sales.Account;
import ordermate.database.sales.ItemGroup;
import ordermate.database.users.User;

public abstract class FinanceTransaction extends PersistentObject {
	public static final String TABLE_NAME = "finance_transaction";
	public static final String DISCRIMINATOR_COLUMN = "txn_type";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(FinanceTransaction.class, "ID", Long.class, "id");
		public static final Property<Account> ACCOUNT = new Property<Account>(FinanceTransaction.class, "account", Account.class);
		public static final Property<User> USER = new Property<User>(FinanceTransaction.class, "user", User.class);
		public static final Property<Terminal> TERMINAL = new Property<Terminal>(FinanceTransaction.class, "terminal", Terminal.class);
		public static final Property<CashDrawer> CASH_DRAWER = new Property<CashDrawer>(FinanceTransaction.class, "cashDrawer", CashDrawer.class);
		public static final Property<Shift> SHIFT = new Property<Shift>(FinanceTransaction.class, "shift", Shift.class);
		/** The payment method. */
		public static final Property<FinanceUnit> SUB_TYPE = new Property<FinanceUnit>(FinanceTransaction.class, "subType", FinanceUnit.class);
		public static final Property<Date> CREATION_TIME = new Property<Date>(FinanceTransaction.class, "creationTime", Date.class);
		/** What goes towards the account, surcharge included. */
		public static final Property<BigDecimal> PAID = new Property<BigDecimal>(FinanceTransaction.class, "paid", BigDecimal.class);
		public static final Property<BigDecimal> TENDERED = new Property<BigDecimal>(FinanceTransaction.class, "tendered", BigDecimal.class);
		public static final Property<BigDecimal> TIP = new Property<BigDecimal>(FinanceTransaction.class, "tip", BigDecimal.class);
		public static final Property<BigDecimal> SURCHARGE = new Property<BigDecimal>(FinanceTransaction.class, "surcharge", BigDecimal.class);
		public static final Property<BigDecimal> CASH_OUT = new Property<BigDecimal>(FinanceTransaction.class, "cashOut", BigDecimal.class);
		public static final Property<BigDecimal> ROUNDING_AMT = new Property<BigDecimal>(FinanceTransaction.class, "roundingAmt", BigDecimal.class);
		public static final Property<String> NOTE = new Property<String>(FinanceTransaction.class, "note", String.class);
		/** Who took the payment for us, for payments made through a third party. */
		public static final Property<String> SOURCE = new Property<String>(FinanceTransaction.class, "source", String.class);
		public static final Property<String> TRANSACTION_REFERENCE = new Property<String>(FinanceTransaction.class, "transactionReference", String.class);
		public static final Property<String> MASKED_CARD_NUMBER = new Property<String>(FinanceTransaction.class, "maskedCardNumber", String.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(FinanceTransaction.class, "systemState", String.class);
		/** The payment this one was moved from (to a debtor or another account). */
		public static final Property<FinanceTransaction> MOVED_TRANSACTION = new Property<FinanceTransaction>(FinanceTransaction.class, "movedTransaction",
				FinanceTransaction.class, "fk_moved_transaction");
		/** Set on the payment that refunds debtor payments. */
		public static final Property<Boolean> REFUNDED_DEBTOR_PAYMENT = new Property<Boolean>(FinanceTransaction.class, "refundedDebtorPayment", boolean.class);
	}

	private transient ItemGroup payoffGroup;

	protected FinanceTransaction() {
	}

	/** A new active payment of the unit, by the context's user at its terminal, into its drawer, in its shift. */
	protected FinanceTransaction(FinanceTransactionContext context, FinanceUnit unit, Price paid, Price tip) {
		this(context.getUser(), context.getTerminal(), unit, paid, tip, context.getCashDrawer(), context.getShift());
	}

	protected FinanceTransaction(User user, Terminal terminal, FinanceUnit unit, Price paid, Price tip, CashDrawer drawer, Shift shift) {
		set(Properties.USER, user);
		set(Properties.TERMINAL, terminal);
		set(Properties.SUB_TYPE, unit);
		set(Properties.CASH_DRAWER, drawer);
		set(Properties.SHIFT, shift);
		set(Properties.CREATION_TIME, new Date());
		set(Properties.SYSTEM_STATE, "ACTIVE");
		setPaid(paid);
		set(Properties.TIP, money(tip));
		set(Properties.TENDERED, money(paid.add(tip)));
	}

	static BigDecimal money(Price p) {
		return p == null ? null : p.toBigDecimal();
	}

	static Price price(BigDecimal v) {
		return v == null ? Price.ZERO_DOLLAR : new Price(v, 0.01);
	}

	/** The kind of payment: its discriminator value (CASH, CREDIT, VOUCHER ...). */
	public String getType() {
		return PersistenceManager.getDiscriminatorValue(getClass());
	}

	public Account getAccount() {
		return get(Properties.ACCOUNT);
	}

	/** The group the payment pays off: the payment into a debtor it was added to, else its account. */
	public ItemGroup getPayoffGroup() {
		return payoffGroup != null ? payoffGroup : getAccount();
	}

	public void setPayoffGroup(ItemGroup group) {
		payoffGroup = group;
	}

	public User getUser() {
		return get(Properties.USER);
	}

	public Terminal getTerminal() {
		return get(Properties.TERMINAL);
	}

	public CashDrawer getCashDrawer() {
		return get(Properties.CASH_DRAWER);
	}

	public Shift getShift() {
		return get(Properties.SHIFT);
	}

	public FinanceUnit getSubType() {
		return get(Properties.SUB_TYPE);
	}

	public Date getCreationTime() {
		return get(Properties.CREATION_TIME);
	}

	public Price getPaid() {
		return price(get(Properties.PAID));
	}

	public void setPaid(Price paid) {
		set(Properties.PAID, money(paid));
	}

	public Price getTendered() {
		return price(get(Properties.TENDERED));
	}

	public void setTendered(Price tendered) {
		set(Properties.TENDERED, money(tendered));
	}

	public Price getTip() {
		return price(get(Properties.TIP));
	}

	public void setTip(Price tip) {
		set(Properties.TIP, money(tip));
	}

	public Price getSurcharge() {
		return price(get(Properties.SURCHARGE));
	}

	public void setSurcharge(Price surcharge) {
		set(Properties.SURCHARGE, money(surcharge));
	}

	public Price getCashOut() {
		return price(get(Properties.CASH_OUT));
	}

	public void setCashOut(Price cashOut) {
		set(Properties.CASH_OUT, money(cashOut));
	}

	public Price getRoundingAmt() {
		return price(get(Properties.ROUNDING_AMT));
	}

	public void setRoundingAmt(Price rounding) {
		set(Properties.ROUNDING_AMT, money(rounding));
	}

	/** What the payment settles: its paid less its rounding (cash paid 14.00 with rounding -0.02 settles 14.02). */
	public Price getSettled() {
		return getPaid().subtract(getRoundingAmt());
	}

	/** What is handed back: the tendered amount less the payment, its tip and cash out. */
	public Price getChange() {
		Price change = getTendered().subtract(getPaid()).subtract(getTip()).subtract(getCashOut());
		return change.doubleValue() > 0 ? change : Price.ZERO_DOLLAR;
	}

	/** The payment without its surcharge and tip. */
	public Price getPaidExSurchExTip() {
		return getPaid().subtract(getSurcharge());
	}

	public Price getPaidExSurchIncTip() {
		return getPaidExSurchExTip().add(getTip());
	}

	/** All that the payment took: paid, tip and cash out. */
	public Price getPaidTotal() {
		return getPaid().add(getTip()).add(getCashOut());
	}

	public String getNote() {
		return get(Properties.NOTE);
	}

	public void setNote(String note) {
		set(Properties.NOTE, note);
	}

	public String getSource() {
		return get(Properties.SOURCE);
	}

	public void setSource(String source) {
		set(Properties.SOURCE, source);
	}

	public String getTransactionReference() {
		return get(Properties.TRANSACTION_REFERENCE);
	}

	public void setTransactionReference(String reference) {
		set(Properties.TRANSACTION_REFERENCE, reference);
	}

	public String getMaskedCardNumber() {
		String number = get(Properties.MASKED_CARD_NUMBER);
		return number == null ? "" : number;
	}

	public String getSystemState() {
		return get(Properties.SYSTEM_STATE);
	}

	public void setSystemState(String state) {
		set(Properties.SYSTEM_STATE, state);
	}

	public boolean isActive() {
		return "ACTIVE".equals(getSystemState());
	}

	/** What the active ones of these payments settled. */
	public static Price getActivePaid(List<FinanceTransaction> transactions) {
		Price paid = Price.ZERO_DOLLAR;
		for (FinanceTransaction txn : transactions) {
			if (txn.isActive()) {
				paid = paid.add(txn.getSettled());
			}
		}
		return paid;
	}

	public FinanceTransaction getMovedTransaction() {
		return get(Properties.MOVED_TRANSACTION);
	}

	public boolean isRefundedDebtorPayment() {
		return get(Properties.REFUNDED_DEBTOR_PAYMENT);
	}

	public void setRefundedDebtorPayment(boolean refunded) {
		set(Properties.REFUNDED_DEBTOR_PAYMENT, refunded);
	}

	/** The debtor payments made with this payment. */
	public List<DebtorPayment> getDebtorPayments() {
		if (!isPersistent()) {
			return new ArrayList<DebtorPayment>();
		}
		return PersistenceManager.getObjectList(DebtorPayment.class, Query.select(DebtorPayment.class)
				.equals(DebtorPayment.Properties.FINANCE_TRANSACTION, this).orderBy(DebtorPayment.Properties.ID).toString());
	}

	/** An active payment may be deleted within the shift it was taken in. */
	public boolean canDelete() {
		return isActive() && getShift() != null && getShift().equals(Terminal.getLocalHost().getShift());
	}

	/** Whether a device has already processed it, so it can't simply be removed. */
	public boolean isTransactionProcessed() {
		return false;
	}

	public boolean isPartialRefund() {
		return false;
	}

	public boolean isFullyRefund() {
		return false;
	}

	public boolean usesEftpos() {
		return false;
	}

	/** Reversed on its unit with cash out handed out, which stays with the drawer's takings (an EFTPOS payment only). */
	public boolean keepsCashOut() {
		return false;
	}

	/** Cash goes in or out of the drawer. */
	public boolean needsOpenCashdrawer() {
		return false;
	}

	/** A copy of this payment for another account, marked as moved from this one; a payment on an account leaves it (no longer counts there once the account is saved). */
	public FinanceTransaction nonRevertableTransfer() {
		FinanceTransaction copy = copyTransaction();
		copy.set(Properties.ACCOUNT, null);
		copy.set(Properties.MOVED_TRANSACTION, this);
		if (getAccount() != null) {
			setSystemState(SystemState.DELETED_STATE);
		}
		return copy;
	}

	/** A new, unsaved payment with the same values. */
	@SuppressWarnings("unchecked")
	public FinanceTransaction copyTransaction() {
		try {
			Constructor<? extends FinanceTransaction> c = getClass().getDeclaredConstructor();
			c.setAccessible(true);
			FinanceTransaction copy = c.newInstance();
			for (Map.Entry<Property, Object> e : values.entrySet()) {
				copy.set(e.getKey(), e.getValue());
			}
			return copy;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Saves the payment as part of its parent (account) save. */
	public void saveChild() {
		save();
	}

	public String getIcon() {
		return getSubType() != null && getSubType().getIcon() != null ? getSubType().getIcon() : "/zennerex/images/money_small.png";
	}

	public String getLabel() {
		return (getSubType() == null ? getType() : getSubType().getLabel()) + " " + getPaid();
	}
}
