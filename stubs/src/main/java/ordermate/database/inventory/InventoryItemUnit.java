// Stand-in for ordermate.database.inventory.InventoryItemUnit: one sellable form of an item (portion and size) with its prices, options, pluses, recipe, barcodes and stock count-down.
package ordermate.database.inventory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.stock.usagelink.StockInventoryUsageLink;

public class InventoryItemUnit extends PersistentObject {
	public static final String TABLE_NAME = "inventory_item_unit";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(InventoryItemUnit.class, "ID", Long.class, "id");
		public static final Property<InventoryItem> ITEM = new Property<InventoryItem>(InventoryItemUnit.class, "item", InventoryItem.class);
		public static final Property<InventoryItemPortion> PORTION = new Property<InventoryItemPortion>(InventoryItemUnit.class, "portion", InventoryItemPortion.class);
		public static final Property<InventoryItemSize> SIZE = new Property<InventoryItemSize>(InventoryItemUnit.class, "size", InventoryItemSize.class);
		public static final Property<Integer> SEQUENCE = new Property<Integer>(InventoryItemUnit.class, "sequence", int.class);
		public static final Property<String> RECIPE = new Property<String>(InventoryItemUnit.class, "recipe", String.class);
		/** Whether a price change made at a terminal may be kept for the price level. */
		public static final Property<Boolean> PUBLICLY_ACCESSIBLE = new Property<Boolean>(InventoryItemUnit.class, "publiclyAccessible", boolean.class);
		/** Stock count-down: how many may still be sold, while it is enabled. */
		public static final Property<Boolean> STOCK_COUNT_DOWN = new Property<Boolean>(InventoryItemUnit.class, "stockCountDown", boolean.class);
		public static final Property<BigDecimal> STOCK_COUNT = new Property<BigDecimal>(InventoryItemUnit.class, "stockCount", BigDecimal.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(InventoryItemUnit.class, "systemState", String.class);
		/** The loyalty points that buy one (0: not to be had for points). */
		public static final Property<Integer> LOYALTY_REDEEM = new Property<Integer>(InventoryItemUnit.class, "loyaltyRedeem", int.class);
		/** The loyalty points that buying one earns. */
		public static final Property<Integer> LOYALTY_ADD = new Property<Integer>(InventoryItemUnit.class, "loyaltyAdd", int.class);
	}

	private List<UnitPriceLevel> prices;
	private List<InventoryOptionGroupLink> optionGroupLinks;
	private List<InventoryAdd> pluses;
	private List<StockInventoryUsageLink> usageLinks;
	private List<InventoryItemUnitBarcode> barcodes;

	public InventoryItemUnit() {
	}

	/** Links the unit to the already loaded instance of its item. */
	void setLoadedItem(InventoryItem item) {
		values.put(Properties.ITEM, item);
	}

	public InventoryItem getItem() {
		return get(Properties.ITEM);
	}

	public InventoryItemPortion getPortion() {
		return get(Properties.PORTION);
	}

	public InventoryItemSize getSize() {
		return get(Properties.SIZE);
	}

	public String getItemLabel() {
		return getItem().getLabel();
	}

	public String getSizeLabel() {
		return getSize() == null ? "" : getSize().getLabel();
	}

	/** "Pizza Large", with the portion for part of a whole: "Pizza Large Half". */
	public String getLabel() {
		StringBuilder sb = new StringBuilder(getItemLabel());
		if (getItem().getUnits().size() > 1 && getSize() != null) {
			sb.append(' ').append(getSizeLabel());
		}
		if (getPortion() != null && getPortion().isFractional()) {
			sb.append(' ').append(getPortion().getLabel());
		}
		return sb.toString();
	}

	public String toString() {
		return getLabel();
	}

	public String getRecipe() {
		return get(Properties.RECIPE);
	}

	public int getLoyaltyRedeem() {
		return get(Properties.LOYALTY_REDEEM);
	}

	public int getLoyaltyAdd() {
		return get(Properties.LOYALTY_ADD);
	}

	public boolean isPubliclyAccessible() {
		return get(Properties.PUBLICLY_ACCESSIBLE);
	}

