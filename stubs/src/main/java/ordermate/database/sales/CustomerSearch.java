// Stand-in for ordermate.database.sales.CustomerSearch, a class of the missing framework.
package ordermate.database.sales;

public class CustomerSearch {
}
