// Stand-in for ordermate.database.finance.giftvoucher.VoucherValidationUtil, a class of the missing framework.
package ordermate.database.finance.giftvoucher;

public class VoucherValidationUtil {
}
