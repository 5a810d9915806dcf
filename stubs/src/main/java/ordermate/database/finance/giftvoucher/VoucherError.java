// Stand-in for ordermate.database.finance.giftvoucher.VoucherError, a class of the missing framework.
package ordermate.database.finance.giftvoucher;

public class VoucherError {
}
