// Stand-in for ordermate.integration.paypal.remote.PayPalServiceRemoteClient: the client of the PayPal check-in service (locations open for check-in, customers checked in). No service can be had here: a refresh first takes the check-ins from the input file paypal.txt in the device input folder (device.input.folder), one line "PayPal customer id,name" each (checked in at the first location for an hour, with no picture), then keeps the checked-in web payment customers of the database whose check-in has not expired.
package ordermate.integration.paypal.remote;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.OrderMate;
import ordermate.database.hardware.physical.ProximityReader;
import ordermate.database.integration.webpayment.WebPaymentCustomer;
import ordermate.database.integration.webpayment.WebPaymentLocation;
import ordermate.database.misc.resource.ConfigSmallImage;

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
	public synchronized void refresh() throws RemoteException {
		checkIn();
		cachedIds.clear();
		List<WebPaymentCustomer> customers = PersistenceManager.getObjectList(WebPaymentCustomer.class,
				Query.select(WebPaymentCustomer.class).equals(WebPaymentCustomer.Properties.CHECKED_IN, true).toString());
		for (WebPaymentCustomer customer : customers) {
			if (!customer.isExpired()) {
				cachedIds.add(customer.getID());
			}
		}
	}

	/** Saves the check-ins the service sent since the last refresh (the lines of paypal.txt, taken once). */
	private void checkIn() throws RemoteException {
		List<String> lines;
		try {
			lines = ProximityReader.takeLines(ProximityReader.getInputFile("paypal"));
		} catch (IOException e) {
			throw new RemoteException("Cannot read the check-ins from paypal.txt", e);
		}
		for (String line : lines) {
			String[] fields = line.split(",", 2);
			if (fields.length == 2) {
				WebPaymentCustomer customer = new WebPaymentCustomer();
				customer.setPropertyValue(WebPaymentCustomer.Properties.EXT_CUST_ID, fields[0].trim());
				customer.setPropertyValue(WebPaymentCustomer.Properties.NAME, fields[1].trim());
				customer.setPropertyValue(WebPaymentCustomer.Properties.IMAGE, new ConfigSmallImage());
				customer.setPropertyValue(WebPaymentCustomer.Properties.LOCATION, PersistenceManager.getObject(WebPaymentLocation.class,
						Query.select(WebPaymentLocation.class).limit(1).toString()));
				customer.setPropertyValue(WebPaymentCustomer.Properties.CREATE_DATE, new Date());
				customer.setPropertyValue(WebPaymentCustomer.Properties.CHECKED_IN, true);
				customer.setPropertyValue(WebPaymentCustomer.Properties.EXPIRY_TIME, new Date(System.currentTimeMillis() + 3600000L));
				customer.save();
			}
		}
	}

	/** The ids of the customers checked in at the last refresh. */
	public synchronized List<Long> getCachedWebPaymentCustomerIds() {
		return new ArrayList<Long>(cachedIds);
	}
}
