package zennerex.guikit.startup;

import au.com.ordermate.guicore.task.AbstractTask;

import javax.swing.SwingUtilities;

import ordermate.database.hardware.Terminal;
import ordermate.gui.LaFManager;

/**
 * Startup task that applies this terminal's look and feel and font size to Swing, on the event
 * dispatch thread, before any screen is built.
 */
public class LaFSetupTask extends AbstractTask {

	@Override
	public String getName() {
		return "Setting up look and feel";
	}

	@Override
	protected int getTotalSubTasks() {
		return 1;
	}

	@Override
	protected void performTask() throws Exception {
		Runnable apply = new Runnable() {
			public void run() {
				new LaFManager().configureLaF(Terminal.getLocalHost());
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			apply.run();
		} else {
			SwingUtilities.invokeAndWait(apply);
		}
		emitProgress();
	}
}
