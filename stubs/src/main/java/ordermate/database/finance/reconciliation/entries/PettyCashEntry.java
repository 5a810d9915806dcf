// Stand-in for ordermate.database.finance.reconciliation.entries.PettyCashEntry, a class of the missing framework.
package ordermate.database.finance.reconciliation.entries;

public class PettyCashEntry {
}
