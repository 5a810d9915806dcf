// Stand-in for ordermate.database.finance.priceadjustment.PriceAdjustable: something whose price adjustments can be removed (an item group).
package ordermate.database.finance.priceadjustment;

import ordermate.database.EventContext;

public interface PriceAdjustable {
	void removePriceAdjustment(SalesPriceAdjustment adjustment, EventContext context);
}