	public List<UnitPriceLevel> getPrices() {
		if (prices == null) {
			prices = PersistenceManager.getObjectList(UnitPriceLevel.class, Query.select(UnitPriceLevel.class)
					.equals(UnitPriceLevel.Properties.UNIT, this).orderBy(UnitPriceLevel.Properties.ID).toString());
			for (UnitPriceLevel price : prices) {
				price.setLoadedUnit(this);
			}
		}
		return prices;
	}

	public UnitPriceLevel getUnitPriceLevel(PriceLevel level) {
		for (UnitPriceLevel price : getPrices()) {
			if (price.getPriceLevel().equals(level)) {
				return price;
			}
		}
		return null;
	}

	public boolean hasUnitPriceLevel(PriceLevel level) {
		return getUnitPriceLevel(level) != null;
	}

	/** The price at the highest-priority price level active in the context (the earlier one on a tie); null if none is. */
	public UnitPriceLevel getActiveUnitPriceLevel(TriggerActivationContext context) {
		UnitPriceLevel best = null;
		for (UnitPriceLevel price : getPrices()) {
			if (price.isActive(context) && (best == null || price.getPriceLevel().getPriority() > best.getPriceLevel().getPriority())) {
				best = price;
			}
		}
		return best;
	}

	public UnitPriceLevel getActiveUnitPriceLevel(EventContext context, Date date, Account account) {
		return getActiveUnitPriceLevel(new TriggerActivationContext(context, date, account));
	}

	public List<InventoryOptionGroupLink> getOptionGroupLinks() {
		if (optionGroupLinks == null) {
			optionGroupLinks = PersistenceManager.getObjectList(InventoryOptionGroupLink.class, Query.select(InventoryOptionGroupLink.class)
					.equals(InventoryOptionGroupLink.Properties.UNIT, this).orderBy(InventoryOptionGroupLink.Properties.SEQUENCE).toString());
		}
		return optionGroupLinks;
	}

	/** The option group links whose option group is active in the context. */
	public List<InventoryOptionGroupLink> getActiveOptionGroupLinks(TriggerActivationContext context) {
		List<InventoryOptionGroupLink> active = new ArrayList<InventoryOptionGroupLink>();
		for (InventoryOptionGroupLink link : getOptionGroupLinks()) {
			if (link.getOptionGroup().isActive(context)) {
				active.add(link);
			}
		}
		return active;
	}

	/** The ingredients that may be added. */
	public List<InventoryAdd> getPluses() {
		if (pluses == null) {
			pluses = PersistenceManager.getObjectList(InventoryAdd.class, Query.select(InventoryAdd.class)
					.equals(InventoryAdd.Properties.UNIT, this).orderBy(InventoryAdd.Properties.SEQUENCE).toString());
		}
		return pluses;
	}

	/** The stock items one of this unit uses up. */
	public List<StockInventoryUsageLink> getStockInventoryUsageLinks() {
		if (usageLinks == null) {
			usageLinks = PersistenceManager.getObjectList(StockInventoryUsageLink.class, Query.select(StockInventoryUsageLink.class)
					.equals(StockInventoryUsageLink.Properties.UNIT, this).orderBy(StockInventoryUsageLink.Properties.ID).toString());
		}
		return usageLinks;
	}

	/** The cost of the stock one of this unit uses, without tax. */
	public Price getIngredientCostExTax() {
		double cost = 0.0;
		for (StockInventoryUsageLink link : getStockInventoryUsageLinks()) {
			cost += link.getCost();
		}
		return new Price(cost);
	}

	/**
	 * Takes the stored count-down, and the row version it stands on, into this copy: other copies of the unit
	 * may have sold some or set it, and a count set here is refused only when the row changed after this read.
	 */
	private void readStockCount() {
		if (isPersistent()) {
			InventoryItemUnit stored = PersistenceManager.reacquire(this);
			values.put(Properties.STOCK_COUNT_DOWN, stored.get(Properties.STOCK_COUNT_DOWN));
			values.put(Properties.STOCK_COUNT, stored.get(Properties.STOCK_COUNT));
			readVersion(stored);
		}
	}

	public boolean isStockCountDownEnabled() {
		readStockCount();
		return get(Properties.STOCK_COUNT_DOWN);
	}

	/** How many may still be sold (zero when count-down is off), as stored. */
	public SalesQuantity getStockCountQuantity() {
		readStockCount();
		return countRead();
	}

