// Stand-in for ordermate.database.queries.finance.voucher.VoucherQueries, a class of the missing framework.
package ordermate.database.queries.finance.voucher;

public class VoucherQueries {
}
