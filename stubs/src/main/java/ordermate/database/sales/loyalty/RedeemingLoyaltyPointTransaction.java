// Stand-in for ordermate.database.sales.loyalty.RedeemingLoyaltyPointTransaction: points a customer spent on an item (sales_loyalty_transaction).
package ordermate.database.sales.loyalty;

import java.util.Date;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.EventContext;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.users.User;

public class RedeemingLoyaltyPointTransaction extends PersistentObject {
	public static final String TABLE_NAME = "sales_loyalty_transaction";

	public static class Properties {
		public static final Property<Customer> CUSTOMER = new Property<Customer>(RedeemingLoyaltyPointTransaction.class, "customer", Customer.class);
		public static final Property<Account> ACCOUNT = new Property<Account>(RedeemingLoyaltyPointTransaction.class, "account", Account.class);
		public static final Property<Integer> POINTS = new Property<Integer>(RedeemingLoyaltyPointTransaction.class, "points", int.class);
		public static final Property<Boolean> ACTIVE = new Property<Boolean>(RedeemingLoyaltyPointTransaction.class, "active", boolean.class);
		public static final Property<User> USER = new Property<User>(RedeemingLoyaltyPointTransaction.class, "user", User.class);
		public static final Property<Date> CREATION_TIME = new Property<Date>(RedeemingLoyaltyPointTransaction.class, "creationTime", Date.class);
	}

	protected RedeemingLoyaltyPointTransaction() {
	}

	RedeemingLoyaltyPointTransaction(Customer customer, Account account, int points, EventContext context) {
		set(Properties.CUSTOMER, customer);
		set(Properties.ACCOUNT, account);
		set(Properties.POINTS, points);
		set(Properties.ACTIVE, true);
		set(Properties.USER, context.getUser());
		set(Properties.CREATION_TIME, new Date());
	}

	public Customer getCustomer() {
		return get(Properties.CUSTOMER);
	}

	public int getPoints() {
		return get(Properties.POINTS);
	}

	public boolean isActive() {
		return get(Properties.ACTIVE);
	}

	void reverse() {
		set(Properties.ACTIVE, false);
	}
}
