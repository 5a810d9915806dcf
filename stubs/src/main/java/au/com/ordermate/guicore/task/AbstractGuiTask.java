// Stand-in for au.com.ordermate.guicore.task.AbstractGuiTask: a task whose work (doGuiTask) runs on the Swing event thread.
package au.com.ordermate.guicore.task;

import javax.swing.SwingUtilities;

public abstract class AbstractGuiTask extends AbstractTask {
	protected abstract void doGuiTask() throws Exception;

	protected void performTask() throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			doGuiTask();
			return;
		}
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					doGuiTask();
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}
}
