// Stand-in for ordermate.database.stock.StockOnHand: how much of a stock item an area holds (in base units).
package ordermate.database.stock;

import java.text.DecimalFormat;

import au.com.ordermate.persistence.PersistentObject;
import stockmate.database.interfaces.stock.MeasureUnitI;

public class StockOnHand extends PersistentObject {
	public static final String TABLE_NAME = "stock_on_hand";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(StockOnHand.class, "ID", Long.class, "id");
		public static final Property<StockItem> STOCK_ITEM = new Property<StockItem>(StockOnHand.class, "stockItem", StockItem.class);
		public static final Property<StockArea> STOCK_AREA = new Property<StockArea>(StockOnHand.class, "stockArea", StockArea.class);
		public static final Property<Double> QUANTITY = new Property<Double>(StockOnHand.class, "quantity", double.class);
	}

	public StockOnHand() {
	}

	StockOnHand(StockItem item, StockArea area) {
		set(Properties.STOCK_ITEM, item);
		set(Properties.STOCK_AREA, area);
		set(Properties.QUANTITY, 0.0);
	}

	public StockItem getStockItem() {
		return get(Properties.STOCK_ITEM);
	}

	public StockArea getStockArea() {
		return get(Properties.STOCK_AREA);
	}

	/** The quantity in base units. */
	public double getQuantity() {
		return get(Properties.QUANTITY);
	}

	public void setQuantity(double quantity) {
		set(Properties.QUANTITY, quantity);
	}

	/** Adds (or with a negative amount takes) base units. */
	public void add(double quantity) {
		setQuantity(getQuantity() + quantity);
	}

	public MeasureUnitI getMeasureUnit() {
		return getStockItem().getDisplayMeasureUnit();
	}

	/** The quantity in the unit, "2.5 L". */
	public String getTotalQuantity(MeasureUnitI unit) {
		return new DecimalFormat("#0.###").format(getQuantity() / unit.getValue()) + " " + unit;
	}

	/** The quantity in the item's display unit. */
	public String toString() {
		return new DecimalFormat("#0.###").format(getQuantity() / getMeasureUnit().getValue());
	}
}
