// Stand-in for ordermate.database.finance.priceadjustment.sales.FinalSalesPriceAdjustment, a class of the missing framework.
package ordermate.database.finance.priceadjustment.sales;

public class FinalSalesPriceAdjustment {
}
