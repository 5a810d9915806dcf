package zennerex;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.TimerTask;
import java.util.stream.Stream;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.TimerTaskFactory;

import ordermate.OrderMate;
import ordermate.database.users.User;
import ordermate.startup.ConfigurationTask;

import zennerex.gui.ZenneRexFrame;
import zennerex.guikit.ScreenResource;

/**
 * Loads the tests' settings as ZenneRex.main does and gives each test class a new in-memory
 * database, created and seeded as on a first start.
 */
public final class TestDatabase {
	private TestDatabase() {
	}

	public static void open(String name) throws Exception {
		new ConfigurationTask("ZennerexConfig.ini").runLocal();
		// A new terminal prints afresh: what earlier test classes printed is removed.
		Path printed = Paths.get(Config.getStringValue("printer.output.folder"));
		if (Files.exists(printed)) {
			try (Stream<Path> paths = Files.walk(printed)) {
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		PersistenceManager.setup("jdbc:h2:mem:" + name + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1");
	}

	/**
	 * A new database, changed by the statements given (before anything reads it), and the terminal
	 * as the startup tasks leave it: the log, the login manager and the main frame (one for the
	 * whole run, as on a terminal), with the manager logged in.
	 */
	public static void managerLoggedIn(String name, String... statements) throws Exception {
		open(name);
		for (String statement : statements) {
			sql(statement);
		}
		ZenneRex.LOG = OrderMate.LOG;
		try {
			LoginManager.getInstance();
		} catch (IllegalStateException notYet) {
			LoginManager.initializeInstance(new TimerTaskFactory() {
				public TimerTask createTimerTask() {
					return new TimerTask() {
						public void run() {
						}
					};
				}
			});
		}
		if (ScreenResource.getTarget() == null) {
			ScreenResource.setMainPanelLayout(new GraphPaperLayout(ZenneRexFrame.LAYOUT_DIMENSIONS));
			ScreenResource.setTargetFrame(new ZenneRexFrame(), null, null);
		}
		LoginManager.getInstance().setUser(User.getUserByPin("1234"));
	}

	public static void sql(String statement) {
		PersistenceManager.executeUpdate(statement, null);
	}
}
