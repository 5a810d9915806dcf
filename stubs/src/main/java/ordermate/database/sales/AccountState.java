// Stand-in for ordermate.database.sales.AccountState, a class of the missing framework.
package ordermate.database.sales;

public class AccountState {
}
