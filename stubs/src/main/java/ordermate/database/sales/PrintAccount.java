// Stand-in for ordermate.database.sales.PrintAccount, a class of the missing framework.
package ordermate.database.sales;

public class PrintAccount {
}
