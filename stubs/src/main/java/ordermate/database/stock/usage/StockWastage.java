// Stand-in for ordermate.database.stock.usage.StockWastage, a class of the missing framework.
package ordermate.database.stock.usage;

public class StockWastage {
}
