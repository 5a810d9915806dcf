// Stand-in for ordermate.database.finance.reconciliation.entries.TipsEntry: the tips counted for one kind of payment.
package ordermate.database.finance.reconciliation.entries;

import ordermate.database.finance.reconciliation.AbstractReconciliationEntry;
import ordermate.database.finance.transactions.FinanceUnit;

public class TipsEntry extends AbstractReconciliationEntry {
	public static final String DISCRIMINATOR_VALUE = "TIPS";

	public TipsEntry() {
	}

	public TipsEntry(FinanceUnit unit) {
		super(RecEntryType.TIPS);
		setFinanceUnit(unit);
	}
}
