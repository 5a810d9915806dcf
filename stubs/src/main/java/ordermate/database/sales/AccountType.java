// Stand-in for ordermate.database.sales.AccountType, a class of the missing framework.
package ordermate.database.sales;

public class AccountType {
}
