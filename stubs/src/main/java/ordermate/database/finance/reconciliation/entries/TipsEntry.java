// Stand-in for ordermate.database.finance.reconciliation.entries.TipsEntry, a class of the missing framework.
package ordermate.database.finance.reconciliation.entries;

public class TipsEntry {
}
