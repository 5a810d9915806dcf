// Stand-in for ordermate.database.integration.online.OnlineIntegrationConfig: the settings of an online ordering source (the default one has no source).
package ordermate.database.integration.online;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class OnlineIntegrationConfig extends PersistentObject {
	public static final String TABLE_NAME = "config_integration_online";

	/** When the kitchen dockets of a paid online order print. */
	public enum PrintingStrategy {
		ON_ARRIVAL, ON_ETA_SET
	}

	public static class Properties {
		/** Null for the default settings. */
		public static final Property<String> SOURCE = new Property<String>(OnlineIntegrationConfig.class, "source", String.class);
		public static final Property<PrintingStrategy> PRINTING_STRATEGY = new Property<PrintingStrategy>(OnlineIntegrationConfig.class, "printingStrategy",
				PrintingStrategy.class);
		public static final Property<Boolean> PLAY_SOUND = new Property<Boolean>(OnlineIntegrationConfig.class, "playSound", boolean.class);
		/** The folder orders are written to for the online ordering service. */
		public static final Property<String> FILE_WATCHER_PATH = new Property<String>(OnlineIntegrationConfig.class, "fileWatcherPath", String.class);
	}

	public OnlineIntegrationConfig() {
	}

	/** The default settings; new ones (print on arrival, no sound) when none are stored. */
	public static OnlineIntegrationConfig getDefaultInstance() {
		OnlineIntegrationConfig config = PersistenceManager.getObject(OnlineIntegrationConfig.class, Query.select(OnlineIntegrationConfig.class)
				.isNull(Properties.SOURCE).toString());
		if (config == null) {
			config = new OnlineIntegrationConfig();
			config.set(Properties.PRINTING_STRATEGY, PrintingStrategy.ON_ARRIVAL);
		}
		return config;
	}

	/** The source's own settings, else the default ones. */
	public static OnlineIntegrationConfig getConfigFor(String source) {
		OnlineIntegrationConfig config = PersistenceManager.getObject(OnlineIntegrationConfig.class, Query.select(OnlineIntegrationConfig.class)
				.equals(Properties.SOURCE, source).toString());
		return config == null ? getDefaultInstance() : config;
	}

	public PrintingStrategy getPrintingStrategy() {
		return get(Properties.PRINTING_STRATEGY);
	}

	public boolean isPlaySound() {
		return get(Properties.PLAY_SOUND);
	}

	public String getFileWatcherPath() {
		return get(Properties.FILE_WATCHER_PATH);
	}
}
