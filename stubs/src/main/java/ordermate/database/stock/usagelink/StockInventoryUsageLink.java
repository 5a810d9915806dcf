// Stand-in for ordermate.database.stock.usagelink.StockInventoryUsageLink: a recipe line, how much of a stock item one item unit uses.
package ordermate.database.stock.usagelink;

import java.text.DecimalFormat;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.stock.StockItem;

public class StockInventoryUsageLink extends PersistentObject {
	public static final String TABLE_NAME = "stock_inventory_usage_link";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(StockInventoryUsageLink.class, "ID", Long.class, "id");
		public static final Property<InventoryItemUnit> UNIT = new Property<InventoryItemUnit>(StockInventoryUsageLink.class, "unit", InventoryItemUnit.class);
		public static final Property<StockItem> STOCK_ITEM = new Property<StockItem>(StockInventoryUsageLink.class, "stockItem", StockItem.class);
		/** Base units of the stock item used by one of the unit. */
		public static final Property<Double> QUANTITY = new Property<Double>(StockInventoryUsageLink.class, "quantity", double.class);
	}

	public StockInventoryUsageLink() {
	}

	public InventoryItemUnit getUnit() {
		return get(Properties.UNIT);
	}

	public StockItem getStockItem() {
		return get(Properties.STOCK_ITEM);
	}

	/** The quantity in base units. */
	public double getQuantity() {
		return get(Properties.QUANTITY);
	}

	/** What the quantity used costs, without tax. */
	public double getCost() {
		return getStockItem().getUnitCost() * getQuantity();
	}

	/** "0.25 L Milk". */
	public String toUsageString() {
		StockItem item = getStockItem();
		return new DecimalFormat("#0.###").format(getQuantity() / item.getDisplayMeasureUnit().getValue()) + " "
				+ item.getDisplayMeasureUnit() + " " + item.getLabel();
	}

	/** The stock item's name, for a minus button. */
	public String getShortName() {
		return getStockItem().getLabel();
	}

	public String getLabel() {
		return toUsageString();
	}

	public String toString() {
		return getLabel();
	}
}
