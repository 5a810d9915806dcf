// Stand-in for ordermate.startup.PoleDisplaySetupTask: readies this terminal's pole displays (the stand-in logs what each shows).
package ordermate.startup;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.PoleDisplay;

public class PoleDisplaySetupTask extends AbstractTask {
	public String getName() {
		return "Setting up pole displays";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		for (PoleDisplay display : Terminal.getLocalHost().getAvailablePoleDisplays()) {
			OrderMate.LOG.info("Pole display " + display.getLabel() + " ready");
		}
		emitProgress();
	}
}
