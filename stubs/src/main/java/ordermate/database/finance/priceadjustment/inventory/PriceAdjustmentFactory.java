// Stand-in for ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentFactory: makes custom, daily and loyalty price adjustments.
package ordermate.database.finance.priceadjustment.inventory;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.PriceAdjustmentLevel;
import ordermate.database.finance.priceadjustment.PriceAdjustmentUnit;
import ordermate.database.finance.priceadjustment.TriggeredPriceAdjustment;

public class PriceAdjustmentFactory {
	private static final PriceAdjustmentFactory INSTANCE = new PriceAdjustmentFactory();

	public static PriceAdjustmentFactory getInstance() {
		return INSTANCE;
	}

	private InventoryPriceAdjustment createCustom(PriceAdjustmentDirection direction, double amount, PriceAdjustmentUnit unit) {
		return new TriggeredPriceAdjustment(direction, amount, unit, PriceAdjustmentType.CUSTOM, PriceAdjustmentLevel.ACCOUNT_LEVEL,
				"Custom " + direction.getLabel() + " (" + unit.getFormattedValue(amount) + ")");
	}

	/** A keyed-in discount (not saved until applied). */
	public InventoryPriceAdjustment createCustomDiscount(double amount, PriceAdjustmentUnit unit) {
		return createCustom(PriceAdjustmentDirection.DISCOUNT, amount, unit);
	}

	public InventoryPriceAdjustment createCustomSurcharge(double amount, PriceAdjustmentUnit unit) {
		return createCustom(PriceAdjustmentDirection.SURCHARGE, amount, unit);
	}

	/** A new adjustment of the type; DAILY gives a TradingDayAdjustment. */
	public InventoryPriceAdjustment createInventoryPriceAdjustment(PriceAdjustmentDirection direction, double amount, PriceAdjustmentUnit unit,
			PriceAdjustmentType type, String label) {
		if (PriceAdjustmentType.DAILY.equals(type)) {
			return new TradingDayAdjustment(direction, amount, unit, label);
		}
		return new TriggeredPriceAdjustment(direction, amount, unit, type, PriceAdjustmentLevel.ACCOUNT_LEVEL, label);
	}

	/** The loyalty redemption adjustment, made and saved on first use. */
	public synchronized LoyaltyPriceAdjustment getLoyaltyRedemptionAdjustment() {
		LoyaltyPriceAdjustment adjustment = PersistenceManager.getObject(LoyaltyPriceAdjustment.class,
				"SELECT * FROM " + InventoryPriceAdjustment.TABLE_NAME + " WHERE adj_class = ? ORDER BY id", LoyaltyPriceAdjustment.DISCRIMINATOR_VALUE);
		if (adjustment == null) {
			adjustment = new LoyaltyPriceAdjustment("Loyalty Redemption");
			adjustment.save();
		}
		return adjustment;
	}
}
