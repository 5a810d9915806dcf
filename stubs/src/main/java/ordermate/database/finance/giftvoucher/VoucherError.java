// Stand-in for ordermate.database.finance.giftvoucher.VoucherError: why a voucher request was refused.
package ordermate.database.finance.giftvoucher;

public enum VoucherError {
	NOT_FOUND("The voucher could not be found."),
	EXPIRED("The voucher has expired."),
	INSUFFICIENT_FUNDS("The voucher does not hold enough for this amount."),
	CANNOT_CREATE("The voucher could not be created."),
	CANNOT_GENERATE("A voucher number could not be generated."),
	SERVER_ERROR("The voucher server could not complete the request.");

	private final String explanation;

	VoucherError(String explanation) {
		this.explanation = explanation;
	}

	public String getExplanation() {
		return explanation;
	}
}
