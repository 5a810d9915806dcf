// Stand-in for ordermate.database.finance.priceadjustment.inventory.LoyaltyPriceAdjustment: the 100% item discount given when an item is bought with loyalty points.
package ordermate.database.finance.priceadjustment.inventory;

import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.PriceAdjustmentLevel;
import ordermate.database.finance.priceadjustment.PriceAdjustmentUnit;

public class LoyaltyPriceAdjustment extends InventoryPriceAdjustment {
	public static final String DISCRIMINATOR_VALUE = "LOYALTY";

	LoyaltyPriceAdjustment() {
	}

	LoyaltyPriceAdjustment(String label) {
		super(PriceAdjustmentDirection.DISCOUNT, 100, PriceAdjustmentUnit.PERCENTAGE_UNIT, PriceAdjustmentType.LOYALTY, PriceAdjustmentLevel.ITEM_LEVEL, label);
	}
}
