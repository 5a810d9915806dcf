// Stand-in for ordermate.database.queries.stock.StockRequsitionQueries: finding stock requisitions.
package ordermate.database.queries.stock;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.stock.StockArea;
import ordermate.database.stock.requisition.StockRequisitionOrder;
import ordermate.database.stock.requisition.StockRequisitionOrderStatus;

public class StockRequsitionQueries {

	/** Every requisition not yet complete, newest first. */
	public static List<StockRequisitionOrder> getAllActiveNewestFirstNotComplete() {
		return PersistenceManager.getObjectList(StockRequisitionOrder.class, Query.select(StockRequisitionOrder.class)
				.notEquals(StockRequisitionOrder.Properties.STATUS, StockRequisitionOrderStatus.COMPLETE)
				.orderBy(StockRequisitionOrder.Properties.CREATION_DATE_TIME, true).toString());
	}

	/** Requisitions requested from the area (it sends the stock) and not yet picked, oldest first. */
	public static List<StockRequisitionOrder> getPendingRequests(StockArea area) {
		return PersistenceManager.getObjectList(StockRequisitionOrder.class, Query.select(StockRequisitionOrder.class)
				.equals(StockRequisitionOrder.Properties.STOCK_AREA_SENDER, area)
				.equals(StockRequisitionOrder.Properties.STATUS, StockRequisitionOrderStatus.REQUESTED)
				.orderBy(StockRequisitionOrder.Properties.CREATION_DATE_TIME).toString());
	}
}
