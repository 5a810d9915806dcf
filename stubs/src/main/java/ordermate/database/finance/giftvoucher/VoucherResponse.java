// Stand-in for ordermate.database.finance.giftvoucher.VoucherResponse, a class of the missing framework.
package ordermate.database.finance.giftvoucher;

public class VoucherResponse {
}
