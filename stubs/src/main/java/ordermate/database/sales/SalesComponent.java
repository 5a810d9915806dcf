// Stand-in for ordermate.database.sales.SalesComponent: one menu unit inside a sold item, with its options and modifications (sales_component).
package ordermate.database.sales;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.inventory.InventoryAdd;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.InventoryOption;
import ordermate.database.inventory.InventoryOptionGroupLink;
import ordermate.database.inventory.InventoryRemovable;
import ordermate.database.inventory.PriceLevel;
import ordermate.database.inventory.UnitPriceLevel;

public class SalesComponent extends PersistentObject {
	public static final String TABLE_NAME = "sales_component";

	public static class Properties {
		public static final Property<SalesItem> SALES_ITEM = new Property<SalesItem>(SalesComponent.class, "salesItem", SalesItem.class, "fk_sales_item");
		public static final Property<InventoryItemUnit> UNIT = new Property<InventoryItemUnit>(SalesComponent.class, "unit", InventoryItemUnit.class);
		public static final Property<UnitPriceLevel> UNIT_PRICE_LEVEL = new Property<UnitPriceLevel>(SalesComponent.class, "unitPriceLevel", UnitPriceLevel.class);
		/** The unit's price at the level when it was chosen. */
		public static final Property<BigDecimal> PRICE = new Property<BigDecimal>(SalesComponent.class, "price", BigDecimal.class);
		public static final Property<Double> PORTION = new Property<Double>(SalesComponent.class, "portion", double.class);
		public static final Property<Integer> LOYALTY_ADD = new Property<Integer>(SalesComponent.class, "menuLoyaltyAdd", int.class);
		public static final Property<Integer> LOYALTY_REDEEM = new Property<Integer>(SalesComponent.class, "menuLoyaltyRedeem", int.class);
	}

	protected SalesComponent() {
	}

	SalesComponent(SalesItem item, InventoryItemUnit unit, UnitPriceLevel level) {
		set(Properties.SALES_ITEM, item);
		set(Properties.UNIT, unit);
		set(Properties.PORTION, unit.getPortion() == null ? 1.0 : unit.getPortion().getSize());
		set(Properties.LOYALTY_ADD, unit.getLoyaltyAdd());
		set(Properties.LOYALTY_REDEEM, unit.getLoyaltyRedeem());
		setUnitPriceLevel(level);
	}

	public SalesItem getSalesItem() {
		return get(Properties.SALES_ITEM);
	}

	public InventoryItemUnit getUnit() {
		return get(Properties.UNIT);
	}

	public InventoryItem getInventoryItem() {
		return getUnit().getItem();
	}

	public UnitPriceLevel getUnitPriceLevel() {
		return get(Properties.UNIT_PRICE_LEVEL);
	}

	public PriceLevel getPriceLevel() {
		return getUnitPriceLevel() == null ? null : getUnitPriceLevel().getPriceLevel();
	}

	void setUnitPriceLevel(UnitPriceLevel level) {
		set(Properties.UNIT_PRICE_LEVEL, level);
		set(Properties.PRICE, level == null ? BigDecimal.ZERO : BigDecimal.valueOf(level.getPrice().doubleValue()));
	}

	public double getPortion() {
		return get(Properties.PORTION);
	}

	public int getMenuLoyaltyAdd() {
		return get(Properties.LOYALTY_ADD);
	}

	int getMenuLoyaltyRedeem() {
		return get(Properties.LOYALTY_REDEEM);
	}

	public String getLabel() {
		return getUnit().getLabel();
	}

	public List<String> getBarcodes() {
		return getUnit().getBarcodes();
	}

	// ====== prices ======

	/** The unit's price at its level. */
	public Price getBasePrice() {
		BigDecimal price = get(Properties.PRICE);
		return price == null ? Price.ZERO_DOLLAR : new Price(price.doubleValue());
	}

	public Price getBasePriceWithoutSurcharges() {
		return getBasePrice();
	}

	/** The price of the quantity of this component, options and modifications included. */
	public Price getPrice(SalesQuantity quantity) {
		return new Price(getTotalPrice().doubleValue() * quantity.getValue().doubleValue());
	}

	/** The base price with the options and modifications. */
	Price getTotalPrice() {
		Price price = getBasePrice();
		for (SalesOption option : getCurrentOptions()) {
			price = price.add(option.getPrice());
		}
		for (SalesAdd add : getCurrentPluses()) {
			price = price.add(add.getModificationPrice());
		}
		for (AbstractSalesRemove remove : getCurrentMinuses()) {
			price = price.add(remove.getModificationPrice());
		}
		return price;
	}

