// Stand-in for ordermate.database.stock.StockUtilities, a class of the missing framework.
package ordermate.database.stock;

public interface StockUtilities {
}
