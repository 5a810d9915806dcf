// Stand-in for ordermate.database.sales.ItemHelper: the items and price adjustments of an item group, with their sums.
package ordermate.database.sales;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.PropertiedObject;
import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.inventory.PriceLevel;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;

public class ItemHelper {
	private final ItemGroup group;

	public ItemHelper(ItemGroup group) {
		this.group = group;
	}

	/** The child class's link property to the parent class (the first whose type the parent is), or null. */
	static PropertiedObject.Property linkProperty(Class<?> child, Class<?> parent) {
		for (PropertiedObject.Property p : PersistenceManager.getProperties(child)) {
			if (p.isLink() && p.getType().isAssignableFrom(parent)) {
				return p;
			}
		}
		return null;
	}

	/** Sets the child's link to the parent. */
	static void link(PersistentObject child, PersistentObject parent) {
		PropertiedObject.Property p = linkProperty(child.getClass(), parent.getClass());
		if (p != null && child.getPropertyValue(p) != parent) {
			child.setPropertyValue(p, parent);
		}
	}

	/** The rows of the child class that link to the parent, by id; none when the child class has no such link. */
	static <T> List<T> getLinked(Class<T> child, PersistentObject parent) {
		PropertiedObject.Property p = linkProperty(child, parent.getClass());
		if (p == null || !parent.isPersistent()) {
			return new ArrayList<T>();
		}
		return PersistenceManager.getObjectList(child, "SELECT * FROM " + PersistenceManager.getTableName(child) + " WHERE " + p.getColumn()
				+ " = ? ORDER BY id", new Object[] { parent.getID() });
	}

	public List<SalesLineItem> getItems() {
		return group.getItems();
	}

	public List<SalesLineItem> getUnpaidItems() {
		List<SalesLineItem> result = new ArrayList<SalesLineItem>();
		for (SalesLineItem item : group.getItems()) {
			if (item.getFinanceTransactions().isEmpty()) {
				result.add(item);
			}
		}
		return result;
	}

	/** The single items, combos opened into their parts. */
	public List<SalesItem> getSalesItems() {
		List<SalesItem> result = new ArrayList<SalesItem>();
		for (SalesLineItem item : group.getItems()) {
			result.addAll(item.getSalesItems());
		}
		return result;
	}

	/** The lines not yet saved, with those ordered in this pass. */
	public List<SalesLineItem> getAllItemsUnsaved() {
		List<SalesLineItem> result = new ArrayList<SalesLineItem>();
		for (SalesLineItem item : group.getItems()) {
			if (!item.isPersistent()) {
				result.add(item);
			}
		}
		result.addAll(group.getAccount().getOrderedItems());
		return result;
	}

	/** The items that the transaction paid for. */
	public List<SalesLineItem> getItemsForTransaction(FinanceTransaction txn) {
		List<SalesLineItem> result = new ArrayList<SalesLineItem>();
		for (SalesLineItem item : group.getItems()) {
			if (item.getFinanceTransactions().contains(txn)) {
				result.add(item);
			}
		}
		return result;
	}

	public void addItem(SalesLineItem item) {
		group.getAccount().addItem(item);
	}

	public void addItemBefore(SalesLineItem existing, SalesLineItem item) {
		List<SalesLineItem> items = group.getAccount().getItems();
		item.setAccount(group.getAccount());
		items.remove(item);
		int index = items.indexOf(existing);
		items.add(index < 0 ? items.size() : index, item);
		// A combo made from lines of the account (an upgrade) takes them out of the list: they are its parts now, on the account through it.
		if (item instanceof SalesCombo) {
			for (SalesItem part : item.getSalesItems()) {
				part.setAccount(null);
				items.remove(part);
			}
		}
	}

	public void removeItem(SalesLineItem item, EventContext context) {
		group.getAccount().deleteItem(item);
	}

	/** The items' prices before account-level rounding. */
	public Price getItemTotal() {
		Price total = Price.ZERO_DOLLAR;
		for (SalesLineItem item : group.getItems()) {
			total = total.add(item.getPrice());
		}
		return total;
	}

	/** The tax inside the items' prices (prices include GST: one eleventh). */
	public Price getItemTaxTotal() {
		return new Price(getItemTotal().doubleValue() / 11.0, 0.01);
	}

