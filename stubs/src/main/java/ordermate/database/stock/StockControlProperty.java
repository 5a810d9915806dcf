// Stand-in for ordermate.database.stock.StockControlProperty, a class of the missing framework.
package ordermate.database.stock;

public class StockControlProperty {
}
