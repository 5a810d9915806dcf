// Stand-in for ordermate.database.finance.transactions.DebtorAdjustmentTransaction, a class of the missing framework.
package ordermate.database.finance.transactions;

public class DebtorAdjustmentTransaction {
}
