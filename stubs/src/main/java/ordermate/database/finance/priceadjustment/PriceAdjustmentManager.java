// Stand-in for ordermate.database.finance.priceadjustment.PriceAdjustmentManager, a class of the missing framework.
package ordermate.database.finance.priceadjustment;

public class PriceAdjustmentManager {
}
