// Stand-in for ordermate.database.docket.FinanceTransactionDocket: the docket an EFTPOS payment printed (system_finance_transaction_docket), kept for reprinting.
package ordermate.database.docket;

import java.util.Date;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.finance.transactions.FinanceTransaction;

public class FinanceTransactionDocket extends PersistentObject {
	public static final String TABLE_NAME = "system_finance_transaction_docket";

	public static class Properties {
		public static final Property<FinanceTransaction> FINANCE_TRANSACTION = new Property<FinanceTransaction>(FinanceTransactionDocket.class,
				"financeTransaction", FinanceTransaction.class);
		public static final Property<Date> CREATION_TIME = new Property<Date>(FinanceTransactionDocket.class, "creationTime", Date.class);
		public static final Property<String> DOCKET_TEXT = new Property<String>(FinanceTransactionDocket.class, "docketText", String.class);
	}

	FinanceTransactionDocket() {
	}

	public FinanceTransactionDocket(FinanceTransaction transaction, String text) {
		set(Properties.FINANCE_TRANSACTION, transaction);
		set(Properties.CREATION_TIME, new Date());
		set(Properties.DOCKET_TEXT, text);
	}

	public FinanceTransaction getFinanceTransaction() {
		return get(Properties.FINANCE_TRANSACTION);
	}

	public String getDocketText() {
		return get(Properties.DOCKET_TEXT);
	}
}
