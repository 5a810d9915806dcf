// Stand-in for ordermate.database.sales.SalesItemQuantity, a class of the missing framework.
package ordermate.database.sales;

public class SalesItemQuantity {
}
