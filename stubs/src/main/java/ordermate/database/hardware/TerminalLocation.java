// Stand-in for ordermate.database.hardware.TerminalLocation: where terminals stand ("Front counter", "Bar"; config_terminal_location).
package ordermate.database.hardware;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class TerminalLocation extends PersistentObject {
	public static final String TABLE_NAME = "config_terminal_location";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(TerminalLocation.class, "name", String.class);
	}

	public static List<TerminalLocation> getTerminalLocations() {
		return PersistenceManager.getObjectList(TerminalLocation.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY name");
	}

	/** The terminals at this location. */
	public List<Terminal> getTerminals() {
		return PersistenceManager.getObjectList(Terminal.class, "SELECT * FROM " + Terminal.TABLE_NAME + " WHERE fk_" + TABLE_NAME + " = ? ORDER BY name", getID());
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public String getLabel() {
		return getName();
	}

	public String toString() {
		return getName();
	}
}
