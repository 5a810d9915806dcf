// Stand-in for ordermate.database.searchers.sales.AccountSearcherWithDebtorPayments, a class of the missing framework.
package ordermate.database.searchers.sales;

public class AccountSearcherWithDebtorPayments {
}
