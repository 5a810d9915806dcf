/*
 * Builds the outstanding-items docket as plain text and returns it as one string. The string holds
 * a header with the debtor's label, one line per unpaid item (quantity, item label and total
 * price), a summed total, a note, a timestamp and a footer line.
 */
package zennerex.gui.screens.debtor.debtortransactions;

import au.com.ordermate.util.Price;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.reports.debtor.DebtorOutstandingItemsReport;

class DebtorDocketHelper {

	// Builds the outstanding items docket; items may be partially paid
	protected static String buildDocketXML(AbstractDebtor debtor,
			List<DebtorOutstandingItemsReport> allUnpaidItems) {
		StringBuilder docketText = new StringBuilder();
		docketText.append("Outstanding Debtor Sales Report");
		docketText.append("\n\n");
		docketText.append("Debtor Name: ").append(debtor.getLabel());
		docketText.append("\n\n");
		// Sums each item's total price as a double. With an empty list the loop never runs, so the
		// total is built from 0.
		double totalValue = 0;
		for (DebtorOutstandingItemsReport report : allUnpaidItems) {
			docketText.append(report.getQty()).append(" x ")
					.append(report.getInventoryItem().getLabel()).append(" - ")
					.append(report.getTotalPrice());
			docketText.append("\n");
			totalValue += report.getTotalPrice().doubleValue();
		}
		docketText.append("\n\n").append("Total: ")
				.append(new Price(totalValue, 0.01)).append("\n\n")
				.append("Some items shown may be partially paid.");

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
		// One Date feeds both formats, so the date part and the clock part come from the same
		// instant.
		Date currentTime = new Date();
		docketText.append("\n\n" + dateFormat.format(currentTime) + " "
				+ timeFormat.format(currentTime) + "\n");
		docketText.append("Powered By PosVendor www.posvendor.example\n");
		return docketText.toString();
	}
}