	/** The count as this copy last read it. */
	private SalesQuantity countRead() {
		BigDecimal count = get(Properties.STOCK_COUNT);
		return count == null ? SalesQuantity.ZERO : new SalesQuantity(count);
	}

	/** The count-down figure, or null when the unit is not counted down. */
	public SalesQuantity getGenericStockCount() {
		return isStockCountDownEnabled() ? countRead() : null;
	}

	/** Starts (or resets) the count-down at the quantity and saves it. */
	public void setStockCountQty(SalesQuantity quantity, EventContext context) {
		set(Properties.STOCK_COUNT_DOWN, Boolean.TRUE);
		set(Properties.STOCK_COUNT, quantity.getValue());
		save();
	}

	/**
	 * Takes sold units off the stored count-down (adds back for a negative quantity): the row's count is
	 * changed in place, and each copy of the unit reads it from there.
	 */
	public void countDown(SalesQuantity sold) {
		PersistenceManager.executeUpdate("UPDATE inventory_item_unit SET stock_count = stock_count - ? WHERE id = ? AND stock_count_down",
				new Object[] { sold.getValue(), getID() });
	}

	public void cancelStockCount() {
		set(Properties.STOCK_COUNT_DOWN, Boolean.FALSE);
		set(Properties.STOCK_COUNT, null);
		save();
	}

	/** " [3]" after the label: what is left to sell once the unsaved quantity goes; empty when not counted down. */
	public String getStockQuantityString(SalesQuantity ordered, SalesQuantity uncommitted) {
		if (!isStockCountDownEnabled()) {
			return "";
		}
		return " [" + countRead().subtract(uncommitted) + "]";
	}

	private List<InventoryItemUnitBarcode> getBarcodeRows() {
		if (barcodes == null) {
			barcodes = getChildren(InventoryItemUnitBarcode.class, InventoryItemUnitBarcode.Properties.UNIT);
		}
		return barcodes;
	}

	public List<String> getBarcodes() {
		List<String> result = new ArrayList<String>();
		for (InventoryItemUnitBarcode row : getBarcodeRows()) {
			result.add(row.getBarcode());
		}
		return result;
	}

	public static void addUnitBarcode(String barcode, InventoryItemUnit unit) {
		if (!unit.getBarcodes().contains(barcode)) {
			InventoryItemUnitBarcode row = new InventoryItemUnitBarcode();
			row.setBarcode(barcode);
			row.setUnit(unit);
			unit.getBarcodeRows().add(row);
		}
	}

	public static void deleteUnitBarcode(String barcode, InventoryItemUnit unit) {
		for (InventoryItemUnitBarcode row : new ArrayList<InventoryItemUnitBarcode>(unit.getBarcodeRows())) {
			if (row.getBarcode().equals(barcode)) {
				unit.getBarcodeRows().remove(row);
				if (row.isPersistent()) {
					row.delete();
				}
			}
		}
	}

	/** Saves the unit with its new barcodes. */
	public void saveChild() {
		save();
	}

	/** The units with the barcode; those on the menu for the account type and terminal, when there are any. */
	public static Collection<InventoryItemUnit> getUnitsByBarcode(String barcode, AccountType type, Terminal terminal) {
		List<InventoryItemUnit> all = new ArrayList<InventoryItemUnit>();
		for (InventoryItemUnitBarcode row : PersistenceManager.getObjectList(InventoryItemUnitBarcode.class,
				Query.select(InventoryItemUnitBarcode.class).equals(InventoryItemUnitBarcode.Properties.BARCODE, barcode).toString())) {
			if ("ACTIVE".equals(row.getUnit().get(Properties.SYSTEM_STATE))) {
				all.add(row.getUnit());
			}
		}
		InventoryProfile profile = InventoryProfile.getProfile(type, terminal);
		List<InventoryItemUnit> onMenu = new ArrayList<InventoryItemUnit>();
		for (InventoryItemUnit unit : all) {
			InventoryGroup group = unit.getItem().getMenuGroup();
			if (profile != null && group != null && profile.equals(group.getProfile())) {
				onMenu.add(unit);
			}
		}
		return onMenu.isEmpty() ? all : onMenu;
	}
}
