// Stand-in part of ordermate.database.sales: the customer sitting at one seat of a table account.
package ordermate.database.sales;

import au.com.ordermate.persistence.PersistentObject;

public class SalesAccountSeat extends PersistentObject {
	public static final String TABLE_NAME = "sales_account_seat";

	public static class Properties {
		public static final Property<Account> ACCOUNT = new Property<Account>(SalesAccountSeat.class, "account", Account.class);
		public static final Property<Integer> SEAT = new Property<Integer>(SalesAccountSeat.class, "seat", int.class);
		public static final Property<Customer> CUSTOMER = new Property<Customer>(SalesAccountSeat.class, "customer", Customer.class);
	}

	protected SalesAccountSeat() {
	}

	SalesAccountSeat(Account account, int seat, Customer customer) {
		set(Properties.ACCOUNT, account);
		set(Properties.SEAT, seat);
		set(Properties.CUSTOMER, customer);
	}

	public int getSeat() {
		return get(Properties.SEAT);
	}

	public Customer getCustomer() {
		return get(Properties.CUSTOMER);
	}

	void setCustomer(Customer customer) {
		set(Properties.CUSTOMER, customer);
	}
}
