// Stand-in for ordermate.hom.synchronisation.customer.CustomerUpdateProcessor: server-side customer synchronisation with head office (whose database is the in-process one).
package ordermate.hom.synchronisation.customer;

import au.com.ordermate.persistence.PersistenceManager;

import ordermate.OrderMate;
import ordermate.database.sales.Customer;
import ordermate.hom.synchronisation.LocalIdTranslator;

public class CustomerUpdateProcessor {
	/** Head office's customer with that (local) id, or null when head office has none. */
	public static Customer fetchCustomerFromHO(Long localId) {
		Customer customer = PersistenceManager.getByID(new LocalIdTranslator().convertToHOId(localId), Customer.class);
		OrderMate.LOG.info("Head office customer " + localId + ": " + customer);
		return customer;
	}
}
