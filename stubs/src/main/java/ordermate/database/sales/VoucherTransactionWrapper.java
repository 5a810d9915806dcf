// Stand-in for ordermate.database.sales.VoucherTransactionWrapper, a class of the missing framework.
package ordermate.database.sales;

public class VoucherTransactionWrapper {
}
