// Stand-in for ordermate.startup.SetupLoyaltyTask: sets up loyalty: points are kept by the LoyaltyPointAdministrator on this server (no loyalty authority is served).
package ordermate.startup;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;
import ordermate.database.sales.loyalty.LoyaltyPointAdministrator;

public class SetupLoyaltyTask extends AbstractTask {
	private final GuiHandler gui;

	public SetupLoyaltyTask(GuiHandler gui) {
		this.gui = gui;
	}

	public String getName() {
		return "Setting up loyalty";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		LoyaltyPointAdministrator.getInstance();
		OrderMate.LOG.info("Loyalty points are kept on this server; loyalty messages go through " + gui.getClass().getSimpleName());
		emitProgress();
	}
}
