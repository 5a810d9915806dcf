// Stand-in for ordermate.database.hardware.physical.PhysicalPrintDevice: a physical printer (config_printer_physical); the stand-in prints into a folder of that name.
package ordermate.database.hardware.physical;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class PhysicalPrintDevice extends PersistentObject {
	public static final String TABLE_NAME = "config_printer_physical";

	public static class Properties {
		public static final Property<String> LABEL = new Property<String>(PhysicalPrintDevice.class, "label", String.class);
		public static final Property<Boolean> ACTIVE = new Property<Boolean>(PhysicalPrintDevice.class, "active", boolean.class);
	}

	public static List<PhysicalPrintDevice> getAllActivePrintDevices() {
		return PersistenceManager.getObjectList(PhysicalPrintDevice.class, "SELECT * FROM " + TABLE_NAME + " WHERE active = TRUE ORDER BY label");
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public String toString() {
		return getLabel();
	}
}
