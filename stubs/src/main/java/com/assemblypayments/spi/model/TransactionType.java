// Stand-in for com.assemblypayments.spi.model.TransactionType, of the Assembly Payments SPI library: the kinds of transaction flow.
package com.assemblypayments.spi.model;

public enum TransactionType {
	PURCHASE, REFUND, CASHOUT_ONLY, SETTLE, SETTLEMENT_ENQUIRY
}
