// Stand-in for ordermate.startup.EDTDebugThreadCheckTask: in debug mode, a watchdog that logs the Swing event thread's stack whenever it stays blocked.
package ordermate.startup;

import java.awt.EventQueue;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;

public class EDTDebugThreadCheckTask extends AbstractTask {
	private static final long BLOCKED_MILLIS = 2000;

	public String getName() {
		return "EDT debug check";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		if (Config.isDebuging()) {
			Thread watchdog = new Thread("EDT watchdog") {
				public void run() {
					watch();
				}
			};
			watchdog.setDaemon(true);
			watchdog.start();
		}
		emitProgress();
	}

	/** Posts an empty event every second and reports when the event thread has not run it in time. */
	private void watch() {
		while (true) {
			final Thread[] edt = new Thread[1];
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					edt[0] = Thread.currentThread();
				}
			});
			try {
				Thread.sleep(BLOCKED_MILLIS);
				if (edt[0] == null) {
					StringBuilder trace = new StringBuilder("Event dispatch thread blocked for over " + BLOCKED_MILLIS + " ms");
					for (Thread t : Thread.getAllStackTraces().keySet()) {
						if (t.getName().startsWith("AWT-EventQueue")) {
							for (StackTraceElement e : t.getStackTrace()) {
								trace.append("\n\tat ").append(e);
							}
						}
					}
					OrderMate.LOG.warn(trace.toString());
				}
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
