// Stand-in for ordermate.database.searchers.reports.vouchers.VoucherTransactionSearcher, a class of the missing framework.
package ordermate.database.searchers.reports.vouchers;

public class VoucherTransactionSearcher {
}
