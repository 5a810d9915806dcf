// Stand-in for ordermate.database.stock.usagelink.StockInventoryUsageLink, a class of the missing framework.
package ordermate.database.stock.usagelink;

public class StockInventoryUsageLink {
}
