// Stand-in for ordermate.database.finance.reconciliation.entries.ActualCashEntry: the cash counted of one coin or note.
package ordermate.database.finance.reconciliation.entries;

import ordermate.database.finance.Denomination;
import ordermate.database.finance.reconciliation.AbstractReconciliationEntry;

public class ActualCashEntry extends AbstractReconciliationEntry {
	public static final String DISCRIMINATOR_VALUE = "CASH";

	public static class Properties extends AbstractReconciliationEntry.Properties {
		public static final Property<Denomination> DENOMINATION = new Property<Denomination>(ActualCashEntry.class, "denomination", Denomination.class);
	}

	public ActualCashEntry() {
	}

	public ActualCashEntry(Denomination denomination) {
		super(RecEntryType.ACTUAL_CASH);
		set(Properties.DENOMINATION, denomination);
	}

	public Denomination getDenomination() {
		return get(Properties.DENOMINATION);
	}
}
