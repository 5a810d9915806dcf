// Stand-in for ordermate.database.sales.AbstractSalesRemove, a class of the missing framework.
package ordermate.database.sales;

public class AbstractSalesRemove {
}
