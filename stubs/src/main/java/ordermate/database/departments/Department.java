// Stand-in for ordermate.database.departments.Department: a department staff clock on to (config_department).
package ordermate.database.departments;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class Department extends PersistentObject {
	public static final String TABLE_NAME = "config_department";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(Department.class, "name", String.class);
	}

	public static Department getDepartment(String name) {
		return PersistenceManager.getObject(Department.class, "SELECT * FROM " + TABLE_NAME + " WHERE name = ?", name);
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
