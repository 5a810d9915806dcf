// Stand-in for ordermate.database.stock.usage.StockWastage: stock thrown away from an area, with when, who and why.
package ordermate.database.stock.usage;

import java.util.Date;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.config.Quantity;
import ordermate.database.stock.StockArea;
import ordermate.database.stock.StockItem;
import ordermate.database.users.User;

public class StockWastage extends PersistentObject {
	public static final String TABLE_NAME = "stock_wastage";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(StockWastage.class, "ID", Long.class, "id");
		public static final Property<StockItem> STOCK_ITEM = new Property<StockItem>(StockWastage.class, "stockItem", StockItem.class);
		public static final Property<StockArea> STOCK_AREA = new Property<StockArea>(StockWastage.class, "stockArea", StockArea.class);
		/** Base units wasted. */
		public static final Property<Double> QUANTITY_USED = new Property<Double>(StockWastage.class, "quantityUsed", double.class);
		public static final Property<User> USER = new Property<User>(StockWastage.class, "user", User.class);
		public static final Property<Date> WASTE_TIME = new Property<Date>(StockWastage.class, "wasteTime", Date.class);
		public static final Property<String> REASON = new Property<String>(StockWastage.class, "reason", String.class);
	}

	public StockWastage() {
	}

	StockWastage(StockItem item, StockArea area, double rawQuantity, User user) {
		set(Properties.STOCK_ITEM, item);
		set(Properties.STOCK_AREA, area);
		set(Properties.QUANTITY_USED, rawQuantity);
		set(Properties.USER, user);
	}

	public StockItem getStockItem() {
		return get(Properties.STOCK_ITEM);
	}

	public StockArea getStockArea() {
		return get(Properties.STOCK_AREA);
	}

	public double getRawQuantityUsed() {
		return get(Properties.QUANTITY_USED);
	}

	/** The quantity, shown in the item's display unit. */
	public Quantity getQuantityUsed() {
		return new Quantity(getStockItem().getDisplayMeasureUnit(), getRawQuantityUsed());
	}

	public void setQuantityUsed(Quantity quantity) {
		set(Properties.QUANTITY_USED, quantity.getRawValue());
	}

	void setWasted(String reason) {
		set(Properties.REASON, reason);
		set(Properties.WASTE_TIME, new Date());
	}

	public String getLabel() {
		return getStockItem().getLabel();
	}
}
