// Stand-in for ordermate.database.finance.priceadjustment.inventory.InventoryPriceAdjustmentI: a set-up price adjustment that can be applied to a sale.
package ordermate.database.finance.priceadjustment.inventory;

import ordermate.database.EventContext;
import ordermate.database.finance.priceadjustment.PriceAdjustmentI;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.sales.Account;

public interface InventoryPriceAdjustmentI extends PriceAdjustmentI {
	SalesPriceAdjustment createSalesPriceAdjustment(Account account, EventContext context);
}
