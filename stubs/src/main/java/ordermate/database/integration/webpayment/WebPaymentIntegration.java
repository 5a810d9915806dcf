// Stand-in for the web payment integration settings of ordermate.database.integration.webpayment: a payment service and the customer category of the customers it brings.
package ordermate.database.integration.webpayment;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.sales.CustomerCategory;

public class WebPaymentIntegration extends PersistentObject {
	public static final String TABLE_NAME = "config_integration_webpayment";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(WebPaymentIntegration.class, "name", String.class);
		public static final Property<Boolean> ENABLED = new Property<Boolean>(WebPaymentIntegration.class, "enabled", boolean.class);
		public static final Property<String> URL = new Property<String>(WebPaymentIntegration.class, "url", String.class);
		public static final Property<CustomerCategory> DEFAULT_CUSTOMER_CATEGORY = new Property<CustomerCategory>(WebPaymentIntegration.class,
				"defaultCustomerCategory", CustomerCategory.class);
	}

	public WebPaymentIntegration() {
	}

	public String getLabel() {
		return get(Properties.NAME);
	}

	public CustomerCategory getDefaultCustomerCategory() {
		return get(Properties.DEFAULT_CUSTOMER_CATEGORY);
	}
}
