// Stand-in for com.assemblypayments.spi.model.Message, a message of the Assembly Payments SPI library: its event, its data and its error.
package com.assemblypayments.spi.model;

import java.util.Map;

public class Message {
	public enum SuccessState {
		SUCCESS, FAILED, UNKNOWN
	}

	private final String eventName;
	private final Map<String, Object> data;
	private final String error;

	public Message(String eventName, Map<String, Object> data, String error) {
		this.eventName = eventName;
		this.data = data;
		this.error = error;
	}

	public String getEventName() {
		return eventName;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public String getError() {
		return error;
	}

	public SuccessState getSuccessState() {
		return error == null ? SuccessState.SUCCESS : SuccessState.FAILED;
	}
}
