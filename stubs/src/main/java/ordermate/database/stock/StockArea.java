// Stand-in for ordermate.database.stock.StockArea: a place stock is kept (bar, kitchen, cellar); terminals draw from one.
package ordermate.database.stock;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class StockArea extends PersistentObject {
	public static final String TABLE_NAME = "stock_area";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(StockArea.class, "ID", Long.class, "id");
		public static final Property<String> NAME = new Property<String>(StockArea.class, "name", String.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(StockArea.class, "systemState", String.class);
	}

	public StockArea() {
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public String getLabel() {
		return getName();
	}

	public String toString() {
		return getName();
	}

	public static List<StockArea> getStockAreas() {
		return PersistenceManager.getObjectList(StockArea.class, Query.select(StockArea.class).active(StockArea.class)
				.orderBy(Properties.NAME).toString());
	}
}
