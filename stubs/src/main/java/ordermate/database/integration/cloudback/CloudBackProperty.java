// Stand-in for ordermate.database.integration.cloudback.CloudBackProperty: one key-value setting of a cloud service.
package ordermate.database.integration.cloudback;

import au.com.ordermate.persistence.PersistentObject;

public class CloudBackProperty extends PersistentObject {
	public static final String TABLE_NAME = "config_integration_cloudback_property";

	public static class Properties {
		public static final Property<CloudBackConfig> CONFIG = new Property<CloudBackConfig>(CloudBackProperty.class, "config", CloudBackConfig.class);
		public static final Property<String> KEY = new Property<String>(CloudBackProperty.class, "key", String.class, "prop_key");
		public static final Property<String> VALUE = new Property<String>(CloudBackProperty.class, "value", String.class, "prop_value");
	}

	public CloudBackProperty() {
	}

	public String getKey() {
		return get(Properties.KEY);
	}

	public String getValue() {
		return get(Properties.VALUE);
	}
}
