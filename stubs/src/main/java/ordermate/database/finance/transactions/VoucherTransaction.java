// Stand-in for ordermate.database.finance.transactions.VoucherTransaction, a class of the missing framework.
package ordermate.database.finance.transactions;

public class VoucherTransaction {
}
