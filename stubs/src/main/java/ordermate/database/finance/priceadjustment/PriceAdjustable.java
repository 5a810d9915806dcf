// Stand-in for ordermate.database.finance.priceadjustment.PriceAdjustable, a class of the missing framework.
package ordermate.database.finance.priceadjustment;

public class PriceAdjustable {
}
