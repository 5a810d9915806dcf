// Stand-in for ordermate.services.finance.transactions.FinanceTransactionFactory, a class of the missing framework.
package ordermate.services.finance.transactions;

public class FinanceTransactionFactory {
}
