// Stand-in for ordermate.startup.CouponRemoteStartupTask: exports the terminal's coupon service over RMI (name "CouponGui" on the share port), through which the server shows its messages with the program's GuiHandler.
package ordermate.startup;

import java.rmi.RemoteException;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.simplermi.SimpleRMI;

import ordermate.OrderMate;

public class CouponRemoteStartupTask extends AbstractTask {
	private final GuiHandler gui;

	public CouponRemoteStartupTask(GuiHandler gui) {
		this.gui = gui;
	}

	public String getName() {
		return "Starting the coupon service";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		bindMessageService("CouponGui", "Coupon", gui);
		emitProgress();
	}

	/** Exports under the name a service that logs the server's messages (as the kind's) and shows them with the GUI; shared with VoucherRMIStartupTask. */
	static void bindMessageService(String name, final String kind, final GuiHandler gui) throws RemoteException {
		SimpleRMI.bind(name, new RemoteGuiHandler() {
			public void displayOkDialog(String title, String message) {
				OrderMate.LOG.info(kind + " message: " + title + ": " + message);
				gui.displayOkDialog(title, message);
			}
		});
	}
}
