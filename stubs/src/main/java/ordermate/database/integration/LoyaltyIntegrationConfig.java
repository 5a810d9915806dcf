// Stand-in for ordermate.database.integration.LoyaltyIntegrationConfig: which outside loyalty system (if any) customer cards belong to.
package ordermate.database.integration;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class LoyaltyIntegrationConfig extends PersistentObject {
	public static final String TABLE_NAME = "config_integration_loyalty";

	/** NONE: loyalty stays in this system; HO: head office; IGT: the gaming venue system. */
	public enum LoyaltyIntegrationType {
		NONE, HO, IGT
	}

	public static class Properties {
		public static final Property<LoyaltyIntegrationType> TYPE = new Property<LoyaltyIntegrationType>(LoyaltyIntegrationConfig.class, "type",
				LoyaltyIntegrationType.class, "integration_type");
		public static final Property<String> URL = new Property<String>(LoyaltyIntegrationConfig.class, "url", String.class);
	}

	public LoyaltyIntegrationConfig() {
	}

	/** The stored settings, or new ones of type NONE when none are stored. */
	public static LoyaltyIntegrationConfig getInstance() {
		LoyaltyIntegrationConfig config = PersistenceManager.getObject(LoyaltyIntegrationConfig.class, Query.select(LoyaltyIntegrationConfig.class).limit(1).toString());
		if (config == null) {
			config = new LoyaltyIntegrationConfig();
			config.set(Properties.TYPE, LoyaltyIntegrationType.NONE);
		}
		return config;
	}

	public LoyaltyIntegrationType getType() {
		return get(Properties.TYPE);
	}
}
