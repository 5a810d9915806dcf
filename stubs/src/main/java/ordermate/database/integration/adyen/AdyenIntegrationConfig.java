// Stand-in for ordermate.database.integration.adyen.AdyenIntegrationConfig: the settings of the card-terminal cloud integration (one row; off unless enabled with an address).
package ordermate.database.integration.adyen;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class AdyenIntegrationConfig extends PersistentObject {
	public static final String TABLE_NAME = "config_integration_adyen";

	public static class Properties {
		public static final Property<Boolean> ENABLED = new Property<Boolean>(AdyenIntegrationConfig.class, "enabled", boolean.class);
		public static final Property<String> ENDPOINT_URL = new Property<String>(AdyenIntegrationConfig.class, "endpointUrl", String.class);
		public static final Property<String> MERCHANT_ACCOUNT = new Property<String>(AdyenIntegrationConfig.class, "merchantAccount", String.class);
	}

	public AdyenIntegrationConfig() {
	}

	/** The stored settings, or new unconfigured ones when none are stored. */
	public static AdyenIntegrationConfig getInstance() {
		AdyenIntegrationConfig config = PersistenceManager.getObject(AdyenIntegrationConfig.class, Query.select(AdyenIntegrationConfig.class).limit(1).toString());
		return config == null ? new AdyenIntegrationConfig() : config;
	}

	/** Enabled, with an endpoint to talk to. */
	public boolean isConfigured() {
		String url = getEndpointUrl();
		return get(Properties.ENABLED) && url != null && url.length() > 0;
	}

	public String getEndpointUrl() {
		return get(Properties.ENDPOINT_URL);
	}
}
