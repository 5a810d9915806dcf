// Stand-in for ordermate.database.finance.giftvoucher.GiftVoucher, a class of the missing framework.
package ordermate.database.finance.giftvoucher;

public class GiftVoucher {
}
