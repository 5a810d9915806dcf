// Stand-in for ordermate.database.reports.tax.TaxCodeReportItem: the tax of one tax code in a report.
package ordermate.database.reports.tax;

import java.io.Serializable;

import au.com.ordermate.util.Price;
import ordermate.database.finance.tax.TaxCode;

public class TaxCodeReportItem implements Serializable {
	private final TaxCode taxCode;
	private final Price amount;

	public TaxCodeReportItem(TaxCode taxCode, Price amount) {
		this.taxCode = taxCode;
		this.amount = amount;
	}

	public TaxCode getTaxCode() {
		return taxCode;
	}

	public Price getAmount() {
		return amount;
	}
}
