// Stand-in for ordermate.database.sales.Account: a sale (table, takeaway, bar tab, phone, online ...), one row of sales_account.
package ordermate.database.sales;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.Payable;
import ordermate.database.dbconstants.SystemState;
import ordermate.database.docket.FinanceTransactionDocket;
import ordermate.database.finance.Shift;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.inventory.OrderedQuantity;
import ordermate.database.misc.Course;
import ordermate.database.misc.TradingDay;
import ordermate.database.sales.coupon.SalesCouponUsage;
import ordermate.database.sales.loyalty.LoyaltyPointAdministrator;
import ordermate.database.users.User;

public class Account extends PersistentObject implements ItemGroup {
	public static final String TABLE_NAME = "sales_account";
	public static final String DISCRIMINATOR_COLUMN = "acc_class";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(Account.class, "ID", Long.class, "id");
		public static final Property<AccountType> ACCOUNT_TYPE = new Property<AccountType>(Account.class, "accountType", AccountType.class, "acc_type");
		public static final Property<AccountState> ACCOUNT_STATE = new Property<AccountState>(Account.class, "accountState", AccountState.class);
		public static final Property<Date> CREATION_DATE_TIME = new Property<Date>(Account.class, "creationDateTime", Date.class, "creation_time");
		public static final Property<Date> CLOSED_TIME = new Property<Date>(Account.class, "closedTime", Date.class);
		public static final Property<TradingDay> TRADING_DAY = new Property<TradingDay>(Account.class, "tradingDay", TradingDay.class);
		public static final Property<Shift> SHIFT = new Property<Shift>(Account.class, "shift", Shift.class);
		public static final Property<Terminal> TERMINAL = new Property<Terminal>(Account.class, "terminal", Terminal.class);
		/** Who opened the account. */
		public static final Property<User> CREATED_BY = new Property<User>(Account.class, "createdBy", User.class);
		public static final Property<Customer> CUSTOMER = new Property<Customer>(Account.class, "customer", Customer.class);
		public static final Property<AbstractDebtor> DEBTOR = new Property<AbstractDebtor>(Account.class, "debtor", AbstractDebtor.class);
		public static final Property<Integer> NUM_PATRONS = new Property<Integer>(Account.class, "numPatrons", int.class);
		public static final Property<Double> SAVED_TOTAL = new Property<Double>(Account.class, "savedTotal", Double.class);
		/** The value of the saved lines deleted from the account. */
		public static final Property<Double> DELETED_TOTAL = new Property<Double>(Account.class, "deletedTotal", Double.class);
		public static final Property<Date> DATE_DUE = new Property<Date>(Account.class, "dateDue", Date.class);
		public static final Property<Date> TIME_DUE = new Property<Date>(Account.class, "timeDue", Date.class);
		public static final Property<String> TICKET_DATA = new Property<String>(Account.class, "ticketData", String.class);
		public static final Property<String> SOURCE = new Property<String>(Account.class, "source", String.class);
		public static final Property<String> CARD_ID = new Property<String>(Account.class, "cardId", String.class);
		public static final Property<Boolean> ON_HOLD = new Property<Boolean>(Account.class, "onHold", boolean.class);
		public static final Property<Integer> DURATION = new Property<Integer>(Account.class, "duration", int.class);
		public static final Property<Terminal> LOCK_TERMINAL = new Property<Terminal>(Account.class, "lockTerminal", Terminal.class, "lock_terminal");
		public static final Property<User> LOCK_USER = new Property<User>(Account.class, "lockUser", User.class, "lock_user");
	}

	/** Items chosen in the current ordering pass, not yet added to the account. */
	private transient List<SalesLineItem> orderedItems = new ArrayList<SalesLineItem>();
	private transient List<FinanceTransaction> financeTransactions;
	private transient List<FinanceTransaction> removedTransactions = new ArrayList<FinanceTransaction>();
	private transient List<SalesLineItem> removedItems = new ArrayList<SalesLineItem>();
	private transient List<SalesPriceAdjustment> removedAdjustments = new ArrayList<SalesPriceAdjustment>();
	private transient List<GiftVoucherTransaction> voucherTxns;
	private transient List<SalesCouponUsage> couponUsages = new ArrayList<SalesCouponUsage>();

	protected Account() {
	}

	/** A new open account of the user at the terminal, in the terminal's current shift and trading day. */
	protected Account(EventContext context, AccountType type) {
		this(context.getUser(), context.getTerminal(), type);
	}

	protected Account(User user, Terminal terminal, AccountType type) {
		set(Properties.CREATED_BY, user);
		set(Properties.TERMINAL, terminal);
		set(Properties.SHIFT, terminal == null ? null : terminal.getShift());
		set(Properties.ACCOUNT_TYPE, type);
		set(Properties.ACCOUNT_STATE, AccountState.OPEN);
		set(Properties.CREATION_DATE_TIME, new Date());
		set(Properties.TRADING_DAY, TradingDay.getCurrentTradingDay());
		set(Properties.NUM_PATRONS, 1);
	}

	// ====== finding ======

	public static List<Account> getOpenAccounts(AccountType type) {
		return PersistenceManager.getObjectList(Account.class, Query.select(Account.class).equals(Properties.ACCOUNT_STATE, AccountState.OPEN)
				.equals(Properties.ACCOUNT_TYPE, type).orderBy(Properties.CREATION_DATE_TIME).toString());
	}

	public static List<Account> getAllOpenAccounts() {
		return PersistenceManager.getObjectList(Account.class, Query.select(Account.class)
				.equals(Properties.ACCOUNT_STATE, AccountState.OPEN).orderBy(Properties.CREATION_DATE_TIME).toString());
	}

	public static List<Account> getAllOpenCurrentDayAccount() {
		return PersistenceManager.getObjectList(Account.class, Query.select(Account.class).equals(Properties.ACCOUNT_STATE, AccountState.OPEN)
				.equals(Properties.TRADING_DAY, TradingDay.getCurrentTradingDay()).orderBy(Properties.CREATION_DATE_TIME).toString());
	}

	public static String[] getCourses() {
		return Course.getCourseNames();
	}

	// ====== plain values ======

	public AccountType getAccountType() {
		return get(Properties.ACCOUNT_TYPE);
	}

	public void setAccountType(AccountType type) {
		set(Properties.ACCOUNT_TYPE, type);
	}

	public AccountState getAccountState() {
		return get(Properties.ACCOUNT_STATE);
	}

	public boolean isOpen() {
		return getAccountState() != AccountState.CLOSED;
	}

	public Date getCreationDateTime() {
		return get(Properties.CREATION_DATE_TIME);
	}

	public Date getCreationTime() {
		return getCreationDateTime();
	}

	public TradingDay getTradingDay() {
		return get(Properties.TRADING_DAY);
	}

	public Shift getShift() {
		return get(Properties.SHIFT);
	}

	public Terminal getTerminal() {
		return get(Properties.TERMINAL);
	}

	/** The user holding the lock (working on the account), or null. */
	public User getUser() {
		return get(Properties.LOCK_USER);
	}

	public User getCreatedBy() {
		return get(Properties.CREATED_BY);
	}

	public int getNumPatrons() {
		return get(Properties.NUM_PATRONS);
	}

	public void setNumPatrons(int patrons) {
		set(Properties.NUM_PATRONS, patrons);
	}

	/** Only a table account has covers to change. */
	public boolean isNumberPatronsModifiable(List itemsToMove) {
		return false;
	}

	public Date getDateDue() {
		return get(Properties.DATE_DUE);
	}

	public void setDateDue(Date date) {
		set(Properties.DATE_DUE, date);
	}

	public Date getTimeDue() {
		return get(Properties.TIME_DUE);
	}

	public void setTimeDue(Date time) {
		set(Properties.TIME_DUE, time);
	}

	public boolean hasTimeDue() {
		return getTimeDue() != null;
	}

	public Date getEta() {
		return null;
	}

	public String getSource() {
		return get(Properties.SOURCE);
	}

	public String getCardId() {
		return get(Properties.CARD_ID);
	}

	public void setCardId(String cardId) {
		set(Properties.CARD_ID, cardId);
	}

	public boolean isOnHold() {
		return get(Properties.ON_HOLD);
	}

	public void setOnHold(boolean onHold) {
		set(Properties.ON_HOLD, onHold);
	}

	public void setDuration(int minutes) {
		set(Properties.DURATION, minutes);
	}

	public int getDuration() {
		return get(Properties.DURATION);
	}

	public AbstractDebtor getDebtor() {
		return get(Properties.DEBTOR);
	}

	public void setDebtor(AbstractDebtor debtor) {
		set(Properties.DEBTOR, debtor);
	}

	/** The debtor sale made of this account, or null. */
	public DebtorSale getUniqueDebtorSale() {
		List<DebtorSale> sales = ItemHelper.getLinked(DebtorSale.class, this);
		return sales.isEmpty() ? null : sales.get(0);
	}

	public boolean isDebtorSale() {
		return getDebtor() != null || getUniqueDebtorSale() != null;
	}

	public String getLabel() {
		return getAccountType().getCapitilizedLabel() + " " + (isPersistent() ? getID().toString() : "(new)");
	}

	/** The label used in account lists: the label and the customer, if any. */
	public String getRendererLabel() {
		return hasCustomer() ? getLabel() + " - " + getCustomer().getName() : getLabel();
	}

	public String toString() {
		return getLabel();
	}

	public Account getAccount() {
		return this;
	}

	// ====== customer ======

	public Customer getCustomer() {
		return get(Properties.CUSTOMER);
	}

	public boolean hasCustomer() {
		return getLinkID(Properties.CUSTOMER) != null || get(Properties.CUSTOMER) != null;
	}

	/** Sets the customer; the items on the account (now the customer's). */
	public List<SalesLineItem> setCustomer(Customer customer, EventContext context) {
		set(Properties.CUSTOMER, customer);
		return new ArrayList<SalesLineItem>(getItems());
	}

	public void clearCustomerFields(EventContext context) {
		setCustomer(null, context);
	}

	/** Prints the account's receipt on each printer (as the user at the terminal). */
	public void printReceiptDockets(User user, Terminal terminal, List printers) {
		String receipt = getReceiptText(user, terminal);
		for (Object printer : printers) {
			((VirtualPrinter) printer).printDocket(getLabel(), receipt);
		}
	}

	/** The receipt: the account, each item and voucher top-up sold with quantity and price, the total, paid and due. */
	public String getReceiptText(User user, Terminal terminal) {
		List<Sellable> lines = new SellableWrapperFactory().getSellables(getItems());
		for (GiftVoucherTransaction txn : getActiveVoucherTxns()) {
			if (txn.isTopup() || txn.isTopupReversal()) {
				lines.add(new VoucherTransactionWrapper(txn));
			}
		}
		return getReceiptText(this, lines, user, terminal);
	}

	/** A group's receipt: its label, the time, user and terminal, each line with quantity and price, the group's total, paid and due. */
	public static String getReceiptText(ItemGroup group, List<Sellable> lines, User user, Terminal terminal) {
		StringBuilder sb = new StringBuilder(group.getLabel()).append('\n');
		sb.append(new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
		sb.append(user == null ? "" : "  " + user.getLabel()).append(terminal == null ? "" : "  " + terminal.getLabel()).append('\n');
		for (Sellable line : lines) {
			sb.append(line.getQuantity()).append(" x ").append(line.getLabel()).append("  ").append(line.getPrice()).append('\n');
		}
		sb.append("Total  ").append(group.getTotal()).append('\n');
		sb.append("Paid  ").append(group.getPaid()).append('\n');
		sb.append("Due  ").append(group.getDue()).append('\n');
		return sb.toString();
	}

	public boolean getRequiresCustomer() {
		return false;
	}

	public List getCustomerRequirements() {
		return Customer.REQUIRE_BASIC;
	}

	public boolean isDeliverable() {
		return false;
	}

	// ====== ticket data ======

	public List<String> getTicketData() {
		String data = get(Properties.TICKET_DATA);
		if (data == null || data.length() == 0) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(data.split("\n")));
	}

	public boolean hasTicketData() {
		return !getTicketData().isEmpty();
	}

	public void addToTicketData(String line) {
		List<String> data = getTicketData();
		data.add(line);
		setTicketData(data);
	}

	public void replaceTicketData(String oldLine, String newLine) {
		List<String> data = getTicketData();
		int index = data.indexOf(oldLine);
		if (index >= 0) {
			data.set(index, newLine);
		} else {
			data.add(newLine);
		}
		setTicketData(data);
	}

	public void clearTicketData() {
		set(Properties.TICKET_DATA, null);
	}

	private void setTicketData(List<String> data) {
		StringBuilder sb = new StringBuilder();
		for (String line : data) {
			sb.append(sb.length() == 0 ? "" : "\n").append(line);
		}
		set(Properties.TICKET_DATA, sb.toString());
	}

	public boolean requiresTicketDataName(Terminal terminal) {
		return false;
	}

	public boolean requiresTicketDataStandNum(Terminal terminal) {
		return false;
	}

	public boolean requiresTicketDataEatIn(Terminal terminal) {
		return false;
	}

	// ====== items ======

	/** The items on the account (refunded ones included), in order. */
	public List<SalesLineItem> getItems() {
		return getChildren(SalesLineItem.class, SalesLineItem.Properties.ACCOUNT);
	}

	public List<SalesLineItem> getAllItems() {
		return getItems();
	}

	/** The items not deleted (a deleted one leaves the account), those refunded whole included. */
	public List<SalesLineItem> getAllItemsExcDeleted() {
		return getItems();
	}

	/** Whether items may be held back from the kitchen on this account. */
	public boolean allowsHold(Terminal terminal) {
		return false;
	}

	public List<SalesLineItem> getAllItemsModifiable() {
		List<SalesLineItem> result = new ArrayList<SalesLineItem>();
		for (SalesLineItem item : getItems()) {
			if (item.isModifiable(null)) {
				result.add(item);
			}
		}
		return result;
	}

	public boolean hasItems() {
		return !getItems().isEmpty();
	}

	public boolean hasSellables() {
		return hasItems() || !getActiveVoucherTxns().isEmpty();
	}

	public boolean hasItemsChanged() {
		if (!removedItems.isEmpty()) {
			return true;
		}
		for (SalesLineItem item : getItems()) {
			if (!item.isPersistent() || item.hasChanged()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasPrintableItems() {
		for (SalesLineItem item : getItems()) {
			if (!item.isPrinted()) {
				return true;
			}
		}
		return false;
	}

	public List<SalesCombo> getSalesCombos() {
		List<SalesCombo> combos = new ArrayList<SalesCombo>();
		for (SalesLineItem item : getItems()) {
			if (item instanceof SalesCombo) {
				combos.add((SalesCombo) item);
			}
		}
		return combos;
	}

	public ItemHelper getItemHelper() {
		return new ItemHelper(this);
	}

	public ItemHelper getPriceAdjHelper() {
		return getItemHelper();
	}

	public List<SalesPriceAdjustment> getPriceAdjustments() {
		return getItemHelper().getPriceAdjustments();
	}

	public boolean isDiscounted() {
		return getItemHelper().isDiscounted();
	}

	/** Takes the adjustment off this account's items; a saved one is deleted, with its usages, at the next save. */
	public void removePriceAdjustment(SalesPriceAdjustment adjustment, EventContext context) {
		for (SalesLineItem item : getItems()) {
			item.takeOffPriceAdjustment(adjustment, false);
		}
		if (adjustment.isPersistent()) {
			removedAdjustments.add(adjustment);
		}
	}

	public boolean allowsAdvancedPriceAdjustments() {
		return true;
	}

	public boolean allowsOrderingItems() {
		return isOpen();
	}

	public boolean allowsPayingIntoCredit() {
		return false;
	}

	public boolean usesSeatNums() {
		return false;
	}

	/** Adds an item to the account, linking it here; it takes the trading day's surcharge or discount. */
	public void addItem(SalesLineItem item) {
		item.setAccount(this);
		if (!getItems().contains(item)) {
			getItems().add(item);
			getTradingDay().applyPriceAdjustment(item);
		}
	}

	/** Takes the item off the account; a saved one is deleted with its share of the adjustments, its counted quantities given back to stock, at the next save. */
	public void removeItem(SalesLineItem item) {
		getItems().remove(item);
		if (item.isPersistent()) {
			removedItems.add(item);
		} else {
			// an unsaved line's redemption, stored at once, goes with it: its discount is never saved
			LoyaltyPointAdministrator.getInstance().unapplyLoyaltyPointRedemptionDiscounts(Collections.singletonList(item), null);
		}
	}

	/**
	 * The user's delete of a line: taken off as by removeItem; a saved one adds the value of its saved units to the account's deleted total,
	 * stored with the next save. Its saved reductions (counted as deleted while it stood) go with it, so their units count here too; units split off it count with the line that took them.
	 */
	public void deleteItem(SalesLineItem item) {
		if (item.isPersistent()) {
			double units = 0;
			double held = 0;
			for (SalesItemQuantity q : item.getSalesItemQuantities()) {
				double value = q.getQuantity().getValue().doubleValue();
				if (q.isPersistent() && (q.isRefunded() || SalesItemQuantity.SPLIT.equals(q.getItemState()) || value > 0)) {
					// a refund gives back at most the units held before it (on an open table it swings the line from +q to -q)
					units += q.isRefunded() && value < 0 ? Math.max(value, -Math.max(0, held)) : value;
				}
				held += value;
			}
			set(Properties.DELETED_TOTAL, getDeletedTotal().doubleValue() + item.getPricePerItemTakenOff().doubleValue() * units / item.getSalesItems().size());
		}
		removeItem(item);
	}

	public Price getDeletedTotal() {
		Double deleted = get(Properties.DELETED_TOTAL);
		return new Price(deleted == null ? 0 : deleted);
	}

	private void saveRemovedItems() {
		for (SalesLineItem item : removedItems) {
			item.giveBackStock();
			for (SalesPriceAdjustment adjustment : item.getPriceAdjustments()) {
				item.removePriceAdjustment(adjustment, null);
			}
			item.delete();
		}
		removedItems.clear();
	}

	public void removeAllItems(EventContext context) {
		for (SalesLineItem item : new ArrayList<SalesLineItem>(getItems())) {
			removeItem(item);
		}
	}

	public List<SalesLineItem> getOrderedItems() {
		return orderedItems;
	}

	public void addOrderedItem(SalesItem item) {
		item.setAccount(this);
		orderedItems.add(item);
	}

	public void removeOrderedItems(List items) {
		orderedItems.removeAll(items);
	}

	public void clearOrderedItems() {
		orderedItems.clear();
	}

	/** Adds an ordered item to the ordered list, or adds its quantity to an equal one already there. */
	public void mergeItemIntoOrderedList(SalesLineItem item, boolean incrementQuantity, EventContext context) {
		item.setAccount(this);
		if (incrementQuantity) {
			for (SalesLineItem existing : orderedItems) {
				if (existing != item && existing instanceof SalesItem && item instanceof SalesItem
						&& existing.isEquivalentTo((SalesItem) item, true, true)) {
					existing.setQuantity(existing.getQuantity().add(item.getQuantity()), context);
					return;
				}
			}
		}
		if (!orderedItems.contains(item)) {
			orderedItems.add(item);
		}
	}

	public void addOrderedItemToAccount(SalesLineItem item) {
		orderedItems.remove(item);
		addItem(item);
	}

	public void addOrderedItemsToAccount() {
		for (SalesLineItem item : new ArrayList<SalesLineItem>(orderedItems)) {
			addItem(item);
		}
		orderedItems.clear();
	}

	public SalesLineItem getLastItemOrdered() {
		List<SalesLineItem> items = getItems();
		return items.isEmpty() ? null : items.get(items.size() - 1);
	}

	/** What is ordered on the account since it was saved, by menu item: a changed saved line counts only its change. */
	public OrderedQuantity getUnsavedData() {
		List<SalesLineItem> unsaved = new ArrayList<SalesLineItem>(orderedItems);
		for (SalesLineItem item : getItems()) {
			if (!item.isPersistent() || item.hasChanged()) {
				unsaved.add(item);
			}
		}
		return new OrderedQuantity(unsaved, true, true);
	}

	public void addSalesCouponUsage(SalesCouponUsage usage) {
		couponUsages.add(usage);
	}

	public List<SalesCouponUsage> getSalesCouponUsages() {
		return couponUsages;
	}

	// ====== money ======

	/** Sum of the items' prices (quantities, options, combos and adjustments applied) and of the voucher top-ups sold. */
	public Price getTotal() {
		Price total = Price.ZERO_DOLLAR;
		for (SalesLineItem item : getItems()) {
			total = total.add(item.getPrice());
		}
		for (GiftVoucherTransaction txn : getActiveVoucherTxns()) {
			if (txn.isTopup() || txn.isTopupReversal()) {
				total = total.add(txn.getAmount());
			}
		}
		return total;
	}

	/** The total as last saved (what lists and reports show). */
	public Price getSavedTotal() {
		Double saved = get(Properties.SAVED_TOTAL);
		return saved == null ? Price.ZERO_DOLLAR : new Price(saved.doubleValue());
	}

	/** What the active payments' cash rounding added. */
	public Price getTotalRoundingAmt() {
		Price rounding = Price.ZERO_DOLLAR;
		for (FinanceTransaction txn : getFinanceTransactions()) {
			if (txn.isActive()) {
				rounding = rounding.add(txn.getRoundingAmt());
			}
		}
		return rounding;
	}

	/** The payments on the account, read once, each standing on this account (its payoff group), not on a copy read again. */
	public List<FinanceTransaction> getFinanceTransactions() {
		if (financeTransactions == null) {
			financeTransactions = getChildren(FinanceTransaction.class, FinanceTransaction.Properties.ACCOUNT);
		}
		return financeTransactions;
	}

	public void addFinanceTransaction(FinanceTransaction txn) {
		ItemHelper.link(txn, this);
		getFinanceTransactions().add(txn);
	}

	/** Adds a payment moved here with the items it paid for (payments count towards the whole account). */
	public void addFinanceTransaction(FinanceTransaction txn, List<SalesLineItem> paidItems) {
		addFinanceTransaction(txn);
	}

	/** Takes the payment off the account: it is no longer active, and a saved one, or one reversed on its unit keeping a cash out, goes at the next save. */
	public void removeFinanceTransaction(FinanceTransaction txn) {
		getFinanceTransactions().remove(txn);
		txn.setSystemState(SystemState.DELETED_STATE);
		if (txn.isPersistent() || txn.keepsCashOut()) {
			removedTransactions.add(txn);
		}
	}

	/**
	 * Deletes the saved payments taken off, unless one was made active again (moved to another account); a payment reversed on its unit keeps its cash out.
	 * Also the cancel's: a redemption, stored at once, whose discount is not saved is reversed.
	 */
	public void saveRemovedTransactions() {
		List<SalesLineItem> lines = new ArrayList<SalesLineItem>(getItems());
		lines.addAll(removedItems);
		LoyaltyPointAdministrator.getInstance().reverseUnsavedRedemptions(lines, this);
		for (FinanceTransaction txn : removedTransactions) {
			if (txn.keepsCashOut()) {
				((EftposTransaction) txn).keepCashOut();
			} else if (!txn.isActive()) {
				txn.delete();
			}
		}
		removedTransactions.clear();
	}

	public boolean hasPayments() {
		return !getFinanceTransactions().isEmpty();
	}

	public boolean hasUnsavedFinanceTransaction() {
		for (FinanceTransaction txn : getFinanceTransactions()) {
			if (!txn.isPersistent()) {
				return true;
			}
		}
		return false;
	}

	/** What the active payments settled of the account (their cash rounding included). */
	public Price getPaid() {
		return FinanceTransaction.getActivePaid(getFinanceTransactions());
	}

	public Price getTendered() {
		Price tendered = Price.ZERO_DOLLAR;
		for (FinanceTransaction txn : getFinanceTransactions()) {
			if (txn.isActive()) {
				tendered = tendered.add(txn.getTendered());
			}
		}
		return tendered;
	}

	/** The balance: the total less the payments. */
	public Price getDue() {
		return getTotal().subtract(getPaid());
	}

	/** The balance rounded to the amount (cash rounding). */
	public Price getDue(double roundAmount) {
		return new Price(getTotal().subtract(getPaid()).doubleValue(), roundAmount);
	}

	public Payable.PaidState getPaidState() {
		return Payable.PaidState.forDue(getTotal().subtract(getPaid()));
	}

	/** The amount of a payment towards an account may be edited (part payments). */
	public boolean isPaidModifiable() {
		return true;
	}

	/** Saves the payments made, and closes the account when nothing is left due. */
	public void pay() {
		save();
		if (isOpen() && isClosePossible() && hasItems()) {
			closeUnchecked(null);
		}
	}

	/** The EFTPOS dockets printed for the account's payments. */
	public List<FinanceTransactionDocket> getEftposDockets() {
		String dockets = PersistenceManager.getTableName(FinanceTransactionDocket.class);
		String txns = PersistenceManager.getTableName(FinanceTransaction.class);
		if (!isPersistent() || dockets == null || txns == null) {
			return new ArrayList<FinanceTransactionDocket>();
		}
		return PersistenceManager.getObjectList(FinanceTransactionDocket.class, "SELECT d.* FROM " + dockets + " d JOIN " + txns + " t ON d.fk_" + txns
				+ " = t.id WHERE t.fk_sales_account = ? ORDER BY d.id", new Object[] { getID() });
	}

	public boolean hasEftposDockets() {
		return !getEftposDockets().isEmpty();
	}

	// ====== vouchers ======

	public List<GiftVoucherTransaction> getVoucherTxns() {
		if (voucherTxns == null) {
			refreshVoucherTxns();
		}
		return voucherTxns;
	}

	/** Reads the account's voucher transactions again, each pointing at this account (the copy that their return works on). */
	public void refreshVoucherTxns() {
		voucherTxns = ItemHelper.getLinked(GiftVoucherTransaction.class, this);
		for (GiftVoucherTransaction txn : voucherTxns) {
			txn.setAccount(this);
		}
	}

	public List<GiftVoucherTransaction> getActiveVoucherTxns() {
		List<GiftVoucherTransaction> active = new ArrayList<GiftVoucherTransaction>();
		for (GiftVoucherTransaction txn : getVoucherTxns()) {
			if (txn.isActive()) {
				active.add(txn);
			}
		}
		return active;
	}

	public void addVoucherTransaction(GiftVoucherTransaction txn) {
		txn.setAccount(this);
		getVoucherTxns().add(txn);
	}

	/** Takes the transaction off the account and its voucher; one reversed stays on both, beside the reversal that offsets it. */
	public void removeVoucherTransaction(GiftVoucherTransaction txn) {
		if (txn.isReversed()) {
			return;
		}
		getVoucherTxns().remove(txn);
		if (txn.isPersistent()) {
			txn.deleteTransaction();
		}
	}

	// ====== locking ======

	/** Locked by any terminal. */
	public boolean isLocked() {
		return getLinkID(Properties.LOCK_TERMINAL) != null;
	}

	/** Locked by this user at this terminal. */
	public boolean isLocked(User user) {
		return isLockedBy(Properties.LOCK_TERMINAL, Terminal.getLocalHost(), Properties.LOCK_USER, user);
	}

	/**
	 * Locks the account to this terminal and the user. The lock column is set only where it is empty or
	 * already holds this terminal, so a second terminal is kept out; false when another holds it.
	 */
	public boolean lock(User user) {
		return lockRow(Properties.LOCK_TERMINAL, Terminal.getLocalHost(), Properties.LOCK_USER, user);
	}

	public boolean relock(User user) {
		return lock(user);
	}

	/** Clears the lock, whoever holds it (also how a manager frees a stale lock). */
	public void unlock() {
		unlockRow(Properties.LOCK_TERMINAL, Properties.LOCK_USER);
	}

	/** The lock values go into memory as if read, so a later save writes them unchanged. */
	private void setLockValues(Object terminal, Object user) {
		values.put(Properties.LOCK_TERMINAL, terminal);
		values.put(Properties.LOCK_USER, user);
	}

	// ====== saving and closing ======

	/** Saves the account with its items and payments (deleting the items taken off), and its total for the lists. */
	public void save() {
		Double total = Double.valueOf(getTotal().doubleValue());
		Double saved = get(Properties.SAVED_TOTAL);
		if (saved == null || saved.compareTo(total) != 0) {
			set(Properties.SAVED_TOTAL, total);
		}
		if (isPersistent()) {
			// The lock is only changed by lock and unlock: a save writes it back as it now stands.
			Object[][] lock = PersistenceManager.getPersistenceDelegate().executeQuery("SELECT lock_terminal, lock_user FROM sales_account WHERE id = ?",
					new Object[] { getID() });
			if (lock.length == 1) {
				setLockValues(lock[0][0] == null ? null : ((Number) lock[0][0]).longValue(), lock[0][1] == null ? null : ((Number) lock[0][1]).longValue());
			}
		}
		for (SalesLineItem item : getItems()) {
			item.countDownStock();
		}
		super.save();
		for (SalesLineItem item : getItems()) {
			item.saveChild();
		}
		for (FinanceTransaction txn : getFinanceTransactions()) {
			ItemHelper.link(txn, this);
			txn.save();
		}
		for (GiftVoucherTransaction txn : getVoucherTxns()) {
			txn.save();
		}
		for (SalesCouponUsage usage : couponUsages) {
			usage.save();
		}
		saveRemovedTransactions();
		saveRemovedItems();
		for (SalesPriceAdjustment adjustment : removedAdjustments) {
			// a saved redemption's discount taken off from a list of discounts is reversed as it is deleted
			for (SalesPriceAdjustmentUsage usage : adjustment.getPriceAdjustmentUsagesSafe()) {
				if (usage.isPersistent() && usage.getActiveLoyaltyTransaction() != null && usage.getActiveLoyaltyTransaction().isActive()) {
					LoyaltyPointAdministrator.getInstance().reverseRedemption(usage.getActiveLoyaltyTransaction(), this);
				}
			}
			adjustment.remove(null);
		}
		removedAdjustments.clear();
		if (refundedPoints != 0 && (isClosePossible() || isDebtorSale())) {
			Customer customer = PersistenceManager.reacquire(getCustomer()); // as stored: the account may have been read before other refunds
			LoyaltyPointAdministrator.getInstance().setLoyaltyPoints(customer, customer.getLoyaltyPoints() - refundedPoints, null);
			refundedPoints = 0;
		}
	}

	public boolean isSaveEmptyAllowed() {
		return false;
	}

	/** An account closes once nothing is due. */
	public boolean isClosePossible() {
		return getTotal().subtract(getPaid()).isZero();
	}

	public void close(EventContext context) {
		if (!isClosePossible()) {
			throw new IllegalStateException(getLabel() + " still has " + getDue() + " due");
		}
		closeUnchecked(context);
	}

	/** Closes the account whatever is due (a debtor carries it). */
	public void closeUnchecked(EventContext context) {
		set(Properties.ACCOUNT_STATE, AccountState.CLOSED);
		set(Properties.CLOSED_TIME, new Date());
		save();
		LoyaltyPointAdministrator.getInstance().awardPoints(this);
	}

	/** Removes the account with its items and payments. */
	public void nukeAccount() {
		for (FinanceTransaction txn : getFinanceTransactions()) {
			txn.delete();
		}
		removeAllItems(null);
		saveRemovedItems();
		delete();
	}

	/** Points that lines refunded on the closed account earned at its close: the save that leaves nothing due (or a debtor's sale's save) takes them off its customer. */
	private transient int refundedPoints;

	/** Refunds what is left of an item: its quantity is taken back by a refunded quantity row. */
	public void refundItem(SalesLineItem item, Terminal terminal, User user) {
		if (!isOpen()) {
			refundedPoints += LoyaltyPointAdministrator.getInstance().getPointsEarned(this, item);
		}
		item.addQuantityInState(item.getQuantity().getValue().negate(), SalesItemQuantity.REFUNDED, terminal, user);
	}
}
