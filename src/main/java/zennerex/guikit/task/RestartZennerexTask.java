package zennerex.guikit.task;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ordermate.OrderMate;

import zennerex.guikit.ScreenResource;

/**
 * Restarts ZenneRex: starts a new process with the same Java, options, class path, main class
 * (or jar) and arguments as this one, then closes the frame and exits.
 */
public class RestartZennerexTask implements Runnable {

	public void run() {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		// the main class (or jar) and its arguments, as this process was started with them
		List<String> main = Arrays.asList(System.getProperty("sun.java.command").split(" "));
		if (main.get(0).endsWith(".jar")) {
			command.add("-jar");
		} else {
			command.add("-cp");
			command.add(System.getProperty("java.class.path"));
		}
		command.addAll(main);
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
