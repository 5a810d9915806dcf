// Stand-in for ordermate.database.finance.SplitItemGroup: some items of an account paid as a bill of their own (split bill); it owes exactly their price.
package ordermate.database.finance;

import java.util.List;

import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.ItemHelper;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesLineItemWrapper;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.database.users.User;

public class SplitItemGroup extends PayablePart implements ItemGroup {
	private final Account account;
	private final List<Sellable> sellables;
	/** An item added to the bill (the card payment marker) is one of its items, paid by its payments, and leaves it when removed. */
	private final ItemHelper helper = new ItemHelper(this) {
		public void addItem(SalesLineItem item) {
			super.addItem(item);
			sellables.add(new SalesLineItemWrapper(item));
			for (FinanceTransaction transaction : getFinanceTransactions()) {
				item.addSplitPayment(transaction);
			}
		}

		public void removeItem(SalesLineItem item, EventContext context) {
			super.removeItem(item, context);
			sellables.remove(new SalesLineItemWrapper(item));
		}
	};

	public SplitItemGroup(Account account, List<Sellable> sellables) {
		super(account);
		this.account = account;
		this.sellables = sellables;
	}

	public Account getAccount() {
		return account;
	}

	/** The sold lines of the bill (a combo as one line, at its price). */
	public List<SalesLineItem> getItems() {
		return new SellableWrapperFactory().getSellingObjectsAs(sellables, SalesLineItem.class);
	}

	public List<SalesLineItem> getAllItemsModifiable() {
		return getItems();
	}

	/** The price of its items, adjustments included. */
	public Price getTotal() {
		Price total = Price.ZERO_DOLLAR;
		for (SalesLineItem item : getItems()) {
			total = total.add(item.getPrice());
		}
		return total;
	}

	/** The payment marks the bill's items paid too. */
	public void addFinanceTransaction(FinanceTransaction transaction) {
		super.addFinanceTransaction(transaction);
		for (SalesLineItem item : getItems()) {
			item.addSplitPayment(transaction);
		}
	}

	public void removeFinanceTransaction(FinanceTransaction transaction) {
		super.removeFinanceTransaction(transaction);
		for (SalesLineItem item : getItems()) {
			item.removeSplitPayment(transaction);
		}
	}

	public boolean isPaidModifiable() {
		return true;
	}

	public Long getID() {
		return account.getID();
	}

	public boolean isPersistent() {
		return account.isPersistent();
	}

	public ItemHelper getItemHelper() {
		return helper;
	}

	public ItemHelper getPriceAdjHelper() {
		return helper;
	}

	public List<SalesPriceAdjustment> getPriceAdjustments() {
		return helper.getPriceAdjustments();
	}

	/** Takes the adjustment off every item it was applied to, and deletes it. */
	public void removePriceAdjustment(SalesPriceAdjustment adjustment, EventContext context) {
		adjustment.remove(context);
	}

	public boolean isDiscounted() {
		return helper.isDiscounted();
	}

	public boolean allowsAdvancedPriceAdjustments() {
		return account.allowsAdvancedPriceAdjustments();
	}

	public Customer getCustomer() {
		return account.getCustomer();
	}

	public boolean hasCustomer() {
		return getCustomer() != null;
	}

	public List<SalesLineItem> setCustomer(Customer customer, EventContext context) {
		return account.setCustomer(customer, context);
	}

	public int getNumPatrons() {
		return account.getNumPatrons();
	}

	public boolean usesSeatNums() {
		return account.usesSeatNums();
	}

	public boolean isOpen() {
		return account.isOpen();
	}

	public User getUser() {
		return account.getUser();
	}

	public boolean lock(User user) {
		return account.lock(user);
	}

	public void unlock() {
		account.unlock();
	}

	public String getLabel() {
		return account.getLabel() + " (split " + getTotal() + ")";
	}
}
