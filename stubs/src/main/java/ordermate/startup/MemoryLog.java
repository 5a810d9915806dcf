// Stand-in for ordermate.startup.MemoryLog: logs the heap use every five minutes, in a daemon thread named after the instance identifier.
package ordermate.startup;

import java.util.Timer;
import java.util.TimerTask;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;

public class MemoryLog extends AbstractTask {
	private static final long PERIOD = 5 * 60 * 1000;
	private final String identifier;

	public MemoryLog(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return "Starting the memory log";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		new Timer(identifier + " memory log", true).schedule(new TimerTask() {
			public void run() {
				Runtime rt = Runtime.getRuntime();
				long mb = 1024 * 1024;
				OrderMate.LOG.info("Memory: " + (rt.totalMemory() - rt.freeMemory()) / mb + " MB used of " + rt.totalMemory() / mb + " MB, max " + rt.maxMemory() / mb + " MB");
			}
		}, 0, PERIOD);
		emitProgress();
	}
}
