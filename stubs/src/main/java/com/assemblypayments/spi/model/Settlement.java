// Stand-in for com.assemblypayments.spi.model.Settlement, of the Assembly Payments SPI library: reads a settlement response message.
package com.assemblypayments.spi.model;

import java.util.Date;
import java.util.List;

public class Settlement {
	private final Message message;

	public Settlement(Message message) {
		this.message = message;
	}

	private Object get(String key) {
		return message.getData().get(key);
	}

	public String getResponseText() {
		return (String) get("host_response_text");
	}

	public String getMerchantReceipt() {
		return (String) get("merchant_receipt");
	}

	public Date getPeriodStartTime() {
		return (Date) get("settlement_period_start_time");
	}

	public Date getPeriodEndTime() {
		return (Date) get("settlement_period_end_time");
	}

	public Date getTriggeredTime() {
		return (Date) get("settlement_triggered_time");
	}

	public String getTransactionRange() {
		return (String) get("transaction_range");
	}

	public String getTerminalId() {
		return (String) get("terminal_id");
	}

	/** Count of transactions. */
	public int getTotalCount() {
		return (Integer) get("accumulated_total_count");
	}

	/** In cents. */
	public int getTotalValue() {
		return (Integer) get("accumulated_total_value");
	}

	public int getSettleByAcquirerCount() {
		return (Integer) get("accumulated_settle_by_acquirer_count");
	}

	public int getSettleByAcquirerValue() {
		return (Integer) get("accumulated_settle_by_acquirer_value");
	}

	@SuppressWarnings("unchecked")
	public Iterable<SchemeSettlementEntry> getSchemeSettlementEntries() {
		return (List<SchemeSettlementEntry>) get("schemes");
	}
}
