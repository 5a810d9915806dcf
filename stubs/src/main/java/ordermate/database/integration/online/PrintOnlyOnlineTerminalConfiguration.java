// Stand-in for ordermate.database.integration.online.PrintOnlyOnlineTerminalConfiguration: room kept on a terminal's screen for the online partner's own window.
package ordermate.database.integration.online;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.hardware.Terminal;

public class PrintOnlyOnlineTerminalConfiguration extends PersistentObject {
	public static final String TABLE_NAME = "config_integration_online_terminal";

	public static class Properties {
		public static final Property<Terminal> TERMINAL = new Property<Terminal>(PrintOnlyOnlineTerminalConfiguration.class, "terminal", Terminal.class);
		public static final Property<Integer> MENULOG_HEIGHT = new Property<Integer>(PrintOnlyOnlineTerminalConfiguration.class, "menulogHeight", int.class);
	}

	public PrintOnlyOnlineTerminalConfiguration() {
	}

	/** The terminal's setting, or null. */
	public static PrintOnlyOnlineTerminalConfiguration getConfiguration(Terminal terminal) {
		return PersistenceManager.getObject(PrintOnlyOnlineTerminalConfiguration.class, Query.select(PrintOnlyOnlineTerminalConfiguration.class)
				.equals(Properties.TERMINAL, terminal).toString());
	}

	public int getMenulogHeight() {
		return get(Properties.MENULOG_HEIGHT);
	}
}
