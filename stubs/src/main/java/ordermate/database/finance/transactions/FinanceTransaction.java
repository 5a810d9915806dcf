// Stand-in for ordermate.database.finance.transactions.FinanceTransaction, a class of the missing framework.
package ordermate.database.finance.transactions;

public class FinanceTransaction {
}
