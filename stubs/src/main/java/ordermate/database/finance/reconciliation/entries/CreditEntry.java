// Stand-in for ordermate.database.finance.reconciliation.entries.CreditEntry: the takings of one card unit counted at the terminal.
package ordermate.database.finance.reconciliation.entries;

import ordermate.database.finance.reconciliation.AbstractReconciliationEntry;
import ordermate.database.finance.transactions.FinanceUnit;

public class CreditEntry extends AbstractReconciliationEntry {
	public static final String DISCRIMINATOR_VALUE = "CREDIT";

	public CreditEntry() {
	}

	public CreditEntry(FinanceUnit unit) {
		super(RecEntryType.CREDIT);
		setFinanceUnit(unit);
	}
}
