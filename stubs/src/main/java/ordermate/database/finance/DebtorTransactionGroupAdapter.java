// Stand-in for ordermate.database.finance.DebtorTransactionGroupAdapter: a payment into a debtor seen as an item group (the items of the sales it pays), e.g. to print its receipt.
package ordermate.database.finance;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.Payable;
import ordermate.database.docket.FinanceTransactionDocket;
import ordermate.database.finance.debtors.DebtorPaymentAgent;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.ItemHelper;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.database.users.User;

public class DebtorTransactionGroupAdapter implements ItemGroup {
	private final DebtorPaymentAgent agent;
	private final ItemHelper helper = new ItemHelper(this);

	public DebtorTransactionGroupAdapter(DebtorPaymentAgent agent) {
		this.agent = agent;
	}

	/** The account of the first sale paid, or null. */
	public Account getAccount() {
		List<DebtorSale> sales = agent.getSales();
		return sales.isEmpty() ? null : sales.get(0).getSaleAccount();
	}

	/** The items of the sales paid (or paid back). */
	public List<SalesLineItem> getItems() {
		List<SalesLineItem> items = new ArrayList<SalesLineItem>();
		for (DebtorSale sale : agent.getSales()) {
			items.addAll(sale.getSaleAccount().getItems());
		}
		return items;
	}

	public List<SalesLineItem> getAllItemsModifiable() {
		return getItems();
	}

	public Payable.PaidState getPaidState() {
		return agent.getPaidState();
	}

	public Price getTotal() {
		return agent.getTotal();
	}

	public Price getPaid() {
		return agent.getPaid();
	}

	public Price getDue() {
		return agent.getDue();
	}

	public List<FinanceTransaction> getFinanceTransactions() {
		return agent.getFinanceTransactions();
	}

	public void addFinanceTransaction(FinanceTransaction transaction) {
		agent.addFinanceTransaction(transaction);
	}

	public void removeFinanceTransaction(FinanceTransaction transaction) {
		agent.removeFinanceTransaction(transaction);
	}

	public boolean hasEftposDockets() {
		return agent.hasEftposDockets();
	}

	public List<FinanceTransactionDocket> getEftposDockets() {
		return agent.getEftposDockets();
	}

	public boolean isPaidModifiable() {
		return agent.isPaidModifiable();
	}

	public void pay() {
		agent.pay();
	}

	public void save() {
		agent.save();
	}

	public Long getID() {
		return getAccount() == null ? null : getAccount().getID();
	}

	public boolean isPersistent() {
		return getAccount() != null && getAccount().isPersistent();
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
		return false;
	}

	public Customer getCustomer() {
		return getAccount() == null ? null : getAccount().getCustomer();
	}

	public boolean hasCustomer() {
		return getCustomer() != null;
	}

	public List<SalesLineItem> setCustomer(Customer customer, EventContext context) {
		return new ArrayList<SalesLineItem>();
	}

	public int getNumPatrons() {
		return getAccount() == null ? 0 : getAccount().getNumPatrons();
	}

	public boolean usesSeatNums() {
		return false;
	}

	public boolean isOpen() {
		return false;
	}

	public User getUser() {
		return getAccount() == null ? null : getAccount().getUser();
	}

	public boolean lock(User user) {
		return true;
	}

	public void unlock() {
	}

	public String getLabel() {
		return agent.getLabel();
	}

	/** Prints the payment's receipt on each printer (as the user at the terminal): the debtor, the items of the sales paid, its total, paid and due. */
	public void printReceiptDockets(User user, Terminal terminal, List<VirtualPrinter> printers) {
		String receipt = Account.getReceiptText(this, new SellableWrapperFactory().getSellables(getItems()), user, terminal);
		for (VirtualPrinter printer : printers) {
			printer.printDocket(getLabel(), receipt);
		}
	}

	public String getIcon() {
		return agent.getIcon();
	}

	public Color getBackgroundColor() {
		return agent.getBackgroundColor();
	}

	public Color getForegroundColor() {
		return agent.getForegroundColor();
	}
}
