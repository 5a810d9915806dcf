// Stand-in for ordermate.database.misc.SystemVersionHistory: a program version the site has run and when it was first used (system_version_history).
package ordermate.database.misc;

import java.util.Date;

import au.com.ordermate.persistence.PersistentObject;

public class SystemVersionHistory extends PersistentObject {
	public static final String TABLE_NAME = "system_version_history";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(SystemVersionHistory.class, "ID", Long.class, "id");
		public static final Property<String> VERSION_STRING = new Property<String>(SystemVersionHistory.class, "versionString", String.class);
		public static final Property<Date> FIRST_USED = new Property<Date>(SystemVersionHistory.class, "firstUsed", Date.class);
	}

	public String getVersionString() {
		return get(Properties.VERSION_STRING);
	}

	public Date getFirstUsed() {
		return get(Properties.FIRST_USED);
	}
}
