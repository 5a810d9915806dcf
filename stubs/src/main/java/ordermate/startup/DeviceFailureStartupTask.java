// Stand-in for ordermate.startup.DeviceFailureStartupTask: at the end of the start, logs the devices that failed and signals them to the screen (the startup-error indicator).
package ordermate.startup;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;

public class DeviceFailureStartupTask extends AbstractTask {
	public String getName() {
		return "Reporting device failures";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		StartupErrorManager errors = StartupErrorManager.getInstance();
		for (DeviceNotFoundException e : errors.getDeviceNotFoundErrors()) {
			OrderMate.LOG.warn("Started without: " + e.getMessage() + " (" + e.getFailedTask().getName() + ")");
		}
		errors.signalErrors();
		emitProgress();
	}
}
