// Stand-in for ordermate.database.sales.SalesLineItemHelper, a class of the missing framework.
package ordermate.database.sales;

public class SalesLineItemHelper {
}
