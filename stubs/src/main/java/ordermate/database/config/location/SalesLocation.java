// Stand-in for ordermate.database.config.location.SalesLocation: where sales are booked ("Bistro", "Bar"; config_sales_location); each terminal sells in one.
package ordermate.database.config.location;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class SalesLocation extends PersistentObject {
	public static final String TABLE_NAME = "config_sales_location";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(SalesLocation.class, "name", String.class);
	}

	public static List<SalesLocation> getSalesLocations() {
		return PersistenceManager.getObjectList(SalesLocation.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY name");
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
