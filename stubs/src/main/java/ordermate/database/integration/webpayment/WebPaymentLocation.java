// Stand-in for ordermate.database.integration.webpayment.WebPaymentLocation: this venue as known to a web payment service, open or closed to its customers.
package ordermate.database.integration.webpayment;

import au.com.ordermate.persistence.PersistentObject;

public class WebPaymentLocation extends PersistentObject {
	public static final String TABLE_NAME = "config_integration_webpayment_location";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(WebPaymentLocation.class, "name", String.class);
		public static final Property<Boolean> AVAILABLE = new Property<Boolean>(WebPaymentLocation.class, "available", boolean.class);
		public static final Property<WebPaymentIntegration> INTEGRATION = new Property<WebPaymentIntegration>(WebPaymentLocation.class, "integration",
				WebPaymentIntegration.class);
	}

	public WebPaymentLocation() {
	}

	public String getLabel() {
		return get(Properties.NAME);
	}

	public boolean isAvailable() {
		return get(Properties.AVAILABLE);
	}

	public void setAvailable(boolean available) {
		set(Properties.AVAILABLE, available);
	}

	public WebPaymentIntegration getIntegration() {
		return get(Properties.INTEGRATION);
	}
}
