// Stand-in for ordermate.startup.VoucherRMIStartupTask: exports the terminal's voucher service over RMI (name "VoucherGui" on the share port), through which the server shows its messages with the program's GuiHandler.
package ordermate.startup;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.simplermi.SimpleRMI;

import ordermate.OrderMate;

public class VoucherRMIStartupTask extends AbstractTask {
	private final GuiHandler gui;

	public VoucherRMIStartupTask(GuiHandler gui) {
		this.gui = gui;
	}

	public String getName() {
		return "Starting the voucher service";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		SimpleRMI.bind("VoucherGui", new RemoteGuiHandler() {
			public void displayOkDialog(String title, String message) {
				OrderMate.LOG.info("Voucher message: " + title + ": " + message);
				gui.displayOkDialog(title, message);
			}
		});
		emitProgress();
	}
}
