// Stand-in for ordermate.database.finance.priceadjustment.SalesPriceAdjustment, a class of the missing framework.
package ordermate.database.finance.priceadjustment;

public class SalesPriceAdjustment {
}
