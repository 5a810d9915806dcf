// Stand-in for ordermate.database.misc.CustomerCard: a customer's swipe card (config_customer_card), known by its card id.
package ordermate.database.misc;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.dbconstants.SystemState;
import ordermate.database.sales.Customer;

public class CustomerCard extends PersistentObject {
	public static final String TABLE_NAME = "config_customer_card";

	public static class Properties {
		public static final Property<String> CARD_ID = new Property<String>(CustomerCard.class, "cardId", String.class);
		public static final Property<Customer> CUSTOMER = new Property<Customer>(CustomerCard.class, "customer", Customer.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(CustomerCard.class, "systemState", String.class);
	}

	/** Rows read from the database also come through here, so the default is not marked as a change. */
	public CustomerCard() {
		values.put(Properties.SYSTEM_STATE, SystemState.ACTIVE_STATE);
	}

	public String getCardId() {
		return get(Properties.CARD_ID);
	}

	public Customer getCustomer() {
		return get(Properties.CUSTOMER);
	}

	public String getSystemState() {
		return get(Properties.SYSTEM_STATE);
	}

	public String getLabel() {
		return getCardId();
	}
}
