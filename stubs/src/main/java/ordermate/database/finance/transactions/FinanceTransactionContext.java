// Stand-in for ordermate.database.finance.transactions.FinanceTransactionContext, a class of the missing framework.
package ordermate.database.finance.transactions;

public class FinanceTransactionContext {
}
