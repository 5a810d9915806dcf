// Stand-in for ordermate.database.sales.SalesAdd, a class of the missing framework.
package ordermate.database.sales;

public class SalesAdd {
}
