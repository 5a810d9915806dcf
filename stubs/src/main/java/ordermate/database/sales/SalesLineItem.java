// Stand-in for ordermate.database.sales.SalesLineItem: one line of an account (an item or a combo), a row of sales_item.
package ordermate.database.sales;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.PriceAdjustmentUnit;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.sales.loyalty.LoyaltyPointAdministrator;
import ordermate.database.sales.loyalty.RedeemingLoyaltyPointTransaction;
import ordermate.database.users.User;

public abstract class SalesLineItem extends PersistentObject {
	public static final String TABLE_NAME = "sales_item";
	public static final String DISCRIMINATOR_COLUMN = "item_class";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(SalesLineItem.class, "ID", Long.class, "id");
		public static final Property<Account> ACCOUNT = new Property<Account>(SalesLineItem.class, "account", Account.class);
		public static final Property<Terminal> TERMINAL = new Property<Terminal>(SalesLineItem.class, "terminal", Terminal.class);
		public static final Property<User> USER = new Property<User>(SalesLineItem.class, "user", User.class);
		public static final Property<SalesCombo> PARENT_COMBO = new Property<SalesCombo>(SalesLineItem.class, "parentCombo", SalesCombo.class, "fk_parent_combo");
		public static final Property<Customer> CUSTOMER = new Property<Customer>(SalesLineItem.class, "customer", Customer.class);
		public static final Property<Date> CREATION_TIME = new Property<Date>(SalesLineItem.class, "creationTime", Date.class);
		public static final Property<Integer> COURSE = new Property<Integer>(SalesLineItem.class, "course", int.class);
		public static final Property<Integer> SEAT = new Property<Integer>(SalesLineItem.class, "seat", int.class);
		public static final Property<String> NOTES = new Property<String>(SalesLineItem.class, "notes", String.class);
		/** A price per item set by hand; null sells at the menu price. */
		public static final Property<BigDecimal> EDITED_PRICE = new Property<BigDecimal>(SalesLineItem.class, "editedPrice", BigDecimal.class);
		public static final Property<Boolean> PRINTED = new Property<Boolean>(SalesLineItem.class, "printed", boolean.class);
		/** The quantity last sent to the kitchen. */
		public static final Property<BigDecimal> PRINTED_QUANTITY = new Property<BigDecimal>(SalesLineItem.class, "printedQuantity", BigDecimal.class);
		public static final Property<Integer> HOLD_TIME = new Property<Integer>(SalesLineItem.class, "holdTime", Integer.class);
		public static final Property<String> REFUND_REASON = new Property<String>(SalesLineItem.class, "refundReason", String.class);
	}

	protected SalesLineItem() {
	}

	protected SalesLineItem(Terminal terminal, User user) {
		set(Properties.TERMINAL, terminal);
		set(Properties.USER, user);
		set(Properties.CREATION_TIME, new Date());
	}

	// ====== links ======

	/** The account of the line, or of its combo. */
	public Account getAccount() {
		Account account = get(Properties.ACCOUNT);
		return account == null && getParentCombo() != null ? getParentCombo().getAccount() : account;
	}

	void setAccount(Account account) {
		if (get(Properties.ACCOUNT) != account) {
			set(Properties.ACCOUNT, account);
		}
	}

	public SalesCombo getParentCombo() {
		return get(Properties.PARENT_COMBO);
	}

	void setParentCombo(SalesCombo combo) {
		set(Properties.PARENT_COMBO, combo);
	}

	public Customer getCustomer() {
		return get(Properties.CUSTOMER);
	}

	public void setCustomer(Customer customer) {
		set(Properties.CUSTOMER, customer);
	}

	public User getUser() {
		return get(Properties.USER);
	}

	public Terminal getTerminal() {
		return get(Properties.TERMINAL);
	}

	public Date getCreationTime() {
		return get(Properties.CREATION_TIME);
	}

	// ====== plain values ======

	public int getCourse() {
		return get(Properties.COURSE);
	}

	public void setCourse(int course) {
		set(Properties.COURSE, course);
	}

	public int getSeat() {
		return get(Properties.SEAT);
	}

	public void setSeat(int seat) {
		set(Properties.SEAT, seat);
	}

	public void setSeat(Integer seat) {
		setSeat(seat == null ? 0 : seat.intValue());
	}

	public String getNotes() {
		return get(Properties.NOTES);
	}

	public void setNotes(String notes) {
		set(Properties.NOTES, notes);
	}

	public boolean hasNotes() {
		return getNotes() != null && getNotes().trim().length() > 0;
	}

	/** Sent to the kitchen with nothing added since: a line with units the kitchen has not had is not yet printed. */
	public boolean isPrinted() {
		return hasEverPrinted() && getUnprintedQuantity().getValue().signum() == 0;
	}

	/** Marks the line sent to the kitchen at its quantity, a combo's items too. */
	public void markPrinted() {
		set(Properties.PRINTED, true);
		set(Properties.PRINTED_QUANTITY, getQuantity().getValue());
		for (SalesItem item : getSalesItems()) {
			if (item != this) {
				item.markPrinted();
			}
		}
	}

	/** What the kitchen has not had of the line: all of it until it is sent, then what was added since (none when less). */
	public SalesQuantity getUnprintedQuantity() {
		if (!hasEverPrinted()) {
			return getQuantity();
		}
		BigDecimal sent = get(Properties.PRINTED_QUANTITY);
		return new SalesQuantity(sent == null ? BigDecimal.ZERO : getQuantity().getValue().subtract(sent).max(BigDecimal.ZERO));
	}

	/** Sent to the kitchen at some quantity. */
	public boolean hasEverPrinted() {
		return get(Properties.PRINTED);
	}

	/** The line given, taken off this one, counts sent for as many of its units as this line's sent quantity covers; this line keeps the rest of it (a combo's items alike). */
	public void moveSentQuantityTo(SalesLineItem taken) {
		List<SalesItem> takenItems = taken.getSalesItems();
		for (int i = 0; i < takenItems.size(); i++) {
			if (takenItems.get(i) != taken) {
				getSalesItems().get(i).moveSentQuantityTo(takenItems.get(i));
			}
		}
		BigDecimal sent = get(Properties.PRINTED_QUANTITY);
		if (!hasEverPrinted() || sent == null) {
			return;
		}
		BigDecimal moved = sent.min(taken.getQuantity().getValue());
		if (moved.signum() > 0) {
			taken.set(Properties.PRINTED, true);
			taken.set(Properties.PRINTED_QUANTITY, moved);
		}
		set(Properties.PRINTED_QUANTITY, sent.subtract(moved));
	}

	public void setHoldTime(Integer minutes) {
		set(Properties.HOLD_TIME, minutes);
	}

	public Integer getHoldTime() {
		return get(Properties.HOLD_TIME);
	}

	public boolean isPriceEdited() {
		return get(Properties.EDITED_PRICE) != null;
	}

	/** A line changed since it was read or saved. */
	boolean hasChanged() {
		for (SalesItemQuantity q : getSalesItemQuantities()) {
			if (!q.isPersistent()) {
				return true;
			}
		}
		return false;
	}

	// ====== quantities and prices ======

	/** The single items of the line: itself, or a combo's parts. */
	public abstract List<SalesItem> getSalesItems();

	public abstract SalesQuantity getQuantity();

	public abstract void setQuantity(SalesQuantity quantity, EventContext context);

	/** Changes the quantity by a refund: the difference is recorded in the refund state given. */
	public void setQuantity(SalesQuantity quantity, EventContext context, String refundState) {
		set(Properties.REFUND_REASON, refundState);
		addQuantityInState(quantity.getValue().subtract(getQuantity().getValue()), SalesItemQuantity.REFUNDED, context.getTerminal(), context.getUser());
	}

	/** Changes the line's quantity by rows in the state given: each item by its share (a combo's items hold its quantity times theirs in one). */
	void addQuantityInState(BigDecimal delta, String state, Terminal terminal, User user) {
		BigDecimal old = getQuantity().getValue();
		for (SalesItem item : getSalesItems()) {
			BigDecimal share = item == this || old.signum() == 0 ? delta : item.getQuantity().getValue().multiply(delta).divide(old, 4, BigDecimal.ROUND_HALF_UP);
			if (share.signum() != 0) {
				item.addQuantity(new SalesQuantity(share), state, terminal, user);
			}
		}
	}

	/** The menu price of one, options and modifications included, before adjustments. */
	public abstract Price getBasePrice();

	public abstract String getLabel();

	public abstract SalesLineItem copy(EventContext context, boolean newItem);

	/** The price of one: the edited price, else the menu price. */
	public Price getItemLevelPricePerItem() {
		BigDecimal edited = get(Properties.EDITED_PRICE);
		return edited != null ? new Price(edited.doubleValue()) : getBasePrice();
	}

	/** The price of one with its adjustments shared out; with no units left (a line refunded whole), what one came to (see getPricePerItemTakenOff). */
	public Price getPricePerItem() {
		double qty = getQuantity().getValue().doubleValue();
		return qty == 0 ? getPricePerItemTakenOff() : new Price(getPrice().doubleValue() / qty);
	}

	/**
	 * What a unit taken off the line (deleted or refunded) cost: the price of one with its percentage adjustments, which follow the line's
	 * price, a discount taking no more than what is left of it (as on the line, see SalesPriceAdjustment.getValue), so nothing of a unit paid
	 * with points; dollar adjustments (a payment surcharge, dollars off) stay whole while the line changes, so no unit carries a share of them.
	 */
	public Price getPricePerItemTakenOff() {
		Price one = getItemLevelPricePerItem();
		Price price = one;
		for (SalesPriceAdjustment adjustment : getPriceAdjustments()) {
			if (PriceAdjustmentUnit.PERCENTAGE_UNIT.equals(adjustment.getUnit())) {
				BigDecimal percent = (BigDecimal) adjustment.getPropertyValue(SalesPriceAdjustment.Properties.AMOUNT);
				price = price.add(one.multiply(percent.doubleValue() * adjustment.getDirection().getSign() / 100));
				if (PriceAdjustmentDirection.DISCOUNT.equals(adjustment.getDirection()) && price.doubleValue() * one.doubleValue() < 0) {
					price = new Price(0.0);
				}
			}
		}
		return price;
	}

	/** Quantity times the price of one, before adjustments. */
	public Price getItemLevelPrice() {
		return new Price(getItemLevelPricePerItem().doubleValue() * getQuantity().getValue().doubleValue());
	}

	public Price getSubtotalPrice() {
		return getItemLevelPrice();
	}

	/** What the line costs: quantity times the price of one, plus its adjustments. */
	public Price getPrice() {
		Price price = getItemLevelPrice();
		for (SalesItem item : getSalesItems()) {
			for (SalesComponent component : item.getComponentList()) {
				for (SalesPriceAdjustmentUsage usage : component.getPriceAdjustmentUsages()) {
					price = price.add(usage.getValue());
				}
			}
		}
		return price;
	}

	public void setPrice(Price price, EventContext context) {
		set(Properties.EDITED_PRICE, price == null ? null : BigDecimal.valueOf(price.doubleValue()));
	}

	/** Drops an edited price and takes each component's price from its unit price level again. */
	public void resetPrice() {
		set(Properties.EDITED_PRICE, null);
		for (SalesItem item : getSalesItems()) {
			for (SalesComponent component : item.getComponentList()) {
				component.setUnitPriceLevel(component.getUnitPriceLevel());
			}
		}
	}

	public SalesQuantity getSavedQuantity(boolean includeRefunds) {
		SalesQuantity total = SalesQuantity.ZERO;
		for (SalesItem item : getSalesItems()) {
			for (SalesItemQuantity q : item.getSalesItemQuantities()) {
				if (q.isPersistent() && (includeRefunds || !q.isRefunded())) {
					total = total.add(q.getQuantity());
				}
			}
		}
		return getSalesItems().size() > 1 ? new SalesQuantity(total.getValue().divide(BigDecimal.valueOf(getSalesItems().size()), 4, BigDecimal.ROUND_HALF_UP)) : total;
	}

	public List<SalesItemQuantity> getSalesItemQuantities() {
		List<SalesItemQuantity> result = new ArrayList<SalesItemQuantity>();
		for (SalesItem item : getSalesItems()) {
			result.addAll(item.getSalesItemQuantities());
		}
		return result;
	}

	/** Taken back by a refund: its quantity is negative (once the refund is reversed it is not, whatever its reason). */
	public boolean isRefund() {
		return getQuantity().getValue().signum() < 0;
	}

	/** Takes the line back now, with the reason, as a refund of its quantity; the reason ACTIVE reverses a refund. */
	public void markAsQuickRefunded(EventContext context, String reason) {
		boolean reverse = SalesItemQuantity.ACTIVE.equals(reason);
		set(Properties.REFUND_REASON, reverse ? null : reason);
		addQuantityInState(getQuantity().getValue().multiply(BigDecimal.valueOf(-2)), reverse ? SalesItemQuantity.ACTIVE : SalesItemQuantity.REFUNDED,
				context.getTerminal(), context.getUser());
	}

	// ====== adjustments ======

	public List<SalesPriceAdjustment> getPriceAdjustments() {
		List<SalesPriceAdjustment> result = new ArrayList<SalesPriceAdjustment>();
		for (SalesItem item : getSalesItems()) {
			for (SalesComponent component : item.getComponentList()) {
				for (SalesPriceAdjustmentUsage usage : component.getPriceAdjustmentUsages()) {
					if (!result.contains(usage.getSalesPriceAdjustment())) {
						result.add(usage.getSalesPriceAdjustment());
					}
				}
			}
		}
		return result;
	}

	public List<SalesPriceAdjustment> getPriceAdjustmentsNotIncludingPriceLevelAdjs() {
		return getPriceAdjustments();
	}

	public List<SalesPriceAdjustment> getDiscounts() {
		List<SalesPriceAdjustment> result = new ArrayList<SalesPriceAdjustment>();
		for (SalesPriceAdjustment adj : getPriceAdjustments()) {
			if (!PriceAdjustmentDirection.SURCHARGE.equals(adj.getDirection())) {
				result.add(adj);
			}
		}
		return result;
	}

	public void removePriceAdjustment(SalesPriceAdjustment adjustment, EventContext context) {
		takeOffPriceAdjustment(adjustment, true);
	}

	/** Takes the adjustment's usages off the line's components: those saved deleted now, or else left for the adjustment's removal to delete. */
	void takeOffPriceAdjustment(SalesPriceAdjustment adjustment, boolean deleteSaved) {
		RedeemingLoyaltyPointTransaction redemption = LoyaltyPointAdministrator.getActiveTransaction(this);
		boolean savedLeft = false;
		for (SalesItem item : getSalesItems()) {
			for (SalesComponent component : item.getComponentList()) {
				for (SalesPriceAdjustmentUsage usage : new ArrayList<SalesPriceAdjustmentUsage>(component.getPriceAdjustmentUsages())) {
					if (usage.getSalesPriceAdjustment().equals(adjustment)) {
						if (deleteSaved) {
							component.removePriceAdjustmentUsage(usage);
						} else {
							component.getPriceAdjustmentUsages().remove(usage);
							savedLeft |= usage.isPersistent();
						}
					}
				}
			}
		}
		// a redemption taken off (on the Loyalty screen, from a list of discounts, with its line deleted) is reversed, its points given back;
		// one whose saved usage is left for the adjustment's removal is reversed with that, at the next save (Account.save)
		if (redemption != null && !savedLeft && LoyaltyPointAdministrator.getActiveTransaction(this) == null) {
			LoyaltyPointAdministrator.getInstance().reverseRedemption(redemption, getAccount());
		}
	}

	// ====== payments, loyalty ======

	/** The payments of split bills that held this line, saved with it (SplitItemGroup adds and removes them). */
	List<SalesItemPayment> getSplitPayments() {
		return getChildren(SalesItemPayment.class, SalesItemPayment.Properties.SALES_ITEM);
	}

	public void addSplitPayment(FinanceTransaction transaction) {
		new SalesItemPayment(this, transaction);
	}

	public void removeSplitPayment(FinanceTransaction transaction) {
		for (SalesItemPayment payment : new ArrayList<SalesItemPayment>(getSplitPayments())) {
			if (transaction.equals(payment.getFinanceTransaction())) {
				getSplitPayments().remove(payment);
				if (payment.isPersistent()) {
					payment.delete();
				}
			}
		}
	}

	/** The payments that paid for this line: all of its paid account's, else those of split bills holding it that stand on its account. */
	public List<FinanceTransaction> getFinanceTransactions() {
		if (isPersistent() && getAccount() != null && getAccount().getPaidState().equals(ordermate.database.Payable.PAID)) {
			return new ArrayList<FinanceTransaction>(getAccount().getFinanceTransactions());
		}
		List<FinanceTransaction> result = new ArrayList<FinanceTransaction>();
		for (SalesItemPayment payment : getSplitPayments()) {
			int index = getAccount().getFinanceTransactions().indexOf(payment.getFinanceTransaction());
			if (index >= 0) {
				result.add(getAccount().getFinanceTransactions().get(index));
			}
		}
		return result;
	}

	public int getLoyaltyPointsCost() {
		int cost = 0;
		for (SalesItem item : getSalesItems()) {
			for (SalesComponent component : item.getComponentList()) {
				cost += component.getMenuLoyaltyRedeem();
			}
		}
		return (int) (cost * getQuantity().getValue().doubleValue());
	}

	/** A line already paid with points (an active redemption on it) has none available. */
	public boolean hasLoyaltyPointsAvailable() {
		return getLoyaltyPointsCost() > 0 && LoyaltyPointAdministrator.getActiveTransaction(this) == null;
	}

	public InventoryGroup getMenuGroup() {
		List<SalesItem> items = getSalesItems();
		return items.isEmpty() || items.get(0).getFirstInventoryItem() == null ? null : items.get(0).getFirstInventoryItem().getMenuGroup();
	}

	// ====== comparing, splitting ======

	/** Same menu items, options and price (and seat/course when asked). */
	public boolean isEquivalentTo(SalesItem other, boolean compareSeat, boolean compareCourse) {
		if (!(this instanceof SalesItem)) {
			return false;
		}
		SalesItem me = (SalesItem) this;
		return me.getComponentSignature().equals(other.getComponentSignature())
				&& getItemLevelPricePerItem().equals(other.getItemLevelPricePerItem())
				&& (!compareSeat || getSeat() == other.getSeat()) && (!compareCourse || getCourse() == other.getCourse());
	}

	public List<SalesItem> getEquivalentItems(List<SalesItem> items) {
		List<SalesItem> result = new ArrayList<SalesItem>();
		for (SalesItem item : items) {
			if (isEquivalentTo(item, false, false)) {
				result.add(item);
			}
		}
		return result;
	}

	public boolean isModifiable(EventContext context) {
		return getAccount() == null || getAccount().isOpen();
	}

	public boolean isSplittable() {
		return getQuantity().getValue().compareTo(BigDecimal.ONE) > 0;
	}

	/** The line this one was split off, until this one is first saved. */
	SalesLineItem splitFrom;

	/** Takes the quantity off this line into a new line on the same account; split off a sent line, it takes the units sent first, this line the rest. */
	public SalesLineItem split(SalesQuantity quantity, EventContext context) {
		SalesLineItem copy = copy(context, false);
		copy.setQuantity(quantity, context);
		// the units moved to the copy are not deleted from this line
		addQuantityInState(quantity.getValue().negate(), SalesItemQuantity.SPLIT, context.getTerminal(), context.getUser());
		moveSentQuantityTo(copy);
		copy.splitFrom = this;
		if (getAccount() != null) {
			getAccount().getItemHelper().addItemBefore(this, copy);
			getAccount().getItems().remove(copy);
			getAccount().getItems().add(getAccount().getItems().indexOf(this) + 1, copy);
		}
		return copy;
	}

	/** Saves the line with its parts. */
	public void saveChild() {
		save();
	}

	/** Saves the line, its new quantities first coming off the stock count-down. */
	public void save() {
		countDownStock();
		super.save();
	}

	/** Takes the quantities not yet saved off the stock count-down of the units sold. */
	public void countDownStock() {
		countStock(false);
	}

	/** Gives the saved quantities, counted down when saved, back to the stock count-down (the line is deleted). */
	void giveBackStock() {
		countStock(true);
	}

	/** Counts the unsaved quantities down, or gives the saved ones back. */
	private void countStock(boolean saved) {
		for (SalesItem item : getSalesItems()) {
			for (SalesItemQuantity q : item.getSalesItemQuantities()) {
				if (q.isPersistent() == saved) {
					for (SalesComponent component : item.getComponentList()) {
						component.getUnit().countDown(saved ? new SalesQuantity(q.getQuantity().getValue().negate()) : q.getQuantity());
					}
				}
			}
		}
	}

	public static java.util.Comparator<SalesLineItem> getSortBySequenceComparator() {
		return new java.util.Comparator<SalesLineItem>() {
			public int compare(SalesLineItem a, SalesLineItem b) {
				Long ia = a.getID() == null ? Long.MAX_VALUE : a.getID();
				Long ib = b.getID() == null ? Long.MAX_VALUE : b.getID();
				return ia.compareTo(ib);
			}
		};
	}

	public String toString() {
		return getLabel();
	}
}
