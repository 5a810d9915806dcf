// Stand-in for ordermate.database.finance.priceadjustment.PriceAdjustmentUnit, a class of the missing framework.
package ordermate.database.finance.priceadjustment;

public class PriceAdjustmentUnit {
}
