// Stand-in for ordermate.database.sales.CustomerUpdateManager: re-reads customers whose details changed and tells the screens.
package ordermate.database.sales;

import javax.swing.SwingUtilities;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.OrderMate;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class CustomerUpdateManager {
	private static final CustomerUpdateManager INSTANCE = new CustomerUpdateManager();

	/** Emitted with the customer as now stored. */
	public final Signal<Customer, ?, ?, ?, ?> customerUpdated = Signals.createSignal(Customer.class, "customer");

	public static CustomerUpdateManager getInstance() {
		return INSTANCE;
	}

	/** Re-reads the customer (in the background) and emits customerUpdated with it on the event thread. */
	public void addCustomerToUpdate(final Customer customer) {
		if (customer == null || !customer.isPersistent()) {
			return;
		}
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					final Customer updated = PersistenceManager.reacquire(customer);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							customerUpdated.emit(updated);
						}
					});
				} catch (RuntimeException e) {
					OrderMate.LOG.warn("Could not update customer " + customer.getID(), e);
				}
			}
		}, "Customer update");
		thread.setDaemon(true);
		thread.start();
	}
}
