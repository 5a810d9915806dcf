// Stand-in for ordermate.database.sales.SalesPriceAdjustmentUsage, a class of the missing framework.
package ordermate.database.sales;

public class SalesPriceAdjustmentUsage {
}
