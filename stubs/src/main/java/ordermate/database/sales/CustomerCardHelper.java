// Stand-in for ordermate.database.sales.CustomerCardHelper, a class of the missing framework.
package ordermate.database.sales;

public class CustomerCardHelper {
}
