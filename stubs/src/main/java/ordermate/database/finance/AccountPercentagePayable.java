// Stand-in for ordermate.database.finance.AccountPercentagePayable: one share of an account split by percentage; the last share takes what is left, so no cent is lost.
package ordermate.database.finance;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.util.Price;
import ordermate.database.Payable;
import ordermate.database.docket.FinanceTransactionDocket;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.sales.ItemGroup;

public class AccountPercentagePayable implements Payable {
	private final ItemGroup account;
	private final double share;
	private final Price total;
	private final int number;
	private final List<FinanceTransaction> transactions = new ArrayList<FinanceTransaction>();

	/**
	 * Share number (from 1) of the account, its fraction (0.25) and price; the last share owes all that the account
	 * still has due.
	 */
	public AccountPercentagePayable(ItemGroup account, double share, Price price, int number, boolean last) {
		this.account = account;
		this.share = share;
		this.number = number;
		this.total = last ? new Price(account.getTotal().subtract(account.getPaid()), 0.01) : price;
	}

	/** The account shared. */
	public ItemGroup getItemGroup() {
		return account;
	}

	/** The share, plus the surcharges of the cards that paid it. */
	public Price getTotal() {
		Price result = total;
		for (FinanceTransaction txn : transactions) {
			if (txn.isActive()) {
				result = result.add(txn.getSurcharge());
			}
		}
		return result;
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
		account.addFinanceTransaction(transaction);
	}

	public void removeFinanceTransaction(FinanceTransaction transaction) {
		transactions.remove(transaction);
		account.removeFinanceTransaction(transaction);
	}

	public boolean hasEftposDockets() {
		return !getEftposDockets().isEmpty();
	}

	public List<FinanceTransactionDocket> getEftposDockets() {
		return SplitItemGroup.docketsOf(account, transactions);
	}

	/** A share is paid in full. */
	public boolean isPaidModifiable() {
		return false;
	}

	public void pay() {
		account.pay();
	}

	public void save() {
		account.save();
	}

	public String getLabel() {
		return "Payment " + number + " (" + Math.round(share * 1000) / 10.0 + "%) of " + account.getLabel() + ": " + total;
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
