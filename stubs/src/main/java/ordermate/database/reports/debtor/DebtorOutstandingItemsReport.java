// Stand-in for ordermate.database.reports.debtor.DebtorOutstandingItemsReport: one item of a debtor's unpaid sales (a row of its searcher's query).
package ordermate.database.reports.debtor;

import au.com.ordermate.persistence.PropertiedObject;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.SalesItem;

public class DebtorOutstandingItemsReport extends PropertiedObject {

	public static class Properties {
		public static final Property<SalesItem> SALES_ITEM = new Property<SalesItem>(DebtorOutstandingItemsReport.class, "salesItem", SalesItem.class,
				"sales_item");
	}

	public SalesItem getSalesItem() {
		return get(Properties.SALES_ITEM);
	}

	public InventoryItem getInventoryItem() {
		return getSalesItem().getInventoryItemIfSingle();
	}

	public SalesQuantity getQty() {
		return getSalesItem().getQuantity();
	}

	public Price getTotalPrice() {
		return getSalesItem().getPrice();
	}
}
