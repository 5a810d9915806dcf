// Stand-in for ordermate.database.finance.priceadjustment.TriggeredPriceAdjustment, a class of the missing framework.
package ordermate.database.finance.priceadjustment;

public class TriggeredPriceAdjustment {
}
