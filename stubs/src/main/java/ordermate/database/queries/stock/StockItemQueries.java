// Stand-in for ordermate.database.queries.stock.StockItemQueries: the active stock items, kept until cleared.
package ordermate.database.queries.stock;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.stock.StockItem;

public class StockItemQueries {
	private static List<StockItem> cache;

	public static synchronized void clearCache() {
		cache = null;
	}

	public static synchronized List<StockItem> getStockItems() {
		if (cache == null) {
			cache = PersistenceManager.getObjectList(StockItem.class, Query.select(StockItem.class).active(StockItem.class)
					.orderBy(StockItem.Properties.LABEL).toString());
		}
		return cache;
	}
}
