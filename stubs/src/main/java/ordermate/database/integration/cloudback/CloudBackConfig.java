// Stand-in for ordermate.database.integration.cloudback.CloudBackConfig: the settings of one cloud service, with its key-value properties.
package ordermate.database.integration.cloudback;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class CloudBackConfig extends PersistentObject {
	public static final String TABLE_NAME = "config_integration_cloudback";

	public static class Properties {
		public static final Property<CloudServerType> SERVER_TYPE = new Property<CloudServerType>(CloudBackConfig.class, "serverType", CloudServerType.class);
		public static final Property<String> URL = new Property<String>(CloudBackConfig.class, "url", String.class);
	}

	public CloudBackConfig() {
	}

	/** The settings of that service, or null when it is not set up. */
	public static CloudBackConfig getCloudBackConfig(CloudServerType type) {
		return PersistenceManager.getObject(CloudBackConfig.class, Query.select(CloudBackConfig.class).equals(Properties.SERVER_TYPE, type).toString());
	}

	public List<CloudBackProperty> getCloudProperties() {
		return getChildren(CloudBackProperty.class, CloudBackProperty.Properties.CONFIG);
	}
}
