package zennerex;

import au.com.ordermate.persistence.PersistenceManager;

import ordermate.startup.ConfigurationTask;

/**
 * Loads the tests' settings as ZenneRex.main does and gives each test class a new in-memory
 * database, created and seeded as on a first start.
 */
public final class TestDatabase {
	private TestDatabase() {
	}

	public static void open(String name) throws Exception {
		new ConfigurationTask("ZennerexConfig.ini").runLocal();
		PersistenceManager.setup("jdbc:h2:mem:" + name + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1");
	}

	public static void sql(String statement) {
		PersistenceManager.executeUpdate(statement, null);
	}
}
