// Stand-in for au.com.ordermate.configuration.Config: static read access to the settings that ConfigurationTask loads from ZennerexConfig.ini.
package au.com.ordermate.configuration;

import java.util.Properties;

public class Config {
	private static Properties values;

	/** Replaces every setting; called by ConfigurationTask. */
	public static void setValues(Properties loaded) {
		values = loaded;
	}

	/** True once the settings file has been loaded. */
	public static boolean isConfigSetup() {
		return values != null;
	}

	/** The trimmed value, or null when the key is absent, empty or nothing is loaded. */
	public static String getStringValue(String key) {
		String value = values == null ? null : values.getProperty(key);
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		return value.trim();
	}

	/** True only for the value "true" (any case). */
	public static boolean getBooleanValue(String key) {
		return Boolean.parseBoolean(getStringValue(key));
	}

	/** The whole number, or 0 when the key is unset. */
	public static int getIntValue(String key) {
		String value = getStringValue(key);
		return value == null ? 0 : Integer.parseInt(value);
	}

	public static boolean isDebuging() {
		return getBooleanValue("debug");
	}
}