	/** What identifies the component: unit, level, options, modifications. */
	String getSignature() {
		StringBuilder sb = new StringBuilder().append(getUnit()).append('@').append(getBasePrice());
		for (SalesOption option : getCurrentOptions()) {
			sb.append('+').append(option.getOption());
		}
		for (SalesAdd add : getCurrentPluses()) {
			sb.append('+').append(add.getLabel());
		}
		for (AbstractSalesRemove remove : getCurrentMinuses()) {
			sb.append('-').append(remove.getLabel());
		}
		return sb.toString();
	}

	// ====== options ======

	public List<SalesOption> getCurrentOptions() {
		return getChildren(SalesOption.class, SalesOption.Properties.COMPONENT);
	}

	public boolean hasOption() {
		return !getCurrentOptions().isEmpty();
	}

	/**
	 * Adds a chosen option for each InventoryOption in the list. The first choices of a group, as
	 * many as its link's reduced zone on this unit, cost the option's reduced price.
	 */
	public void addOptions(List options) {
		List<Long> groupsChosen = new ArrayList<Long>();
		for (Object next : options) {
			InventoryOption option = (InventoryOption) next;
			Long group = option.getOptionGroup().getID();
			int zone = 0;
			for (InventoryOptionGroupLink link : getUnit().getOptionGroupLinks()) {
				zone = group.equals(link.getOptionGroup().getID()) ? link.getReducedZone() : zone;
			}
			boolean reduced = Collections.frequency(groupsChosen, group) < zone && option.getReducedPrice() != null;
			groupsChosen.add(group);
			getCurrentOptions().add(new SalesOption(this, option, reduced ? option.getReducedPrice() : option.getPrice()));
		}
	}

	public void removeAllOptions() {
		for (SalesOption option : getCurrentOptions()) {
			if (option.isPersistent()) {
				option.delete();
			}
		}
		getCurrentOptions().clear();
	}

	// ====== modifications ======

	public List<SalesAdd> getCurrentPluses() {
		return getChildren(SalesAdd.class, SalesAdd.Properties.COMPONENT);
	}

	public List<AbstractSalesRemove> getCurrentMinuses() {
		return getChildren(AbstractSalesRemove.class, AbstractSalesRemove.Properties.COMPONENT);
	}

	public boolean hasPlusses() {
		return !getCurrentPluses().isEmpty();
	}

	public boolean hasMinuses() {
		return !getCurrentMinuses().isEmpty();
	}

	/** Adds the extra (in the default size). */
	public SalesAdd addPlus(InventoryAdd add) {
		SalesAdd plus = new SalesAdd(add);
		plus.setComponent(this);
		getCurrentPluses().add(plus);
		return plus;
	}

	public void removePlus(SalesAdd plus) {
		getCurrentPluses().remove(plus);
		if (plus.isPersistent()) {
			plus.delete();
		}
	}

	public void addMinus(AbstractSalesRemove minus) {
		minus.setComponent(this);
		getCurrentMinuses().add(minus);
	}

	public void removeMinus(AbstractSalesRemove minus) {
		getCurrentMinuses().remove(minus);
		if (minus.isPersistent()) {
			minus.delete();
		}
	}

	/** What can be taken off this unit: the removables of its recipe. */
	public List<InventoryRemovable> getRemovables() {
		return PersistenceManager.getObjectList(InventoryRemovable.class, Query.select(InventoryRemovable.class)
				.equals(InventoryRemovable.Properties.ITEM, getInventoryItem()).orderBy(InventoryRemovable.Properties.SEQUENCE).toString());
	}

	// ====== price adjustments ======

	public List<SalesPriceAdjustmentUsage> getPriceAdjustmentUsages() {
		return getChildren(SalesPriceAdjustmentUsage.class, SalesPriceAdjustmentUsage.Properties.COMPONENT);
	}

	void removePriceAdjustmentUsage(SalesPriceAdjustmentUsage usage) {
		getPriceAdjustmentUsages().remove(usage);
		if (usage.isPersistent()) {
			usage.delete();
		}
	}

	/** Adds a component like this one (level, price sold at, options and modifications) to the item. */
	void copyTo(SalesItem item) {
		SalesComponent copy = item.createComponent(getUnit(), getUnitPriceLevel());
		copy.set(Properties.PRICE, get(Properties.PRICE));
		for (SalesOption option : getCurrentOptions()) {
			copy.getCurrentOptions().add(new SalesOption(copy, option.getOption(), option.getPrice()));
		}
		for (SalesAdd add : getCurrentPluses()) {
			copy.addPlus(add.getInventoryAdd()).setModificationSize(add.getModificationSize());
		}
		for (AbstractSalesRemove remove : getCurrentMinuses()) {
			copy.addMinus(remove.copy());
		}
	}
}
