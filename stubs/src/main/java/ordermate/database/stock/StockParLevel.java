// Stand-in for ordermate.database.stock.StockParLevel, a class of the missing framework.
package ordermate.database.stock;

public class StockParLevel {
}
