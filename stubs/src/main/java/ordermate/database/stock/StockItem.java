// Stand-in for ordermate.database.stock.StockItem, a class of the missing framework.
package ordermate.database.stock;

public class StockItem {
}
