// Stand-in for ordermate.database.finance.priceadjustment.PriceAdjustmentI, a class of the missing framework.
package ordermate.database.finance.priceadjustment;

public class PriceAdjustmentI {
}
