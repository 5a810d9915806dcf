// Stand-in for ordermate.database.sales.SalesLineItem, a class of the missing framework.
package ordermate.database.sales;

public class SalesLineItem {
}
