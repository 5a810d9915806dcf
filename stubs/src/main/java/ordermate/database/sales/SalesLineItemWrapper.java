// Stand-in for ordermate.database.sales.SalesLineItemWrapper, a class of the missing framework.
package ordermate.database.sales;

public class SalesLineItemWrapper {
}
