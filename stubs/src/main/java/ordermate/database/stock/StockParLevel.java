// Stand-in for ordermate.database.stock.StockParLevel: a named set of levels each area should be stocked up to (weekday, weekend).
package ordermate.database.stock;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class StockParLevel extends PersistentObject {
	public static final String TABLE_NAME = "stock_par_level";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(StockParLevel.class, "ID", Long.class, "id");
		public static final Property<String> NAME = new Property<String>(StockParLevel.class, "name", String.class);
	}

	public StockParLevel() {
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public String getLabel() {
		return getName();
	}

	/** Its levels for the area. */
	public List<StockParLevelItem> getItems(StockArea area) {
		return PersistenceManager.getObjectList(StockParLevelItem.class, Query.select(StockParLevelItem.class)
				.equals(StockParLevelItem.Properties.PAR_LEVEL, this).equals(StockParLevelItem.Properties.STOCK_AREA, area).toString());
	}

	public static List<StockParLevel> getAllParLevels() {
		return PersistenceManager.getObjectList(StockParLevel.class, Query.select(StockParLevel.class).orderBy(Properties.NAME).toString());
	}
}
