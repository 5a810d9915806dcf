// Stand-in for ordermate.database.config.customer.CustomerInterest, a class of the missing framework.
package ordermate.database.config.customer;

public class CustomerInterest {
}
