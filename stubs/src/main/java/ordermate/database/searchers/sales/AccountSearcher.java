// Stand-in for ordermate.database.searchers.sales.AccountSearcher, a class of the missing framework.
package ordermate.database.searchers.sales;

public class AccountSearcher {
}
