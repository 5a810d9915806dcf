// Stand-in for au.com.ordermate.guicore.task.Task: a named unit of work with a count of sub-tasks and signals that report its progress.
package au.com.ordermate.guicore.task;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

public abstract class Task {
	/** (sub-tasks done so far, total sub-tasks), after each finished sub-task. */
	public final Signal<Integer, Integer, ?, ?, ?> progress = Signals.createSignal(Integer.class, "done", Integer.class, "total");
	/** The name of a task as it starts (a composite passes on those of its tasks). */
	public final Signal<String, ?, ?, ?, ?> taskStarted = Signals.createSignal(String.class, "name");
	/** A message on what the task is doing now. */
	public final Signal<String, ?, ?, ?, ?> statusMessage = Signals.createSignal(String.class, "message");
	/** The exception that stopped the task, before runLocal throws it. */
	public final Signal<Exception, ?, ?, ?, ?> exceptionSignal = Signals.createSignal(Exception.class, "exception");
	/** Emitted when runLocal ends, whether or not the task failed. */
	public final Signal<?, ?, ?, ?, ?> done = Signals.createSignal();

	private int subTasksDone;
	private boolean hasRun;
	private boolean runOnce = true;

	public abstract String getName();

	/** How many times the task calls emitProgress while it runs. */
	protected abstract int getTotalSubTasks();

	protected abstract void performTask() throws Exception;

	/**
	 * Runs the task on this thread, unless it is a run-once task (the default) that has already
	 * run; an exception is emitted on exceptionSignal and then thrown.
	 */
	public void runLocal() throws Exception {
		if (runOnce && hasRun) {
			return;
		}
		taskStarted.emit(getName());
		try {
			// the total is asked for before the work, as a task may load what it counts there
			getTotalSubTasks();
			performTask();
			hasRun = true;
		} catch (Exception e) {
			exceptionSignal.emit(e);
			throw e;
		} finally {
			done.emit();
		}
	}

	/** A task that is not run-once runs again at each runLocal (e.g. a periodic check). */
	protected void setRunOnce(boolean once) {
		runOnce = once;
	}

	/** True once runLocal has completed without an exception. */
	public boolean hasRun() {
		return hasRun;
	}

	/** Marks one more sub-task as done. */
	protected void emitProgress() {
		subTasksDone++;
		progress.emit(subTasksDone, getTotalSubTasks());
	}
}
