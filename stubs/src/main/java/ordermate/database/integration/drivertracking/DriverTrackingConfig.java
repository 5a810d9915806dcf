// Stand-in for ordermate.database.integration.drivertracking.DriverTrackingConfig: a driver-tracking integrator, whose drivers are users marked with its name.
package ordermate.database.integration.drivertracking;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.users.User;

public class DriverTrackingConfig extends PersistentObject {
	public static final String TABLE_NAME = "config_integration_driver_tracking";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(DriverTrackingConfig.class, "name", String.class);
		public static final Property<Boolean> ENABLED = new Property<Boolean>(DriverTrackingConfig.class, "enabled", boolean.class);
	}

	public DriverTrackingConfig() {
	}

	/** The users standing for the drivers of the enabled integrators. */
	public static List<User> getActiveDriverTrackingUsers() {
		return PersistenceManager.getObjectList(User.class, Query.select(User.class).whereFunction(User.Properties.DRIVER_TRACKING.getQualifiedColumn()
				+ " IN (SELECT name FROM " + TABLE_NAME + " WHERE enabled = TRUE)").orderBy(User.Properties.DRIVER_TRACKING).toString());
	}
}
