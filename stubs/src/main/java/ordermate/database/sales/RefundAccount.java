// Stand-in for ordermate.database.sales.RefundAccount, a class of the missing framework.
package ordermate.database.sales;

public class RefundAccount {
}
