// Stand-in for ordermate.database.queries.stock.StockItemQueries, a class of the missing framework.
package ordermate.database.queries.stock;

public class StockItemQueries {
}
