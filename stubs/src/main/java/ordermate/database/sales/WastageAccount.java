// Stand-in for ordermate.database.sales.WastageAccount, a class of the missing framework.
package ordermate.database.sales;

public class WastageAccount {
}
