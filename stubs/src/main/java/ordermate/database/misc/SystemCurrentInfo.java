// Stand-in for ordermate.database.misc.SystemCurrentInfo: the site's current state (the single row of system_current_info): update requests and the store id.
package ordermate.database.misc;

import java.util.Date;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class SystemCurrentInfo extends PersistentObject {
	public static final String TABLE_NAME = "system_current_info";

	public static class Properties {
		/** When terminals were last asked to reload their configuration (menu, tables, users, ...). */
		public static final Property<Date> UPDATE_TIME = new Property<Date>(SystemCurrentInfo.class, "updateTime", Date.class);
		public static final Property<String> UPDATE_REASON = new Property<String>(SystemCurrentInfo.class, "updateReason", String.class);
		public static final Property<Date> MENU_UPDATE_TIME = new Property<Date>(SystemCurrentInfo.class, "menuUpdateTime", Date.class);
		public static final Property<Date> TABLES_UPDATE_TIME = new Property<Date>(SystemCurrentInfo.class, "tablesUpdateTime", Date.class);
		/** This store's id with the property management (Redback) service. */
		public static final Property<String> REDBACK_ID = new Property<String>(SystemCurrentInfo.class, "redbackId", String.class);
	}

	private static SystemCurrentInfo instance;
	/** The newest update request this terminal has acted on; the one standing at startup counts as seen. */
	private static Date lastSeenUpdate;
	private static boolean seenAtStartup;

	public static synchronized SystemCurrentInfo getInstance() {
		if (instance == null) {
			refreshReference();
		}
		return instance;
	}

	/** Reads the row again. */
	public static synchronized void refreshReference() {
		instance = PersistenceManager.getObject(SystemCurrentInfo.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY id");
		if (!seenAtStartup && instance != null) {
			lastSeenUpdate = instance.getLatestUpdate();
			seenAtStartup = true;
		}
	}

	/** Asks every terminal to reload its configuration. */
	public static void setUpdate(String reason) {
		request(Properties.UPDATE_TIME, reason);
	}

	public static void setMenuUpdate(String reason) {
		request(Properties.MENU_UPDATE_TIME, reason);
	}

	public static void setTablesUpdate(String reason) {
		request(Properties.TABLES_UPDATE_TIME, reason);
	}

	private static synchronized void request(Property<Date> time, String reason) {
		refreshReference();
		instance.set(time, new Date());
		instance.set(Properties.UPDATE_REASON, reason);
		instance.save();
	}

	private Date getLatestUpdate() {
		Date latest = null;
		for (Date d : new Date[] { get(Properties.UPDATE_TIME), get(Properties.MENU_UPDATE_TIME), get(Properties.TABLES_UPDATE_TIME) }) {
			if (d != null && (latest == null || d.after(latest))) {
				latest = d;
			}
		}
		return latest;
	}

	/** Whether an update was requested since this terminal last looked; looking marks it seen. */
	public boolean needsUpdate() {
		refreshReference();
		Date latest = instance.getLatestUpdate();
		boolean needed = latest != null && (lastSeenUpdate == null || latest.after(lastSeenUpdate));
		lastSeenUpdate = latest;
		return needed;
	}

	public String getUpdateReason() {
		return get(Properties.UPDATE_REASON);
	}

	public TradingDay getCurrentTradingDay() {
		return TradingDay.getCurrentTradingDay();
	}

	public String getRedbackId() {
		return get(Properties.REDBACK_ID);
	}
}
