// Stand-in for ordermate.database.stock.usage.StockWastageHelper, a class of the missing framework.
package ordermate.database.stock.usage;

public class StockWastageHelper {
}
