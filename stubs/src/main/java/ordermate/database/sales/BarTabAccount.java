// Stand-in for ordermate.database.sales.BarTabAccount, a class of the missing framework.
package ordermate.database.sales;

public class BarTabAccount {
}
