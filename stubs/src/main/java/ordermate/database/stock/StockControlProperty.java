// Stand-in for ordermate.database.stock.StockControlProperty: the site's stock settings (stock control, menu stock count-down), one row.
package ordermate.database.stock;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class StockControlProperty extends PersistentObject {
	public static final String TABLE_NAME = "stock_control_property";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(StockControlProperty.class, "ID", Long.class, "id");
		public static final Property<Boolean> STOCK_CONTROL = new Property<Boolean>(StockControlProperty.class, "stockControl", boolean.class);
		public static final Property<Boolean> STOCK_COUNT_DOWN = new Property<Boolean>(StockControlProperty.class, "stockCountDown", boolean.class);
	}

	public StockControlProperty() {
	}

	/** The settings row as stored now; all off when there is none. */
	public static StockControlProperty getInstance() {
		StockControlProperty props = PersistenceManager.getObject(StockControlProperty.class,
				Query.select(StockControlProperty.class).orderBy(Properties.ID).limit(1).toString());
		return props == null ? new StockControlProperty() : props;
	}

	public boolean isStockControlEnabled() {
		return get(Properties.STOCK_CONTROL);
	}

	public boolean isStockCountDownEnabled() {
		return get(Properties.STOCK_COUNT_DOWN);
	}
}
