// Stand-in for ordermate.database.misc.DayPart: a named part of the trading day ("Breakfast", "Lunch"; config_day_part) that reports group by.
package ordermate.database.misc;

import java.util.Date;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class DayPart extends PersistentObject {
	public static final String TABLE_NAME = "config_day_part";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(DayPart.class, "name", String.class);
		public static final Property<java.sql.Time> START_TIME = new Property<java.sql.Time>(DayPart.class, "startTime", java.sql.Time.class);
	}

	public static boolean isDayPartsDefined() {
		return PersistenceManager.getObject(DayPart.class, "SELECT * FROM " + TABLE_NAME + " LIMIT 1") != null;
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public Date getStartTime() {
		return get(Properties.START_TIME);
	}
}
