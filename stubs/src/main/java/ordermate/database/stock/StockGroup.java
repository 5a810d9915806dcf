// Stand-in for ordermate.database.stock.StockGroup, a class of the missing framework.
package ordermate.database.stock;

public class StockGroup {
}
