// Stand-in for ordermate.gui.delivery.DeliveryGuiHelper: takes the locks that delivery work needs (asking the user about one held elsewhere) and records a driver's return.
package ordermate.gui.delivery;

import au.com.ordermate.gui.GuiHandler;
import ordermate.database.Lockable;
import ordermate.database.sales.Delivery;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.users.User;

public class DeliveryGuiHelper {

	protected final GuiHandler guiHandler;

	public DeliveryGuiHelper(GuiHandler guiHandler) {
		this.guiHandler = guiHandler;
	}

	/** Locks the object for the user; when someone else holds it, the user may free it (attemptUnlock). False when it stays locked. */
	public boolean obtainLock(Lockable object, String kind, User user) {
		if (object.lock(user)) {
			return true;
		}
		return attemptUnlock(object) && object.lock(user);
	}

	/** Tells the user the object is in use; true if it was freed. */
	protected boolean attemptUnlock(Lockable object) {
		User holder = object.getUser();
		guiHandler.displayOkDialog("Locked", object.getLabel() + " is in use" + (holder == null ? "." : " by " + holder.getLabel() + "."));
		return false;
	}

	/** The driver is back: the run is marked returned and its orders delivered, and saved. True when there was none, false when it could not be locked. */
	public boolean doReturn(Delivery delivery, User user) {
		if (delivery == null) {
			return true;
		}
		if (!obtainLock(delivery, "Delivery", user)) {
			return false;
		}
		delivery.markAsReturned();
		for (PhoneAccount account : delivery.getAccounts()) {
			account.setDelivered();
		}
		delivery.save();
		delivery.unlock();
		return true;
	}
}
