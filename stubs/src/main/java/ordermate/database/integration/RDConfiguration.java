// Stand-in for ordermate.database.integration.RDConfiguration: the settings of the online reservation diary service.
package ordermate.database.integration;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class RDConfiguration extends PersistentObject {
	public static final String TABLE_NAME = "config_integration_reservation_diary";

	public static class Properties {
		public static final Property<Boolean> ENABLED = new Property<Boolean>(RDConfiguration.class, "enabled", boolean.class);
		public static final Property<String> URL = new Property<String>(RDConfiguration.class, "url", String.class);
		public static final Property<String> RESTAURANT_ID = new Property<String>(RDConfiguration.class, "restaurantId", String.class);
	}

	public RDConfiguration() {
	}

	/** The stored settings, or null. */
	public static RDConfiguration getInstance() {
		return PersistenceManager.getObject(RDConfiguration.class, Query.select(RDConfiguration.class).limit(1).toString());
	}

	/** Reservations go to the diary service: its settings are stored, enabled and have an address. */
	public static boolean checkConfigured() {
		RDConfiguration config = getInstance();
		return config != null && config.isEnabled() && config.getUrl() != null && config.getUrl().length() > 0;
	}

	public boolean isEnabled() {
		return get(Properties.ENABLED);
	}

	public String getUrl() {
		return get(Properties.URL);
	}
}
