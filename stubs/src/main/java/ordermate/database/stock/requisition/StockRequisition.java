// Stand-in for ordermate.database.stock.requisition.StockRequisition: one line of a stock transfer, a stock item and its quantity (in base units).
package ordermate.database.stock.requisition;

import java.text.DecimalFormat;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.config.Quantity;
import ordermate.database.stock.StockItem;

public class StockRequisition extends PersistentObject {
	public static final String TABLE_NAME = "stock_requisition";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(StockRequisition.class, "ID", Long.class, "id");
		public static final Property<StockRequisitionOrder> ORDER = new Property<StockRequisitionOrder>(StockRequisition.class, "order", StockRequisitionOrder.class);
		public static final Property<StockItem> STOCK_ITEM = new Property<StockItem>(StockRequisition.class, "stockItem", StockItem.class);
		public static final Property<Double> QUANTITY = new Property<Double>(StockRequisition.class, "quantity", double.class);
	}

	public StockRequisition() {
	}

	public StockRequisition(StockItem item) {
		set(Properties.STOCK_ITEM, item);
	}

	void setOrder(StockRequisitionOrder order) {
		set(Properties.ORDER, order);
	}

	public StockItem getStockItem() {
		return get(Properties.STOCK_ITEM);
	}

	/** The quantity in base units. */
	public double getRawQuantity() {
		return get(Properties.QUANTITY);
	}

	public void setRawQuantity(double quantity) {
		set(Properties.QUANTITY, quantity);
	}

	public Quantity getStockQty() {
		return new Quantity(getStockItem().getDisplayMeasureUnit(), getRawQuantity());
	}

	public void setStockQty(Quantity quantity) {
		setRawQuantity(quantity.getRawValue());
	}

	/** "Milk: 2.5 L". */
	public String getDisplayableLabel() {
		return getStockItem().getLabel() + ": " + new DecimalFormat("#0.###").format(getRawQuantity()
				/ getStockItem().getDisplayMeasureUnit().getValue()) + " " + getStockItem().getDisplayMeasureUnit();
	}

	public String getLabel() {
		return getDisplayableLabel();
	}
}
