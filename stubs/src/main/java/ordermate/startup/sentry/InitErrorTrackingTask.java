// Stand-in for ordermate.startup.sentry.InitErrorTrackingTask: starts error tracking under the program's project key (errors stay in the local log).
package ordermate.startup.sentry;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.misc.logging.ErrorTrackingManager;

public class InitErrorTrackingTask extends AbstractTask {
	private final String key;

	public InitErrorTrackingTask(String key) {
		this.key = key;
	}

	public String getName() {
		return "Starting error tracking";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		ErrorTrackingManager.GET.init(key);
		emitProgress();
	}
}
