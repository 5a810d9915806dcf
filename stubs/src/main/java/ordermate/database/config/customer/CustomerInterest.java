// Stand-in for ordermate.database.config.customer.CustomerInterest: an interest a customer can be marked with (config_customer_interest).
package ordermate.database.config.customer;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class CustomerInterest extends PersistentObject {
	public static final String TABLE_NAME = "config_customer_interest";

	public static class Properties {
		public static final Property<String> LABEL = new Property<String>(CustomerInterest.class, "label", String.class);
	}

	public static List<CustomerInterest> getAllInterests() {
		return PersistenceManager.getObjectList(CustomerInterest.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY label");
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}
}
