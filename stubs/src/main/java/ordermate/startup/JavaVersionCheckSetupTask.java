// Stand-in for ordermate.startup.JavaVersionCheckSetupTask: stops the start on a Java older than the one the program is built for.
package ordermate.startup;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;

public class JavaVersionCheckSetupTask extends AbstractTask {
	private static final int REQUIRED_VERSION = 17;

	public String getName() {
		return "Checking the Java version";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		String version = System.getProperty("java.specification.version");
		OrderMate.LOG.info("Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")");
		if (Integer.parseInt(version.startsWith("1.") ? version.substring(2) : version) < REQUIRED_VERSION) {
			throw new OrderMateSetupException(this, "Java " + version + " is too old", new String[] { "Install Java " + REQUIRED_VERSION + " or newer" }, true);
		}
		emitProgress();
	}
}