	// ====== price adjustments ======

	public List<SalesPriceAdjustment> getPriceAdjustments() {
		Set<SalesPriceAdjustment> result = new LinkedHashSet<SalesPriceAdjustment>();
		for (SalesItem item : getSalesItems()) {
			result.addAll(item.getPriceAdjustments());
		}
		return new ArrayList<SalesPriceAdjustment>(result);
	}

	private List<SalesPriceAdjustment> getAdjustments(boolean surcharge) {
		List<SalesPriceAdjustment> result = new ArrayList<SalesPriceAdjustment>();
		for (SalesPriceAdjustment adj : getPriceAdjustments()) {
			if (PriceAdjustmentDirection.SURCHARGE.equals(adj.getDirection()) == surcharge) {
				result.add(adj);
			}
		}
		return result;
	}

	public List<SalesPriceAdjustment> getDiscounts() {
		return getAdjustments(false);
	}

	public List<SalesPriceAdjustment> getSurcharges() {
		return getAdjustments(true);
	}

	public boolean isDiscounted() {
		return !getDiscounts().isEmpty();
	}

	public boolean isSurcharged() {
		return !getSurcharges().isEmpty();
	}

	/** Whether some item carries a discount (with unpaid only: some unpaid item). */
	public boolean isAnyItemDiscounted(boolean unpaidOnly) {
		for (SalesLineItem item : unpaidOnly ? getUnpaidItems() : group.getItems()) {
			if (!item.getDiscounts().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	private String summary(List<SalesPriceAdjustment> adjustments) {
		StringBuilder sb = new StringBuilder();
		for (SalesPriceAdjustment adj : adjustments) {
			sb.append(sb.length() == 0 ? "" : ", ").append(adj.getLabel());
		}
		return sb.toString();
	}

	public String stringifyDiscountSummary() {
		return summary(getDiscounts());
	}

	public String stringifySurchargeSummary() {
		return summary(getSurcharges());
	}

	public String stringfyItemDiscountsSummary() {
		StringBuilder sb = new StringBuilder();
		for (SalesItem item : getSalesItems()) {
			if (!item.getDiscounts().isEmpty()) {
				sb.append(sb.length() == 0 ? "" : ", ").append(item.getLabel()).append(": ").append(summary(item.getDiscounts()));
			}
		}
		return sb.toString();
	}

	// ====== price levels ======

	/** The price levels that some unprinted item of the group could be sold at. */
	public Set<PriceLevel> getPossiblePriceLevels(boolean onlyActive, EventContext context) {
		Set<PriceLevel> result = new LinkedHashSet<PriceLevel>();
		for (PriceLevel level : PriceLevel.getAllPriceLevels()) {
			for (SalesItem item : getSalesItems()) {
				if (!item.hasEverPrinted() && item.hasPriceLevel(level)) {
					result.add(level);
					break;
				}
			}
		}
		return result;
	}

	/** Moves every unprinted item that has the level onto it; the items changed. */
	public List<SalesItem> usePriceLevel(PriceLevel level, boolean override, EventContext context) {
		List<SalesItem> changed = new ArrayList<SalesItem>();
		for (SalesItem item : getSalesItems()) {
			if (!item.hasEverPrinted() && item.hasPriceLevel(level)) {
				item.usePriceLevel(level);
				changed.add(item);
			}
		}
		return changed;
	}

	/** Moves every unprinted item onto its cheapest active price level; the items changed. */
	public List<SalesItem> useCheapestPriceLevel(boolean override, EventContext context) {
		List<SalesItem> changed = new ArrayList<SalesItem>();
		for (SalesItem item : getSalesItems()) {
			if (!item.hasEverPrinted() && item.useCheapestPriceLevel(new TriggerActivationContext(context, group))) {
				changed.add(item);
			}
		}
		return changed;
	}

	/** Applies the customer's standing adjustment to the unpaid items, if the group's customer has one. */
	public void applyAutomaticAdjustment(EventContext context, Object trigger) {
		Customer customer = group.getCustomer();
		if (customer != null && customer.hasPriceAdjustment() && getPriceAdjustments().isEmpty()) {
			customer.getPriceAdjustment().createSalesPriceAdjustment(group.getAccount(), context);
		}
	}
}
