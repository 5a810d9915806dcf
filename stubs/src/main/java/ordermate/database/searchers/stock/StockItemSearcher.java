// Stand-in for ordermate.database.searchers.stock.StockItemSearcher, a class of the missing framework.
package ordermate.database.searchers.stock;

public class StockItemSearcher {
}
