// Stand-in for ordermate.database.sales.AccountItemsHelper, a class of the missing framework.
package ordermate.database.sales;

public class AccountItemsHelper {
}
