// Stand-in for ordermate.database.misc.HOConfig: the link to head office (the single row of system_ho_config; none means not configured).
package ordermate.database.misc;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class HOConfig extends PersistentObject {
	public static final String TABLE_NAME = "system_ho_config";

	public static class Properties {
		/** Base URL of the head office server, ending in '/'. */
		public static final Property<String> SERVER_LOCATION = new Property<String>(HOConfig.class, "serverLocation", String.class);
		public static final Property<Boolean> ENABLED = new Property<Boolean>(HOConfig.class, "enabled", boolean.class);
		public static final Property<Boolean> MULTISITE_CUSTOMERS = new Property<Boolean>(HOConfig.class, "multisiteCustomers", boolean.class);
	}

	/** The head office settings; an empty, disabled one when none are stored. */
	public static HOConfig getInstance() {
		HOConfig config = PersistenceManager.getObject(HOConfig.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY id");
		return config == null ? new HOConfig() : config;
	}

	public String getServerLocation() {
		return get(Properties.SERVER_LOCATION);
	}

	public boolean isConfigured() {
		return getServerLocation() != null && getServerLocation().trim().length() > 0;
	}

	public boolean isEnabled() {
		return get(Properties.ENABLED);
	}

	public boolean isMultisiteCustomers() {
		return get(Properties.MULTISITE_CUSTOMERS);
	}
}
