// Stand-in for com.assemblypayments.spi.model.TransactionFlowState, of the Assembly Payments SPI library: where a transaction flow stands, and its response once finished.
package com.assemblypayments.spi.model;

public class TransactionFlowState {
	private final TransactionType type;
	private final String displayMessage;
	private final boolean finished;
	private final Message response;

	public TransactionFlowState(TransactionType type, String displayMessage, boolean finished, Message response) {
		this.type = type;
		this.displayMessage = displayMessage;
		this.finished = finished;
		this.response = response;
	}

	public TransactionType getType() {
		return type;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}

	public boolean isFinished() {
		return finished;
	}

	/** The unit's response; null until the flow has finished. */
	public Message getResponse() {
		return response;
	}

	public Message.SuccessState getSuccess() {
		return response == null ? Message.SuccessState.UNKNOWN : response.getSuccessState();
	}
}
