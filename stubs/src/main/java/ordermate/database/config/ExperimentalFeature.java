// Stand-in for ordermate.database.config.ExperimentalFeature: a named switch or value for behaviour under trial (config_experimental_feature).
package ordermate.database.config;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class ExperimentalFeature extends PersistentObject {
	public static final String TABLE_NAME = "config_experimental_feature";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(ExperimentalFeature.class, "name", String.class);
		/** The setting as text: "true"/"false" or a number. */
		public static final Property<String> VALUE = new Property<String>(ExperimentalFeature.class, "value", String.class, "feature_value");
	}

	/** The feature of that name, or null when it is not set up. */
	public static ExperimentalFeature find(String name) {
		return PersistenceManager.getObject(ExperimentalFeature.class, "SELECT * FROM " + TABLE_NAME + " WHERE name = ?", name);
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public String getValue() {
		return get(Properties.VALUE);
	}

	/** The value as a boolean, or the default when it is empty. */
	public Boolean getBooleanValue(Boolean defaultValue) {
		String value = getValue();
		return value == null || value.trim().length() == 0 ? defaultValue : Boolean.valueOf(value.trim());
	}

	public boolean getBooleanValue(boolean defaultValue) {
		return getBooleanValue(Boolean.valueOf(defaultValue)).booleanValue();
	}

	/** The value as a whole number, or the default when it is empty or not a number. */
	public int getIntValue(int defaultValue) {
		try {
			return Integer.parseInt(getValue().trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}
}
