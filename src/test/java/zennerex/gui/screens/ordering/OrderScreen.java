package zennerex.gui.screens.ordering;

import au.com.ordermate.persistence.PersistenceManager;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import ordermate.database.hardware.Terminal;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.startup.PrinterSetupTask;
import ordermate.startup.StartupErrorManager;

import zennerex.LoginManager;
import zennerex.TestDatabase;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.gui.screens.ordering.accountitems.AccountItemsNav;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NotificationManager;
import zennerex.guikit.ScreenResource;

/**
 * The ordering tests' terminal: a new seeded database, the manager logged in, the main frame and
 * the printers (each a folder under printed/) ready, as the startup tasks leave them.
 */
public final class OrderScreen {
	private static final OrderScreen WATCHER = new OrderScreen();
	private static AbstractScreen shown;

	private OrderScreen() {
	}

	void gotScreen(AbstractScreen screen) {
		shown = screen;
	}

	/** The screen shown last, in the frame or in a window above it. */
	public static AbstractScreen shown() {
		return shown;
	}

	/** The terminal, with the SQL given run before anything reads the database (settings a job needs). */
	public static void start(String database, String... statements) throws Exception {
		TestDatabase.managerLoggedIn(database, statements);
		NotificationManager.getInstance().notifyScreenChanged.connect(WATCHER, "gotScreen");
		new PrinterSetupTask(StartupErrorManager.getInstance()).runLocal();
	}

	/** Select Account -> a new bar tab: the order screen opens on it. */
	public static AccountItems openTab(String name) {
		Ordering.getInstance().startAccountOrdering(new BarTabAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), name));
		return (AccountItems) ScreenResource.getScreen();
	}

	/** Select Account -> a free table for the covers: the order screen opens on its new account. */
	public static AccountItems openTable(long table, int covers) {
		Ordering.getInstance().startAccountOrdering(new TableAccount(LoginManager.getInstance().getUser(), PersistenceManager.getByID(table, LogicalTable.class), covers, Terminal.getLocalHost()));
		return (AccountItems) ScreenResource.getScreen();
	}

	/** The Save button of the order screen's nav bar. */
	public static void save(AccountItems screen) {
		((AccountItemsNav) screen.getNavBar()).save.emit();
	}

	/**
	 * Waits until the order screen's background work has ended: after each change it works out, off
	 * the event thread, which combos it could make or break, and a press that works them out too
	 * (Make or Break combo, an item that brings the combo offer) comes after it, as a user's does.
	 */
	public static void combosChecked() throws InterruptedException {
		for (int idle = 0, i = 0; idle < 2 && i < 200; i++) {
			Thread.sleep(20);
			idle = working() ? 0 : idle + 1;
		}
	}

	/** Whether a background worker (SwingWorker) is running a task rather than waiting for one. */
	private static boolean working() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey().getName().startsWith("SwingWorker") && !Arrays.toString(thread.getValue()).contains("getTask")) {
				return true;
			}
		}
		return false;
	}

	/** Everything the kitchen printer has printed so far. */
	public static String kitchenDockets() throws Exception {
		return printed("Kitchen Printer");
	}

	/** Everything the receipt printer has printed so far. */
	public static String receipts() throws Exception {
		return printed("Receipt Printer");
	}

	private static String printed(String printer) throws Exception {
		StringBuilder text = new StringBuilder();
		File[] files = new File("printed/" + printer).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			text.append(new String(java.nio.file.Files.readAllBytes(files[i].toPath()), "UTF-8"));
		}
		return text.toString();
	}
}
