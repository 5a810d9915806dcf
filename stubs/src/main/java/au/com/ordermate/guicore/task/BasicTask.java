// Stand-in for au.com.ordermate.guicore.task.BasicTask: a task made of a name, a sub-task count and a Runnable.
package au.com.ordermate.guicore.task;

public class BasicTask extends AbstractTask {
	private final String name;
	private final int subTasks;
	private final Runnable work;

	public BasicTask(String name, int subTasks, Runnable work) {
		this.name = name;
		this.subTasks = subTasks;
		this.work = work;
	}

	public String getName() {
		return name;
	}

	protected int getTotalSubTasks() {
		return subTasks;
	}

	/** Runs the Runnable, then counts its sub-tasks as done. */
	protected void performTask() throws Exception {
		work.run();
		for (int i = 0; i < subTasks; i++) {
			emitProgress();
		}
	}
}
