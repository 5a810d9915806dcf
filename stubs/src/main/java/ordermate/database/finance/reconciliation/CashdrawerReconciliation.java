// Stand-in for ordermate.database.finance.reconciliation.CashdrawerReconciliation, a class of the missing framework.
package ordermate.database.finance.reconciliation;

public class CashdrawerReconciliation {
}
