// Stand-in for ordermate.integration.paypal.remote.WebPaymentIntegrationQueries: looks up the web payment (PayPal) integration settings.
package ordermate.integration.paypal.remote;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.integration.webpayment.WebPaymentIntegration;

public class WebPaymentIntegrationQueries {
	/** The enabled integration, or null. */
	public static WebPaymentIntegration getPayPalIntegration() {
		return PersistenceManager.getObject(WebPaymentIntegration.class,
				Query.select(WebPaymentIntegration.class).equals(WebPaymentIntegration.Properties.ENABLED, true).limit(1).toString());
	}
}
