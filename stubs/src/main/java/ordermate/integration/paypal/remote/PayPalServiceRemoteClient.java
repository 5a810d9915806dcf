// Stand-in for ordermate.integration.paypal.remote.PayPalServiceRemoteClient: the client of the PayPal check-in service (locations open for check-in, customers checked in). No service can be had here: the check-ins are the web payment customers in the database, and a refresh keeps those whose check-in has not expired.
package ordermate.integration.paypal.remote;

import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.OrderMate;
import ordermate.database.integration.webpayment.WebPaymentCustomer;
import ordermate.database.integration.webpayment.WebPaymentLocation;

public class PayPalServiceRemoteClient {
	private static final PayPalServiceRemoteClient INSTANCE = new PayPalServiceRemoteClient();
	private final List<Long> cachedIds = new ArrayList<Long>();

	public static PayPalServiceRemoteClient getInstance() {
		return INSTANCE;
	}

	/** Opens or closes the location for check-ins. */
	public void changeLocationAvailability(WebPaymentLocation location, boolean available) {
		location.setAvailable(available);
		location.save();
		OrderMate.LOG.info("PayPal location " + location.getLabel() + (available ? " opened" : " closed"));
	}

	/** Reads the checked-in customers again, leaving out the expired ones. */
	public synchronized void refresh() {
		cachedIds.clear();
		List<WebPaymentCustomer> customers = PersistenceManager.getObjectList(WebPaymentCustomer.class,
				Query.select(WebPaymentCustomer.class).equals(WebPaymentCustomer.Properties.CHECKED_IN, true).toString());
		for (WebPaymentCustomer customer : customers) {
			if (!customer.isExpired()) {
				cachedIds.add(customer.getID());
			}
		}
	}

	/** The ids of the customers checked in at the last refresh. */
	public synchronized List<Long> getCachedWebPaymentCustomerIds() {
		return new ArrayList<Long>(cachedIds);
	}
}
