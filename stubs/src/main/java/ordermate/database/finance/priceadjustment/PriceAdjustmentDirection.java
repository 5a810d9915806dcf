// Stand-in for ordermate.database.finance.priceadjustment.PriceAdjustmentDirection, a class of the missing framework.
package ordermate.database.finance.priceadjustment;

public class PriceAdjustmentDirection {
}
