// Stand-in part of ordermate.database.sales.loyalty: a customer's loyalty point balance (sales_customer_points).
package ordermate.database.sales.loyalty;

import java.util.Date;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.sales.Customer;

public class CustomerPoints extends PersistentObject {
	public static final String TABLE_NAME = "sales_customer_points";

	public static class Properties {
		public static final Property<Customer> CUSTOMER = new Property<Customer>(CustomerPoints.class, "customer", Customer.class);
		public static final Property<Integer> TOTAL_POINTS = new Property<Integer>(CustomerPoints.class, "totalPoints", int.class);
		public static final Property<Date> LAST_UPDATED = new Property<Date>(CustomerPoints.class, "lastUpdated", Date.class);
	}

	protected CustomerPoints() {
	}

	public CustomerPoints(Customer customer) {
		set(Properties.CUSTOMER, customer);
	}

	public Customer getCustomer() {
		return get(Properties.CUSTOMER);
	}

	public int getTotalPoints() {
		return get(Properties.TOTAL_POINTS);
	}

	public void setTotalPoints(int points) {
		set(Properties.TOTAL_POINTS, points);
		set(Properties.LAST_UPDATED, new Date());
	}

	/** Saved only with its customer saved. */
	public void save() {
		if (getCustomer() != null && getCustomer().isPersistent()) {
			super.save();
		}
	}
}
