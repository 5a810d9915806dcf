// Stand-in for ordermate.startup.VoucherRMIStartupTask: exports the terminal's voucher service over RMI (name "VoucherGui" on the share port), through which the server shows its messages with the program's GuiHandler.
package ordermate.startup;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.guicore.task.AbstractTask;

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
		CouponRemoteStartupTask.bindMessageService("VoucherGui", "Voucher", gui);
		emitProgress();
	}
}
