// Stand-in for ordermate.database.finance.debtors.DebtorsSummary: what a set of debtors owes, overall and by age of the unpaid sales.
package ordermate.database.finance.debtors;

import java.util.Date;
import java.util.List;

import au.com.ordermate.util.Price;
import ordermate.database.finance.debtors.transactions.DebtorSale;

/** Ages count from each unpaid sale's date: current is under 30 days, then 30-59, 60-89 and 90 or more. */
public class DebtorsSummary {
	private static final long DAY = 24L * 60 * 60 * 1000;

	private Price outstanding = Price.ZERO_DOLLAR;
	private Price overdue = Price.ZERO_DOLLAR;
	private Price current = Price.ZERO_DOLLAR;
	private Price thirtyDays = Price.ZERO_DOLLAR;
	private Price sixtyDays = Price.ZERO_DOLLAR;
	private Price sixtyPlusDays = Price.ZERO_DOLLAR;

	public static DebtorsSummary summarize(List debtors) {
		DebtorsSummary summary = new DebtorsSummary();
		Date now = new Date();
		for (Object element : debtors) {
			AbstractDebtor debtor = (AbstractDebtor) element;
			summary.outstanding = summary.outstanding.add(debtor.getAmountOutstanding());
			for (DebtorSale sale : debtor.getUnpaidSales()) {
				Price owing = sale.getOwing();
				if (debtor.getDueDate(sale.getSaleDate()).before(now)) {
					summary.overdue = summary.overdue.add(owing);
				}
				long days = (now.getTime() - sale.getSaleDate().getTime()) / DAY;
				if (days < 30) {
					summary.current = summary.current.add(owing);
				} else if (days < 60) {
					summary.thirtyDays = summary.thirtyDays.add(owing);
				} else if (days < 90) {
					summary.sixtyDays = summary.sixtyDays.add(owing);
				} else {
					summary.sixtyPlusDays = summary.sixtyPlusDays.add(owing);
				}
			}
		}
		return summary;
	}

	public Price getOutstanding() {
		return outstanding;
	}

	public Price getOverdue() {
		return overdue;
	}

	public Price getCurrent() {
		return current;
	}

	public Price getThirtyDays() {
		return thirtyDays;
	}

	public Price getSixtyDays() {
		return sixtyDays;
	}

	public Price getSixtyPlusDays() {
		return sixtyPlusDays;
	}
}
