// Stand-in for ordermate.integration.onlinepayment.OnlinePaymentResponse: the online payment service's answer: taken or not (and why), the amount, the payment unit, reference and source.
package ordermate.integration.onlinepayment;

import java.io.Serializable;
import java.math.BigDecimal;

public class OnlinePaymentResponse implements Serializable {
	private final boolean success;
	private final String reason;
	private final BigDecimal amount;
	private final String unit;
	private final String txnReference;
	private final String source;

	public OnlinePaymentResponse(boolean success, String reason, BigDecimal amount, String unit, String txnReference, String source) {
		this.success = success;
		this.reason = reason;
		this.amount = amount;
		this.unit = unit;
		this.txnReference = txnReference;
		this.source = source;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getReason() {
		return reason;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	/** The name of the payment unit it was taken with. */
	public String getUnit() {
		return unit;
	}

	public String getTxnReference() {
		return txnReference;
	}

	public String getSource() {
		return source;
	}

	public String toString() {
		return success ? "Paid " + amount + " by " + unit + " (" + txnReference + ")" : "Not paid: " + reason;
	}
}
