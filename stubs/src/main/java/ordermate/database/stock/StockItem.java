// Stand-in for ordermate.database.stock.StockItem: a stocked ingredient or product, its units, cost and stock on hand per area.
package ordermate.database.stock;

import java.math.BigDecimal;
import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.config.Quantity;
import stockmate.database.interfaces.stock.MeasureUnitI;

public class StockItem extends PersistentObject {
	public static final String TABLE_NAME = "stock_item";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(StockItem.class, "ID", Long.class, "id");
		public static final Property<String> LABEL = new Property<String>(StockItem.class, "label", String.class);
		public static final Property<StockGroup> STOCK_GROUP = new Property<StockGroup>(StockItem.class, "stockGroup", StockGroup.class);
		/** The unit stock is shown and entered in; quantities are held in its base unit. */
		public static final Property<StockMeasureUnit> DISPLAY_UNIT = new Property<StockMeasureUnit>(StockItem.class, "displayUnit", StockMeasureUnit.class);
		/** Base units in one purchase (outer) unit: 24 for a carton of 24, 700 for a 700 ml bottle. */
		public static final Property<Double> PURCHASE_QTY = new Property<Double>(StockItem.class, "purchaseQty", double.class);
		/** Cost of one base unit, without tax. */
		public static final Property<BigDecimal> PRICE = new Property<BigDecimal>(StockItem.class, "price", BigDecimal.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(StockItem.class, "systemState", String.class);
	}

	public StockItem() {
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public StockGroup getStockGroup() {
		return get(Properties.STOCK_GROUP);
	}

	public MeasureUnitI getDisplayMeasureUnit() {
		StockMeasureUnit unit = get(Properties.DISPLAY_UNIT);
		return unit == null ? StockMeasureUnit.EACH : unit;
	}

	/** The unit quantities of this item are shown in. */
	public MeasureUnitI getDisplayMeasureUnitContainer() {
		return getDisplayMeasureUnit();
	}

	public double getPurchaseQty() {
		double qty = get(Properties.PURCHASE_QTY);
		return qty <= 0.0 ? 1.0 : qty;
	}

	/** Cost of one base unit. */
	public Price getPrice() {
		return new Price(getUnitCost());
	}

	/** Cost of one base unit, unrounded (a millilitre costs a fraction of a cent). */
	public double getUnitCost() {
		BigDecimal price = get(Properties.PRICE);
		return price == null ? 0.0 : price.doubleValue();
	}

	public List<StockOnHand> getStockOnHands() {
		return PersistenceManager.getObjectList(StockOnHand.class, Query.select(StockOnHand.class)
				.equals(StockOnHand.Properties.STOCK_ITEM, this).toString());
	}

	/** The stock in the area, or null when the area has never held it. */
	public StockOnHand getStockOnHand(StockArea area) {
		return PersistenceManager.getObject(StockOnHand.class, Query.select(StockOnHand.class)
				.equals(StockOnHand.Properties.STOCK_ITEM, this).equals(StockOnHand.Properties.STOCK_AREA, area).toString());
	}

	/** The stock in the area; a new, empty record when there is none yet. */
	public StockOnHand getStockOnHandObject(StockArea area) {
		StockOnHand soh = getStockOnHand(area);
		if (soh == null) {
			soh = new StockOnHand(this, area);
		}
		return soh;
	}

	/** The stock in every area together. */
	public Quantity getTotalStockOnHand() {
		double total = 0.0;
		for (StockOnHand soh : getStockOnHands()) {
			total += soh.getQuantity();
		}
		return new Quantity(getDisplayMeasureUnit(), total);
	}
}
