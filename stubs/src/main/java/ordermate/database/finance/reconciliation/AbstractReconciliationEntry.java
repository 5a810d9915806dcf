// Stand-in for ordermate.database.finance.reconciliation.AbstractReconciliationEntry, a class of the missing framework.
package ordermate.database.finance.reconciliation;

public class AbstractReconciliationEntry {
	public static class RecEntryType {
	}
}
