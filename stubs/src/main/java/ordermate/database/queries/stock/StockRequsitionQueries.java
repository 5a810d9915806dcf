// Stand-in for ordermate.database.queries.stock.StockRequsitionQueries, a class of the missing framework.
package ordermate.database.queries.stock;

public class StockRequsitionQueries {
}
