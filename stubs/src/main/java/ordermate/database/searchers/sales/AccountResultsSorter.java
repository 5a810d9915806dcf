// Stand-in for ordermate.database.searchers.sales.AccountResultsSorter, a class of the missing framework.
package ordermate.database.searchers.sales;

public class AccountResultsSorter {
}
