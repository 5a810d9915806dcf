// Stand-in for ordermate.integration.loyalty.LoyaltyResyncTask: brings a customer's loyalty points (for a card: its customer's) up to date from the loyalty authority before they are shown or used; runs as a task or on a thread of its own.
package ordermate.integration.loyalty;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.guicore.task.AbstractTask;
import ordermate.OrderMate;
import ordermate.database.misc.CustomerCard;
import ordermate.database.sales.Customer;
import ordermate.database.sales.loyalty.LoyaltyPointAdministrator;

public class LoyaltyResyncTask extends AbstractTask implements Runnable {
	private final GuiHandler guiHandler;
	private final Customer customer;

	public LoyaltyResyncTask(GuiHandler guiHandler, Customer customer) {
		this.guiHandler = guiHandler;
		this.customer = customer;
	}

	public LoyaltyResyncTask(GuiHandler guiHandler, CustomerCard card) {
		this(guiHandler, card == null ? null : card.getCustomer());
	}

	public String getName() {
		return "Updating loyalty points";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		if (customer != null && !LoyaltyPointAdministrator.getInstance().resynchPointsForCustomer(customer)) {
			OrderMate.LOG.warn("Loyalty points of " + customer.getLabel() + " could not be updated");
			guiHandler.displayOkDialog("Loyalty Points", "The loyalty points of " + customer.getLabel() + " could not be updated");
		}
		emitProgress();
	}

	/** On a thread of its own: failures are logged. */
	public void run() {
		try {
			runLocal();
		} catch (Exception ex) {
			OrderMate.LOG.warn("Loyalty resync failed", ex);
		}
	}
}
