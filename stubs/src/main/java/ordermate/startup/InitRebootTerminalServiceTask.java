// Stand-in for ordermate.startup.InitRebootTerminalServiceTask: exports "RebootTerminal" over RMI, through which this program is restarted (a new process with the same command, then this one exits).
package ordermate.startup;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.simplermi.SimpleRMI;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;

public class InitRebootTerminalServiceTask extends AbstractTask {
	public static final String SERVICE_NAME = "RebootTerminal";
	/** The ports ZenneRex instances export their services on (DynamicPortRangeRMIStartupTask's range). */
	private static final int FIRST_PORT = 11101;
	private static final int PORT_RANGE = 10;

	public interface RebootService extends Remote {
		void restart() throws RemoteException;
	}

	public String getName() {
		return "Starting the restart service";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		SimpleRMI.bind(SERVICE_NAME, new RebootService() {
			public void restart() {
				// a moment later, so that the remote call returns first
				new Timer("Restart").schedule(new TimerTask() {
					public void run() {
						restartProgram();
					}
				}, 1000);
			}
		});
		emitProgress();
	}

	/** The restart services of the other programs running at the terminal's address. */
	public static List<RebootService> findServices(Terminal terminal) {
		List<RebootService> services = new ArrayList<RebootService>();
		InetAddress address = terminal.getAddress();
		for (int port = FIRST_PORT; port < FIRST_PORT + PORT_RANGE; port++) {
			if (port == SimpleRMI.getSharePort() && (address.isLoopbackAddress() || terminal.equals(Terminal.getLocalHost()))) {
				continue;
			}
			try {
				RebootService service = (RebootService) SimpleRMI.getObject(address, SERVICE_NAME, port);
				if (service != null) {
					services.add(service);
				}
			} catch (RemoteException nobody) {
				// nothing listens on this port
			}
		}
		return services;
	}

	/** Starts this program again with the same Java, options, class path and arguments, then exits. */
	public static void restartProgram() {
		List<String> command = getRestartCommand();
		try {
			OrderMate.LOG.info("Restarting: " + command);
			SimpleRMI.shutdown(true);
			new ProcessBuilder(command).inheritIO().start();
		} catch (Exception e) {
			OrderMate.LOG.error("Could not start the program again; exiting all the same", e);
		}
		System.exit(0);
	}

	/** The command that started this program: the same Java, options, class path (or jar), main class and arguments. */
	public static List<String> getRestartCommand() {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		List<String> main = Arrays.asList(System.getProperty("sun.java.command").split(" "));
		if (main.get(0).endsWith(".jar")) {
			command.add("-jar");
		} else {
			command.add("-cp");
			command.add(System.getProperty("java.class.path"));
		}
		command.addAll(main);
		return command;
	}
}
