// Stand-in for ordermate.database.finance.transactions.FinanceTransactionHelper: how much of a card payment its refunds have given back.
package ordermate.database.finance.transactions;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;

public class FinanceTransactionHelper {
	private static final FinanceTransactionHelper INSTANCE = new FinanceTransactionHelper();

	public static FinanceTransactionHelper getInstance() {
		return INSTANCE;
	}

	/** The active refunds of the payment. */
	private List<EftposTransaction> getRefunds(FinanceTransaction txn) {
		return PersistenceManager.getObjectList(EftposTransaction.class, Query.select(EftposTransaction.class)
				.equals(EftposTransaction.Properties.REVERSED_TRANSACTION_ID, txn.getID()).active(EftposTransaction.class).toString());
	}

	/** What the refunds gave back (positive). */
	public Price getAmountRefunded(FinanceTransaction txn) {
		Price refunded = Price.ZERO_DOLLAR;
		if (txn.isPersistent()) {
			for (EftposTransaction refund : getRefunds(txn)) {
				refunded = refunded.subtract(refund.getPaid());
			}
		}
		return refunded;
	}

	public Price getAmountNotRefunded(FinanceTransaction txn) {
		return txn.getPaid().subtract(getAmountRefunded(txn));
	}

	public boolean hasPartRefunds(FinanceTransaction txn) {
		return !getAmountRefunded(txn).isZero();
	}

	public boolean isTransactionFullyRefunded(FinanceTransaction txn) {
		return hasPartRefunds(txn) && !getAmountNotRefunded(txn).greaterThan(Price.ZERO_DOLLAR);
	}
}
