package zennerex.guikit.task;

import java.util.List;

import ordermate.OrderMate;
import ordermate.startup.InitRebootTerminalServiceTask;

import zennerex.guikit.ScreenResource;

/**
 * Restarts ZenneRex: starts a new process with the same Java, options, class path, main class
 * (or jar) and arguments as this one, then closes the frame and exits.
 */
public class RestartZennerexTask implements Runnable {

	public void run() {
		List<String> command = InitRebootTerminalServiceTask.getRestartCommand();
		try {
			OrderMate.LOG.info("Restarting: " + command);
			new ProcessBuilder(command).inheritIO().start();
		} catch (Exception e) {
			OrderMate.LOG.error("Could not start a new ZenneRex; exiting all the same", e);
		}
		if (ScreenResource.getTarget() != null) {
			ScreenResource.disposeTarget();
		}
		System.exit(0);
	}
}
