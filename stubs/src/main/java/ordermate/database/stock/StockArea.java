// Stand-in for ordermate.database.stock.StockArea, a class of the missing framework.
package ordermate.database.stock;

public class StockArea {
}
