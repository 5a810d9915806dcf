// Stand-in for a framework entity: the level one stock item should be kept at in one area, under a par level.
package ordermate.database.stock;

import au.com.ordermate.persistence.PersistentObject;

public class StockParLevelItem extends PersistentObject {
	public static final String TABLE_NAME = "stock_par_level_item";

	public static class Properties {
		public static final Property<StockParLevel> PAR_LEVEL = new Property<StockParLevel>(StockParLevelItem.class, "parLevel", StockParLevel.class);
		public static final Property<StockArea> STOCK_AREA = new Property<StockArea>(StockParLevelItem.class, "stockArea", StockArea.class);
		public static final Property<StockItem> STOCK_ITEM = new Property<StockItem>(StockParLevelItem.class, "stockItem", StockItem.class);
		/** The level in base units. */
		public static final Property<Double> QUANTITY = new Property<Double>(StockParLevelItem.class, "quantity", double.class);
	}

	public StockParLevelItem() {
	}

	public StockItem getStockItem() {
		return get(Properties.STOCK_ITEM);
	}

	public double getQuantity() {
		return get(Properties.QUANTITY);
	}
}
