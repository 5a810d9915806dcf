// Stand-in for ordermate.database.Payable: something that is paid by finance transactions (an account, a split, a debtor payment).
package ordermate.database;

import java.util.List;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.Price;
import ordermate.database.docket.FinanceTransactionDocket;
import ordermate.database.finance.transactions.FinanceTransaction;

public interface Payable extends Displayable {
	enum PaidState {
		PAID, NOT_PAID, CREDIT, UNPAYABLE, UNPAYABLE_BY_ROUNDING;

		/** Paid when nothing is due, credit when paid over, else not paid. */
		public static PaidState forDue(Price due) {
			if (due.isZero()) {
				return PAID;
			}
			return due.doubleValue() < 0 ? CREDIT : NOT_PAID;
		}
	}

	PaidState PAID = PaidState.PAID;
	PaidState NOT_PAID = PaidState.NOT_PAID;
	/** Paid more than due. */
	PaidState CREDIT = PaidState.CREDIT;
	/** Nothing can be paid on it. */
	PaidState UNPAYABLE = PaidState.UNPAYABLE;
	/** What is left is below the smallest amount that can be paid in cash. */
	PaidState UNPAYABLE_BY_ROUNDING = PaidState.UNPAYABLE_BY_ROUNDING;

	PaidState getPaidState();

	Price getTotal();

	Price getPaid();

	Price getDue();

	List<FinanceTransaction> getFinanceTransactions();

	void addFinanceTransaction(FinanceTransaction transaction);

	void removeFinanceTransaction(FinanceTransaction transaction);

	boolean hasEftposDockets();

	List<FinanceTransactionDocket> getEftposDockets();

	/** Whether the amount paid may be edited. */
	boolean isPaidModifiable();

	/** Records it as paid. */
	void pay();

	void save();
}
