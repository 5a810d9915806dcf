// Stand-in for ordermate.database.sales.customer.CustomerDetailHelper, a class of the missing framework.
package ordermate.database.sales.customer;

public class CustomerDetailHelper {
}
