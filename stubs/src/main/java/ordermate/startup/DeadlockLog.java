// Stand-in for ordermate.startup.DeadlockLog: checks every minute for deadlocked threads and logs their stacks, in a daemon thread named after the instance identifier.
package ordermate.startup;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.Timer;
import java.util.TimerTask;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;

public class DeadlockLog extends AbstractTask {
	private static final long PERIOD = 60 * 1000;
	private final String identifier;

	public DeadlockLog(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return "Starting the deadlock log";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		final ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		new Timer(identifier + " deadlock log", true).schedule(new TimerTask() {
			public void run() {
				long[] ids = threads.findDeadlockedThreads();
				if (ids != null) {
					StringBuilder report = new StringBuilder("Deadlock between " + ids.length + " threads:");
					for (ThreadInfo info : threads.getThreadInfo(ids, true, true)) {
						report.append("\n").append(info);
					}
					OrderMate.LOG.error(report.toString());
				}
			}
		}, PERIOD, PERIOD);
		emitProgress();
	}
}
