// Stand-in for ordermate.database.stock.StockOnHand, a class of the missing framework.
package ordermate.database.stock;

public class StockOnHand {
}
