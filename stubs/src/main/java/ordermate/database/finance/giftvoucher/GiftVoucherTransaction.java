// Stand-in for ordermate.database.finance.giftvoucher.GiftVoucherTransaction, a class of the missing framework.
package ordermate.database.finance.giftvoucher;

public class GiftVoucherTransaction {
}
