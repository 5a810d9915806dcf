// Stand-in for ordermate.database.finance.reconciliation.ShiftReconciliation, a class of the missing framework.
package ordermate.database.finance.reconciliation;

public class ShiftReconciliation {
}
