// Stand-in for com.assemblypayments.spi.model.SchemeSettlementEntry, of the Assembly Payments SPI library: the settled totals of one card scheme.
package com.assemblypayments.spi.model;

public class SchemeSettlementEntry {
	private final String schemeName;
	private final boolean settleByAcquirer;
	private final int totalCount;
	private final int totalValue;

	public SchemeSettlementEntry(String schemeName, boolean settleByAcquirer, int totalCount, int totalValue) {
		this.schemeName = schemeName;
		this.settleByAcquirer = settleByAcquirer;
		this.totalCount = totalCount;
		this.totalValue = totalValue;
	}

	public String toString() {
		return "SchemeName: " + schemeName + ", SettleByAcquirer: " + settleByAcquirer + ", TotalCount: " + totalCount + ", TotalValue: " + totalValue / 100.0;
	}
}
