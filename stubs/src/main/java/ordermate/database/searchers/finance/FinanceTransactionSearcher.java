// Stand-in for ordermate.database.searchers.finance.FinanceTransactionSearcher, a class of the missing framework.
package ordermate.database.searchers.finance;

public class FinanceTransactionSearcher {
}
