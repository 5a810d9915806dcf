package zennerex;

import java.security.Permission;

/**
 * Stands between the program and the end of the test JVM: while installed, an exit (and the new
 * program that a restart starts first) is refused with a SecurityException and counted.
 */
public final class ExitRecorder extends SecurityManager {
	private static volatile int exits;

	private ExitRecorder() {
	}

	public static void install() {
		System.setSecurityManager(new ExitRecorder());
	}

	/** Lets the test JVM end again. */
	public static void uninstall() {
		System.setSecurityManager(null);
	}

	/** The exits asked for so far, once the event thread has run what was queued before. */
	public static int exits() throws Exception {
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		return exits;
	}

	public void checkPermission(Permission permission) {
	}

	public void checkPermission(Permission permission, Object context) {
	}

	public void checkExec(String command) {
		throw new SecurityException("A test starts no program: " + command);
	}

	public void checkExit(int status) {
		exits++;
		throw new SecurityException("A test does not exit (" + status + ")");
	}
}
