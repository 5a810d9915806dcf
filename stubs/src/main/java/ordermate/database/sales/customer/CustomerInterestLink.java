// Stand-in part of ordermate.database.sales.customer: the link of a customer to one of their interests (sales_customer_interest).
package ordermate.database.sales.customer;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.config.customer.CustomerInterest;
import ordermate.database.sales.Customer;

public class CustomerInterestLink extends PersistentObject {
	public static final String TABLE_NAME = "sales_customer_interest";

	public static class Properties {
		public static final Property<Customer> CUSTOMER = new Property<Customer>(CustomerInterestLink.class, "customer", Customer.class);
		public static final Property<CustomerInterest> INTEREST = new Property<CustomerInterest>(CustomerInterestLink.class, "interest", CustomerInterest.class);
	}

	protected CustomerInterestLink() {
	}

	public CustomerInterestLink(Customer customer, CustomerInterest interest) {
		set(Properties.CUSTOMER, customer);
		set(Properties.INTEREST, interest);
	}

	public CustomerInterest getInterest() {
		return get(Properties.INTEREST);
	}
}
