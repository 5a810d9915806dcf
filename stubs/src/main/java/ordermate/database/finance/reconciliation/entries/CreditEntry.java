// Stand-in for ordermate.database.finance.reconciliation.entries.CreditEntry, a class of the missing framework.
package ordermate.database.finance.reconciliation.entries;

public class CreditEntry {
}
