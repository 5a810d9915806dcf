// Stand-in for ordermate.startup.CashdrawerSetupTask: readies this terminal's cash drawers (the stand-in drawer logs each opening).
package ordermate.startup;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;

public class CashdrawerSetupTask extends AbstractTask {
	public String getName() {
		return "Setting up cash drawers";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		for (CashDrawer drawer : Terminal.getLocalHost().getAvailableLogicallyConnectedCashDrawers()) {
			OrderMate.LOG.info("Cash drawer " + drawer.getLabel() + " ready");
		}
		emitProgress();
	}
}
