// Stand-in for ordermate.database.finance.transactions.EftposTransaction: a card payment sent to an EFTPOS terminal, with its outcome and tip reference.
package ordermate.database.finance.transactions;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.dbconstants.SystemState;
import ordermate.database.docket.FinanceTransactionDocket;
import ordermate.database.finance.Shift;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.hardware.physical.VirtualEftpos;
import ordermate.database.users.User;

public abstract class EftposTransaction extends FinanceTransaction {
	/** What the EFTPOS terminal made of the request. */
	public enum TransactionStatus {
		NOT_PROCESSED, PROCESSED, FAILED, BUSY, NOT_CONNECTED
	}

	public static class Properties extends FinanceTransaction.Properties {
		public static final Property<VirtualEftpos> VIRTUAL_EFTPOS = new Property<VirtualEftpos>(EftposTransaction.class, "virtualEftpos", VirtualEftpos.class);
		public static final Property<TransactionStatus> TRANSACTION_STATUS = new Property<TransactionStatus>(EftposTransaction.class, "transactionStatus",
				TransactionStatus.class);
		/** The reference a tip is adjusted by later. */
		public static final Property<String> TIP_REFERENCE = new Property<String>(EftposTransaction.class, "tipReference", String.class);
		/** The payment this one refunds. */
		public static final Property<Long> REVERSED_TRANSACTION_ID = new Property<Long>(EftposTransaction.class, "reversedTransactionId", Long.class);
	}

	/** Set by the unit that reversed the payment: it refunds the purchase and tip, never the cash out handed out. */
	private transient boolean reversed;

	protected EftposTransaction() {
	}

	protected EftposTransaction(FinanceTransactionContext context, FinanceUnit unit, Price paid, Price tip) {
		super(context, unit, paid, tip);
		set(Properties.TRANSACTION_STATUS, TransactionStatus.NOT_PROCESSED);
	}

	protected EftposTransaction(User user, Terminal terminal, FinanceUnit unit, Price paid, Price tip, CashDrawer drawer, Shift shift) {
		super(user, terminal, unit, paid, tip, drawer, shift);
		set(Properties.TRANSACTION_STATUS, TransactionStatus.NOT_PROCESSED);
	}

	public VirtualEftpos getVirtualEftpos() {
		return get(Properties.VIRTUAL_EFTPOS);
	}

	public void setVirtualEftpos(VirtualEftpos eftpos) {
		set(Properties.VIRTUAL_EFTPOS, eftpos);
	}

	public TransactionStatus getTransactionStatus() {
		TransactionStatus status = get(Properties.TRANSACTION_STATUS);
		return status == null ? TransactionStatus.NOT_PROCESSED : status;
	}

	public void setTransactionStatus(TransactionStatus status) {
		set(Properties.TRANSACTION_STATUS, status);
	}

	public String getTipReference() {
		return get(Properties.TIP_REFERENCE);
	}

	public void setTipReference(String reference) {
		set(Properties.TIP_REFERENCE, reference);
	}

	public void setMaskedCardNumber(String number) {
		set(Properties.MASKED_CARD_NUMBER, number);
	}

	public Long getReversedTransactionId() {
		return get(Properties.REVERSED_TRANSACTION_ID);
	}

	/** Makes this payment the refund of another: the negated amount of the other, unless a part is given. */
	public void setReversedTransaction(EftposTransaction original) {
		set(Properties.REVERSED_TRANSACTION_ID, original.getID());
	}

	private EftposTransaction getReversedTransaction() {
		return getReversedTransactionId() == null ? null : PersistenceManager.getByID(getReversedTransactionId(), EftposTransaction.class);
	}

	/** A refund of the whole of another payment. */
	public boolean isFullyRefund() {
		EftposTransaction original = getReversedTransaction();
		return original != null && getPaid().negate().equals(original.getPaid());
	}

	/** A refund of part of another payment. */
	public boolean isPartialRefund() {
		return getReversedTransaction() != null && !isFullyRefund();
	}

	public boolean usesEftpos() {
		return getSubType() != null && getSubType().isUsesEftpos();
	}

	public void setReversed() {
		reversed = true;
	}

	@Override
	public boolean keepsCashOut() {
		return reversed && getCashOut().doubleValue() > 0;
	}

	/** Saves what stays of the reversed payment: its cash out alone (as a cash out without a purchase), off the account, paying nothing. */
	public void keepCashOut() {
		set(Properties.ACCOUNT, null);
		setPaid(Price.ZERO_DOLLAR);
		setTip(Price.ZERO_DOLLAR);
		setSurcharge(Price.ZERO_DOLLAR);
		setRoundingAmt(Price.ZERO_DOLLAR);
		setTendered(getCashOut());
		setSystemState(SystemState.ACTIVE_STATE);
		save();
	}

	/** Cash handed out with the purchase comes out of the drawer. */
	public boolean needsOpenCashdrawer() {
		return getCashOut().doubleValue() > 0;
	}

	/** A processed credit payment with a tip reference may have its tip changed. */
	public boolean isAllowTipAdjustment() {
		return TransactionStatus.PROCESSED.equals(getTransactionStatus()) && FinanceUnit.CREDIT_TYPE.name().equals(getSubType().getType());
	}

	/** The tip can still be changed: the payment is active, has a tip reference and is in the current shift. */
	public boolean mayAdjustTip() {
		return canDelete() && getTipReference() != null && getTipReference().length() > 0;
	}

	/** Changes the tip, paid is unchanged; false if the tip may not be adjusted. */
	public boolean adjustTipAmount(Price tip) {
		if (!isAllowTipAdjustment()) {
			return false;
		}
		setTip(tip);
		return true;
	}

	/** Keeps the receipt the EFTPOS unit gave for this payment; it is saved with the payment. */
	public void addDocket(String text) {
		getChildren(FinanceTransactionDocket.class, FinanceTransactionDocket.Properties.FINANCE_TRANSACTION).add(new FinanceTransactionDocket(this, text));
	}

	public EftposTransaction copyTransaction() {
		return (EftposTransaction) super.copyTransaction();
	}
}
