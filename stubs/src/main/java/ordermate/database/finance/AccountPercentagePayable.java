// Stand-in for ordermate.database.finance.AccountPercentagePayable: one share of an account split by percentage; the last share takes what is left, so no cent is lost.
package ordermate.database.finance;

import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.sales.ItemGroup;

public class AccountPercentagePayable extends PayablePart {
	private final ItemGroup account;
	private final double share;
	private final Price total;
	private final int number;

	/**
	 * Share number (from 1) of the account, its fraction (0.25) and price; the last share owes all that the account
	 * still has due.
	 */
	public AccountPercentagePayable(ItemGroup account, double share, Price price, int number, boolean last) {
		super(account);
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
		for (FinanceTransaction txn : getFinanceTransactions()) {
			if (txn.isActive()) {
				result = result.add(txn.getSurcharge());
			}
		}
		return result;
	}

	/** A share is paid in full. */
	public boolean isPaidModifiable() {
		return false;
	}

	public String getLabel() {
		return "Payment " + number + " (" + Math.round(share * 1000) / 10.0 + "%) of " + account.getLabel() + ": " + total;
	}
}
