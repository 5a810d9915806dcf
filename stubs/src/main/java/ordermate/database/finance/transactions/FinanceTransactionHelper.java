// Stand-in for ordermate.database.finance.transactions.FinanceTransactionHelper, a class of the missing framework.
package ordermate.database.finance.transactions;

public class FinanceTransactionHelper {
}
