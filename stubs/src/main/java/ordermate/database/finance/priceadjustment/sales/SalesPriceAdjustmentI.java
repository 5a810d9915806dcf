// Stand-in for ordermate.database.finance.priceadjustment.sales.SalesPriceAdjustmentI: a price adjustment applied to a sale.
package ordermate.database.finance.priceadjustment.sales;

import au.com.ordermate.util.Price;
import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentI;

public interface SalesPriceAdjustmentI extends PriceAdjustmentI {
	/** The set-up adjustment it was made from. */
	InventoryPriceAdjustment getInventoryPriceAdjustment();

	/** What it changed the price by (negative for a discount). */
	Price getValue();
}
