// Stand-in for ordermate.gui.delivery.DeliveryHandler: puts phone orders on a driver's current run (a new run in this terminal's shift when the driver has none out).
package ordermate.gui.delivery;

import java.util.List;

import au.com.ordermate.gui.GuiHandler;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Delivery;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.users.User;

public class DeliveryHandler {

	private final DeliveryGuiHelper helper;
	private final GuiHandler guiHandler;

	public DeliveryHandler(DeliveryGuiHelper helper, GuiHandler guiHandler) {
		this.helper = helper;
		this.guiHandler = guiHandler;
	}

	/** Moves each order the assigner can lock onto the driver's run; orders in use are left and reported. */
	public void handleDeliveryAssignment(List<PhoneAccount> accounts, User driver, User assigner) {
		Delivery delivery = Delivery.getCurrentDelivery(driver);
		if (delivery == null) {
			delivery = new Delivery(driver, Terminal.getLocalHost().getShift());
		}
		else if (!helper.obtainLock(delivery, "Delivery", assigner)) {
			return;
		}
		int skipped = 0;
		for (PhoneAccount account : accounts) {
			if (!helper.obtainLock(account, "Account", assigner)) {
				skipped++;
				continue;
			}
			Delivery previous = account.getDelivery();
			if (previous != null && !previous.equals(delivery)) {
				previous.removeAccount(account);
				previous.save();
			}
			delivery.addAccount(account);
			account.save();
			account.unlock();
		}
		delivery.save();
		delivery.unlock();
		if (skipped > 0) {
			guiHandler.displayOkDialog("Orders not assigned", skipped + " order(s) were in use and were not given to " + driver.getLabel() + ".");
		}
	}
}
