// Stand-in for ordermate.database.finance.giftvoucher.VoucherResponse: the answer to a voucher request: approved with the transaction made, or refused with an error.
package ordermate.database.finance.giftvoucher;

import java.io.Serializable;

public class VoucherResponse implements Serializable {
	private final boolean approved;
	private final GiftVoucherTransaction txn;
	private final GiftVoucher voucher;
	private final VoucherError error;
	private final String description;

	public VoucherResponse(boolean approved, GiftVoucherTransaction txn, GiftVoucher voucher, VoucherError error, String description) {
		this.approved = approved;
		this.txn = txn;
		this.voucher = voucher;
		this.error = error;
		this.description = description;
	}

	public static VoucherResponse approved(GiftVoucherTransaction txn, GiftVoucher voucher) {
		return new VoucherResponse(true, txn, voucher, null, null);
	}

	public static VoucherResponse refused(VoucherError error, GiftVoucherTransaction txn, GiftVoucher voucher) {
		return new VoucherResponse(false, txn, voucher, error, error.getExplanation());
	}

	public boolean isApproved() {
		return approved;
	}

	public GiftVoucherTransaction getTxn() {
		return txn;
	}

	public GiftVoucher getVoucher() {
		return voucher;
	}

	public VoucherError getError() {
		return error;
	}

	public String getDescription() {
		return description;
	}
}
