// Stand-in for ordermate.startup.LogStartupTask: writes the facts of this start (version, terminal, user, machine, settings file) to the log.
package ordermate.startup;

import java.io.File;
import java.net.InetAddress;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;

public class LogStartupTask extends AbstractTask {
	public String getName() {
		return "Logging startup";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		OrderMate.LOG.info("Version " + OrderMate.VERSION + ", terminal " + Terminal.getLocalHost().getName() + ", OS user " + System.getProperty("user.name") + ", host "
				+ InetAddress.getLocalHost().getHostName() + ", working directory " + new File(".").getAbsoluteFile().getParent());
		emitProgress();
	}
}
