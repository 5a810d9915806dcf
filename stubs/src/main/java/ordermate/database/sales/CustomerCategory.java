// Stand-in for ordermate.database.sales.CustomerCategory, a class of the missing framework.
package ordermate.database.sales;

public class CustomerCategory {
}
