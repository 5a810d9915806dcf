// Stand-in for ordermate.startup.CallerIDSetupTask: starts this terminal's caller ID unit, which reads calls from <device.input.folder>/<port>.txt; DeviceNotFoundException when that folder is missing.
package ordermate.startup;

import java.io.File;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.ProximityReader;
import ordermate.database.hardware.physical.callerid.CallerIDUnit;

public class CallerIDSetupTask extends AbstractTask {
	public String getName() {
		return "Setting up caller ID";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		CallerIDUnit unit = Terminal.getLocalHost().getAvailableCallerIDUnit();
		if (unit != null) {
			File input = ProximityReader.getInputFile((String) unit.getPropertyValue(CallerIDUnit.Properties.PORT));
			if (!input.getAbsoluteFile().getParentFile().isDirectory()) {
				throw new DeviceNotFoundException(this, "caller ID unit " + unit.getLabel(), new String[] { "Create the folder " + input.getAbsoluteFile().getParent()
						+ " (device.input.folder in ZennerexConfig.ini)" });
			}
			CallerIDUnit.getUnit();
			OrderMate.LOG.info("Caller ID " + unit.getLabel() + " reads " + input.getAbsolutePath());
		}
		emitProgress();
	}
}
