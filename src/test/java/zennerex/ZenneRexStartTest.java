package zennerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.guikit.ScreenResource;

/**
 * Starts the program in a JVM of its own, as `java zennerex.ZenneRex` (main's own startup tasks,
 * System.exit on a failure and all), with the tests' settings, and lets a person use it: a wrong
 * PIN, the seeded manager PIN on the login keypad, logout, closing the window. A JVM of its own,
 * because main makes singletons (LoginManager, the customer display) that other test classes make too.
 */
class ZenneRexStartTest {
	static final Map<String, String> seen = new HashMap<String, String>();
	static int exitCode;

	@BeforeAll
	static void startAndUse() throws Exception {
		// Surefire loads the tests from the class path, the console launcher through a URLClassLoader.
		String classPath = System.getProperty("java.class.path");
		if (ZenneRexStartTest.class.getClassLoader() instanceof URLClassLoader) {
			for (URL url : ((URLClassLoader) ZenneRexStartTest.class.getClassLoader()).getURLs()) {
				classPath += File.pathSeparator + new File(url.toURI()).getPath();
			}
		}
		File log = new File("ZenneRexStartTest.log");
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
				"-cp", classPath, Person.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly().waitFor();
		}
		exitCode = process.exitValue();
		for (String line : Files.readAllLines(log.toPath())) {
			if (line.startsWith("SEEN ")) {
				seen.put(line.substring(5, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
			}
		}
	}

	@Test
	void startsToTheLoginScreenAndLetsTheSeededManagerInAndOut() {
		assertEquals("Login", seen.get("start"), "see ZenneRexStartTest.log");
		assertEquals("SelectAccount Mary Manager", seen.get("pin 1234"));
		assertEquals("Login", seen.get("logout"));
		assertEquals(0, exitCode, "closing the window ends the program");
	}

	@Test
	void refusesAWrongPinWithTheLoginScreensMessage() {
		assertEquals("<html>Invalid PIN number</html>, then Login with no user", seen.get("pin 9999"));
	}

	/** Runs ZenneRex.main on the main thread while a person works the screens from this one. */
	public static class Person extends Thread {
		static final Callable<String> SCREEN = new Callable<String>() {
			public String call() {
				return ScreenResource.getScreen() == null ? "none" : ScreenResource.getScreen().getClass().getSimpleName();
			}
		};

		public static void main(String[] args) {
			new Person().start();
			ZenneRex.main(args);
		}

		public void run() {
			try {
				System.out.println("SEEN start=" + ask(40, "Login", SCREEN));
				type("9999");
				String message = ((JLabel) find("dialogMessage")).getText();
				press("OK");
				System.out.println("SEEN pin 9999=" + message + ", then " + ask(5, "Login", SCREEN) + " with " + (LoginManager.getInstance().hasUser() ? "a user" : "no user"));
				type("1234");
				press("Skip"); // the email prompt a user with no address on record gets
				System.out.println("SEEN pin 1234=" + ask(10, "SelectAccount", SCREEN) + " " + LoginManager.getInstance().getUser().getLabel());
				press("logout");
				System.out.println("SEEN logout=" + ask(10, "Login", SCREEN));
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ScreenResource.getTarget().dispatchEvent(new WindowEvent(ScreenResource.getTarget(), WindowEvent.WINDOW_CLOSING));
					}
				});
			} catch (Throwable e) {
				e.printStackTrace();
				System.exit(1);
			}
		}

		/** Types the PIN on the login keypad and presses the login button. */
		static void type(String pin) throws Exception {
			for (char digit : pin.toCharArray()) {
				press("loginKeypad_" + digit);
			}
			press("loginBut");
		}

		/** Clicks the showing button of that name or text, as a touch would, without waiting for what it opens. */
		static void press(String button) throws Exception {
			final AbstractButton found = (AbstractButton) find(button);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					found.doClick();
				}
			});
		}

		/** The showing component, in any window, with that name or button text. */
		static Component find(final String nameOrText) throws Exception {
			Component found = ask(10, null, new Callable<Component>() {
				public Component call() {
					return find(Window.getWindows(), nameOrText);
				}
			});
			assertNotNull(found, "nothing showing called " + nameOrText);
			return found;
		}

		static Component find(Component[] components, String nameOrText) {
			for (Component child : components) {
				if (child.isShowing() && (nameOrText.equals(child.getName()) || (child instanceof AbstractButton && nameOrText.equals(((AbstractButton) child).getText())))) {
					return child;
				}
				Component found = child instanceof Container ? find(((Container) child).getComponents(), nameOrText) : null;
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		/** Asks the event thread every 100 ms, for up to the seconds given, until the answer is the one wanted (any, when null). */
		static <T> T ask(int seconds, Object wanted, Callable<T> question) throws Exception {
			T answer = null;
			for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(100)) {
				FutureTask<T> task = new FutureTask<T>(question);
				SwingUtilities.invokeLater(task);
				answer = task.get();
				if (wanted == null ? answer != null : wanted.equals(answer)) {
					break;
				}
			}
			return answer;
		}
	}
}
