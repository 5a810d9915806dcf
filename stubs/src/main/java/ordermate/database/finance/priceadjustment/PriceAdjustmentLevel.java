// Stand-in for ordermate.database.finance.priceadjustment.PriceAdjustmentLevel, a class of the missing framework.
package ordermate.database.finance.priceadjustment;

public class PriceAdjustmentLevel {
}
