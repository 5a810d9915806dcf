// Stand-in for ordermate.database.finance.reconciliation.entries.WebEntry: the takings of one web payment unit counted.
package ordermate.database.finance.reconciliation.entries;

import ordermate.database.finance.reconciliation.AbstractReconciliationEntry;
import ordermate.database.finance.transactions.FinanceUnit;

public class WebEntry extends AbstractReconciliationEntry {
	public static final String DISCRIMINATOR_VALUE = "WEB";

	public WebEntry() {
	}

	public WebEntry(FinanceUnit unit) {
		super(RecEntryType.WEB);
		setFinanceUnit(unit);
	}
}
