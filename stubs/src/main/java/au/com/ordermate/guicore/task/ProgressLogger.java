// Stand-in for au.com.ordermate.guicore.task.ProgressLogger: writes each task name that a task signal reports into the log.
package au.com.ordermate.guicore.task;

import ordermate.OrderMate;

public class ProgressLogger {
	public void logProgress(String message) {
		OrderMate.LOG.info(message);
	}
}
