// Stand-in for ordermate.database.finance.priceadjustment.sales.SalesPriceAdjustmentI, a class of the missing framework.
package ordermate.database.finance.priceadjustment.sales;

public class SalesPriceAdjustmentI {
}
