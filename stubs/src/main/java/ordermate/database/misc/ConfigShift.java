// Stand-in for ordermate.database.misc.ConfigShift: a configured kind of shift ("Lunch", "Dinner"; config_shift) from which each day's shifts are made.
package ordermate.database.misc;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class ConfigShift extends PersistentObject {
	public static final String TABLE_NAME = "config_shift";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(ConfigShift.class, "name", String.class);
		public static final Property<Integer> SEQUENCE = new Property<Integer>(ConfigShift.class, "sequence", int.class);
	}

	public static List<ConfigShift> getConfigShifts() {
		return PersistenceManager.getObjectList(ConfigShift.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY sequence, id");
	}

	public static ConfigShift getConfigShiftWithName(String name) {
		return PersistenceManager.getObject(ConfigShift.class, "SELECT * FROM " + TABLE_NAME + " WHERE name = ?", name);
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public String getLabel() {
		return getName();
	}
}
