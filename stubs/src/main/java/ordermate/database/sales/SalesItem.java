// Stand-in for ordermate.database.sales.SalesItem, a class of the missing framework.
package ordermate.database.sales;

public class SalesItem {
}
