// Stand-in for ordermate.database.finance.debtors.transactions.DebtorPayment: money paid into a debtor by a finance transaction, allocated to one of its sales or not yet.
package ordermate.database.finance.debtors.transactions;

import java.math.BigDecimal;
import java.util.Date;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.transactions.FinanceTransaction;

public class DebtorPayment extends PersistentObject {
	public static final String TABLE_NAME = "finance_debtor_payment";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(DebtorPayment.class, "ID", Long.class, "id");
		public static final Property<AbstractDebtor> DEBTOR = new Property<AbstractDebtor>(DebtorPayment.class, "debtor", AbstractDebtor.class);
		public static final Property<FinanceTransaction> FINANCE_TRANSACTION = new Property<FinanceTransaction>(DebtorPayment.class, "financeTransaction",
				FinanceTransaction.class);
		/** The sale it pays, or null while unallocated. */
		public static final Property<DebtorSale> DEBTOR_SALE = new Property<DebtorSale>(DebtorPayment.class, "debtorSale", DebtorSale.class);
		public static final Property<BigDecimal> AMOUNT = new Property<BigDecimal>(DebtorPayment.class, "amount", BigDecimal.class);
		public static final Property<Date> CREATION_TIME = new Property<Date>(DebtorPayment.class, "creationTime", Date.class);
		/** Paid back to the customer. */
		public static final Property<Boolean> REFUNDED = new Property<Boolean>(DebtorPayment.class, "refunded", boolean.class);
	}

	public DebtorPayment() {
	}

	public DebtorPayment(AbstractDebtor debtor, FinanceTransaction txn, Price amount, DebtorSale sale) {
		set(Properties.DEBTOR, debtor);
		set(Properties.FINANCE_TRANSACTION, txn);
		set(Properties.AMOUNT, amount.toBigDecimal());
		set(Properties.DEBTOR_SALE, sale);
		set(Properties.CREATION_TIME, new Date());
	}

	public AbstractDebtor getDebtor() {
		return get(Properties.DEBTOR);
	}

	public void setDebtor(AbstractDebtor debtor) {
		set(Properties.DEBTOR, debtor);
	}

	public FinanceTransaction getFinanceTransaction() {
		return get(Properties.FINANCE_TRANSACTION);
	}

	public Price getAmount() {
		BigDecimal amount = get(Properties.AMOUNT);
		return amount == null ? Price.ZERO_DOLLAR : new Price(amount.doubleValue(), 0.0);
	}

	public DebtorSale getDebtorSale() {
		return get(Properties.DEBTOR_SALE);
	}

	public void setDebtorSale(DebtorSale sale) {
		set(Properties.DEBTOR_SALE, sale);
	}

	public boolean hasDebtorSale() {
		return getLinkID(Properties.DEBTOR_SALE) != null || get(Properties.DEBTOR_SALE) != null;
	}

	public Date getCreationTime() {
		return get(Properties.CREATION_TIME);
	}

	public boolean isRefunded() {
		return get(Properties.REFUNDED);
	}

	public void setRefunded(boolean refunded) {
		set(Properties.REFUNDED, refunded);
	}

	/** Its money was applied to an account: a saved, active payment there was moved from its finance transaction. */
	public boolean isMoved() {
		FinanceTransaction txn = getFinanceTransaction();
		return txn != null && txn.isPersistent() && PersistenceManager.getObject(FinanceTransaction.class, Query.select(FinanceTransaction.class)
				.equals(FinanceTransaction.Properties.MOVED_TRANSACTION, txn).equals(FinanceTransaction.Properties.SYSTEM_STATE, "ACTIVE").toString()) != null;
	}

	public String getLabel() {
		FinanceTransaction txn = getFinanceTransaction();
		return (txn == null ? "" : txn.getLabel() + " ") + getAmount();
	}
}
