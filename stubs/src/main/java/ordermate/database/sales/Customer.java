// Stand-in for ordermate.database.sales.Customer, a class of the missing framework.
package ordermate.database.sales;

public class Customer {
}
