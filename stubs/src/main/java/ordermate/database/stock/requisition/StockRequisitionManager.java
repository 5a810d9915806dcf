// Stand-in for ordermate.database.stock.requisition.StockRequisitionManager: moves a transfer's stock between areas, and fills an order up to par levels.
package ordermate.database.stock.requisition;

import ordermate.database.stock.StockArea;
import ordermate.database.stock.StockItem;
import ordermate.database.stock.StockOnHand;
import ordermate.database.stock.StockParLevel;
import ordermate.database.stock.StockParLevelItem;

public class StockRequisitionManager {

	/** Takes each line's quantity from the sending area and adds it to the receiving one, and saves both. */
	public static void performTransfer(StockRequisitionOrder order) {
		StockArea from = order.getStockAreaSender();
		StockArea to = order.getStockAreaReceiver();
		if (from == null || to == null || from.equals(to)) {
			throw new IllegalStateException("A transfer needs two different stock areas");
		}
		for (StockRequisition requisition : order.getRequisitions()) {
			StockItem item = requisition.getStockItem();
			StockOnHand sending = item.getStockOnHandObject(from);
			StockOnHand receiving = item.getStockOnHandObject(to);
			sending.add(-requisition.getRawQuantity());
			receiving.add(requisition.getRawQuantity());
			sending.save();
			receiving.save();
		}
	}

	/**
	 * Adds a line for each item of the par level that the receiving area holds less of than its
	 * level: the shortfall, or with roundToOuter the whole purchase units that cover it. An item
	 * already on the order has its line set to that figure.
	 */
	public static void applyParLevelsToOrder(StockParLevel parLevel, StockRequisitionOrder order, boolean roundToOuter) {
		StockArea to = order.getStockAreaReceiver();
		for (StockParLevelItem level : parLevel.getItems(to)) {
			StockItem item = level.getStockItem();
			double shortfall = level.getQuantity() - item.getStockOnHandObject(to).getQuantity();
			if (shortfall <= 0.0) {
				continue;
			}
			if (roundToOuter) {
				shortfall = Math.ceil(shortfall / item.getPurchaseQty()) * item.getPurchaseQty();
			}
			StockRequisition line = null;
			for (StockRequisition existing : order.getRequisitions()) {
				if (existing.getStockItem().equals(item)) {
					line = existing;
				}
			}
			if (line == null) {
				line = new StockRequisition(item);
				order.addRequisition(line);
			}
			line.setRawQuantity(shortfall);
		}
	}
}
