// Stand-in for au.com.ordermate.guicore.task.CompositeTask: runs its tasks in order, skipping those that already ran, and reports their progress as its own.
package au.com.ordermate.guicore.task;

import java.util.ArrayList;
import java.util.List;

public class CompositeTask extends AbstractTask {
	private final String name;
	private final List<Task> tasks = new ArrayList<Task>();

	public CompositeTask(String name) {
		this.name = name;
	}

	public void addTask(Task task) {
		tasks.add(task);
		task.progress.connect(this, "emitProgress");
		task.taskStarted.connect(taskStarted);
		task.statusMessage.connect(statusMessage);
	}

	public void removeTask(Task task) {
		tasks.remove(task);
		task.progress.disconnect(this);
		task.taskStarted.disconnect(taskStarted);
		task.statusMessage.disconnect(statusMessage);
	}

	public String getName() {
		return name;
	}

	public int getTotalSubTasks() {
		int total = 0;
		for (Task task : tasks) {
			total += task.getTotalSubTasks();
		}
		return total;
	}

	/** Runs each task in turn; run-once tasks that already ran are skipped, so a run after a failure goes on from the failed task. */
	protected void performTask() throws Exception {
		for (Task task : new ArrayList<Task>(tasks)) {
			task.runLocal();
		}
	}
}
