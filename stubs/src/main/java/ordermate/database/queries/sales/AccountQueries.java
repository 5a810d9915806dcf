// Stand-in for ordermate.database.queries.sales.AccountQueries, a class of the missing framework.
package ordermate.database.queries.sales;

public class AccountQueries {
}
