// Stand-in for ordermate.services.finance.debtors.DebtorDateFilterStrategy, a framework enum: which date of a debtor sale a date filter tests.
package ordermate.services.finance.debtors;

import java.util.Date;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.transactions.DebtorSale;

public enum DebtorDateFilterStrategy {
	/** The day of the sale (its invoice). */
	InvoiceDate {
		public Date getDate(DebtorSale sale, AbstractDebtor debtor) {
			return sale.getSaleDate();
		}
	};

	public abstract Date getDate(DebtorSale sale, AbstractDebtor debtor);
}
