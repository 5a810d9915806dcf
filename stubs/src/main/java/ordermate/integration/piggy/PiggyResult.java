// Stand-in for ordermate.integration.piggy.PiggyResult: the outcome of one call to the property system: HTTP status, message, body, and the exception if the call failed.
package ordermate.integration.piggy;

import au.com.ordermate.xmlintegration.piggy.PiggyResponse;

public class PiggyResult {
	private final int statusCode;
	private final String statusMessage;
	private final PiggyResponse piggyResponse;
	private final Exception exception;

	public PiggyResult(int statusCode, String statusMessage, PiggyResponse piggyResponse, Exception exception) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
		this.piggyResponse = piggyResponse;
		this.exception = exception;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public PiggyResponse getPiggyResponse() {
		return piggyResponse;
	}

	public Exception getException() {
		return exception;
	}

	/** The call went through (HTTP 2xx). */
	public boolean isSuccess() {
		return statusCode >= 200 && statusCode < 300;
	}
}
