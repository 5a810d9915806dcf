// Stand-in for ordermate.database.finance.transactions.VoucherTransactionHelper, a class of the missing framework.
package ordermate.database.finance.transactions;

public class VoucherTransactionHelper {
}
