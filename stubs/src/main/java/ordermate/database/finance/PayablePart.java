// Part of the stand-ins of ordermate.database.finance: a part of a bill paid on its own (a split bill, a percentage share); its payments are the whole bill's too. Shared by SplitItemGroup and AccountPercentagePayable.
package ordermate.database.finance;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.util.Price;
import ordermate.database.Payable;
import ordermate.database.docket.FinanceTransactionDocket;
import ordermate.database.finance.transactions.FinanceTransaction;

abstract class PayablePart implements Payable {
	private final Payable whole;
	/** The payments made on this part. */
	private final List<FinanceTransaction> transactions = new ArrayList<FinanceTransaction>();

	PayablePart(Payable whole) {
		this.whole = whole;
	}

	public Price getPaid() {
		return FinanceTransaction.getActivePaid(transactions);
	}

	public Price getDue() {
		return getTotal().subtract(getPaid());
	}

	public Payable.PaidState getPaidState() {
		return Payable.PaidState.forDue(getDue());
	}

	public List<FinanceTransaction> getFinanceTransactions() {
		return transactions;
	}

	public void addFinanceTransaction(FinanceTransaction transaction) {
		transactions.add(transaction);
		whole.addFinanceTransaction(transaction);
	}

	public void removeFinanceTransaction(FinanceTransaction transaction) {
		transactions.remove(transaction);
		whole.removeFinanceTransaction(transaction);
	}

	public boolean hasEftposDockets() {
		return !getEftposDockets().isEmpty();
	}

	/** The EFTPOS dockets of the whole that belong to this part's payments. */
	public List<FinanceTransactionDocket> getEftposDockets() {
		List<FinanceTransactionDocket> dockets = new ArrayList<FinanceTransactionDocket>();
		for (FinanceTransactionDocket docket : whole.getEftposDockets()) {
			if (transactions.contains(docket.getFinanceTransaction())) {
				dockets.add(docket);
			}
		}
		return dockets;
	}

	/** Saves the payments with the whole; the whole, once paid, is closed by the save that follows its payment (as after a split bill). */
	public void pay() {
		whole.save();
	}

	public void save() {
		whole.save();
	}

	public String getIcon() {
		return null;
	}

	public Color getBackgroundColor() {
		return getPaidState() == Payable.PAID ? PAID_COLOR : null;
	}

	public Color getForegroundColor() {
		return null;
	}
}
