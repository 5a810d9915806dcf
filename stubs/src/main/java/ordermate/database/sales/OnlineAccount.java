// Stand-in for ordermate.database.sales.OnlineAccount, a class of the missing framework.
package ordermate.database.sales;

public class OnlineAccount {
}
