// Stand-in for ordermate.database.finance.reconciliation.entries.WebEntry, a class of the missing framework.
package ordermate.database.finance.reconciliation.entries;

public class WebEntry {
}
