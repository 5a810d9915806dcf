// Stand-in for ordermate.database.finance.priceadjustment.PriceAdjustmentI: a price adjustment as listed for choosing (set-up or applied).
package ordermate.database.finance.priceadjustment;

import au.com.ordermate.persistence.Displayable;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;

public interface PriceAdjustmentI extends Displayable {
	PriceAdjustmentDirection getDirection();

	PriceAdjustmentUnit getUnit();

	PriceAdjustmentType getType();
}
