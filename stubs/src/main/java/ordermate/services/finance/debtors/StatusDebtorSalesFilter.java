// Stand-in for ordermate.services.finance.debtors.StatusDebtorSalesFilter: keeps the debtor sales of a payment status (Paid, Outstanding, Overdue, Zero; All or DEFAULT keep every one), within a date range when one is set.
package ordermate.services.finance.debtors;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.Price;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.transactions.DebtorSale;

public class StatusDebtorSalesFilter {
	private String paymentStatus;
	private DebtorDateFilterStrategy dateFilterStrategy;
	private Date date;
	private Date endDate;

	public void setPaymentStatus(String status) {
		paymentStatus = status;
	}

	public void setDateFilterStrategy(DebtorDateFilterStrategy strategy) {
		dateFilterStrategy = strategy;
	}

	/** The first day kept (from its start); null: no lower bound. */
	public void setDate(Date date) {
		this.date = date;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public List<DebtorSale> filter(List<DebtorSale> sales, AbstractDebtor debtor) {
		List<DebtorSale> kept = new ArrayList<DebtorSale>();
		for (DebtorSale sale : sales) {
			if (hasStatus(sale, debtor) && inRange(sale, debtor)) {
				kept.add(sale);
			}
		}
		return kept;
	}

	private boolean hasStatus(DebtorSale sale, AbstractDebtor debtor) {
		boolean owing = sale.getOwing().greaterThan(Price.ZERO_NO_ROUND);
		if ("Paid".equals(paymentStatus)) {
			return !owing && !sale.getAmount().isZero();
		} else if ("Outstanding".equals(paymentStatus)) {
			return owing;
		} else if ("Overdue".equals(paymentStatus)) {
			return owing && debtor.getDueDate(sale.getSaleDate()).before(new Date());
		} else if ("Zero".equals(paymentStatus)) {
			return sale.getAmount().isZero();
		}
		return true;
	}

	private boolean inRange(DebtorSale sale, AbstractDebtor debtor) {
		if (dateFilterStrategy == null) {
			return true;
		}
		Date when = dateFilterStrategy.getDate(sale, debtor);
		return (date == null || !when.before(DateTimeUtils.getStartOfDay(date))) && (endDate == null || !when.after(endDate));
	}
}
