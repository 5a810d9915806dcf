// Stand-in for ordermate.database.finance.priceadjustment.PriceAdjustmentLevel: whether an adjustment applies to a whole account or to chosen items.
package ordermate.database.finance.priceadjustment;

public enum PriceAdjustmentLevel {
	ACCOUNT_LEVEL, ITEM_LEVEL
}
