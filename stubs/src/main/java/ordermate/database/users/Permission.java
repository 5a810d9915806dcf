// Stand-in for ordermate.database.users.Permission: a named right (one row of config_permission) that permission groups grant.
package ordermate.database.users;

import au.com.ordermate.persistence.PersistentObject;

public class Permission extends PersistentObject {
	public static final String TABLE_NAME = "config_permission";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(Permission.class, "name", String.class);
	}

	Permission() {
	}

	/** A permission known by its name, as AllPermissions declares it. */
	public Permission(String name) {
		set(Properties.NAME, name);
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public String getLabel() {
		return getName();
	}

	public String getDescription() {
		return getName();
	}

	public String toString() {
		return getName();
	}
}
