// Stand-in for ordermate.database.finance.priceadjustment.FinalPriceAdjustmentIdentifier, a class of the missing framework.
package ordermate.database.finance.priceadjustment;

public class FinalPriceAdjustmentIdentifier {
}
