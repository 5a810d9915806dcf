// Stand-in for ordermate.startup.DeviceNotFoundException: a device task found its device absent; main offers Continue/Exit and the start goes on without it (kept in StartupErrorManager for a retry).
package ordermate.startup;

import au.com.ordermate.guicore.task.Task;

public class DeviceNotFoundException extends OrderMateSetupException {
	public DeviceNotFoundException(Task failedTask, String device, String[] fixes) {
		super(failedTask, "Cannot find " + device, fixes, false);
	}
}
