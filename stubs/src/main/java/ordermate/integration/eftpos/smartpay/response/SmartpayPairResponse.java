// Stand-in for ordermate.integration.eftpos.smartpay.response.SmartpayPairResponse: the answer to a Smartpay pairing, an error text when it failed.
package ordermate.integration.eftpos.smartpay.response;

public class SmartpayPairResponse {
	private final String error;

	public SmartpayPairResponse(String error) {
		this.error = error;
	}

	/** Null when paired. */
	public String getError() {
		return error;
	}
}
