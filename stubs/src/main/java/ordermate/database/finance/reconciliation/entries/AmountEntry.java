// Stand-in for the single-amount entries of ordermate.database.finance.reconciliation: the float, the cash out counted, an overring.
package ordermate.database.finance.reconciliation.entries;

import ordermate.database.finance.reconciliation.AbstractReconciliationEntry;

public class AmountEntry extends AbstractReconciliationEntry {
	public static final String DISCRIMINATOR_VALUE = "AMOUNT";

	public AmountEntry() {
	}

	public AmountEntry(RecEntryType type) {
		super(type);
	}
}
