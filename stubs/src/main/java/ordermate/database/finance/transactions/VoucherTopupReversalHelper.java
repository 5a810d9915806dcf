// Stand-in for ordermate.database.finance.transactions.VoucherTopupReversalHelper, a class of the missing framework.
package ordermate.database.finance.transactions;

public class VoucherTopupReversalHelper {
}
