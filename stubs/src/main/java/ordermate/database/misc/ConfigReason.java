// Stand-in for ordermate.database.misc.ConfigReason: a configured reason offered for a custom discount (config_reason).
package ordermate.database.misc;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class ConfigReason extends PersistentObject {
	public static final String TABLE_NAME = "config_reason";

	public static class Properties {
		public static final Property<String> REASON = new Property<String>(ConfigReason.class, "reason", String.class);
	}

	public static List<ConfigReason> getAllReasons() {
		return PersistenceManager.getObjectList(ConfigReason.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY reason");
	}

	public String getReason() {
		return get(Properties.REASON);
	}

	public String getLabel() {
		return getReason();
	}
}
