// Stand-in for ordermate.database.users.PermissionGroup: a group of permissions with a level (config_permission_group); each user belongs to one.
package ordermate.database.users;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class PermissionGroup extends PersistentObject {
	public static final String TABLE_NAME = "config_permission_group";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(PermissionGroup.class, "name", String.class);
		/** Seniority: higher levels hold more rights. */
		public static final Property<Integer> LEVEL = new Property<Integer>(PermissionGroup.class, "level", int.class);
	}

	public static List<PermissionGroup> getPermissionGroups() {
		return PersistenceManager.getObjectList(PermissionGroup.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY level, name");
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public String getLabel() {
		return getName();
	}

	public int getLevel() {
		return get(Properties.LEVEL);
	}

	public List<PermissionGroupLink> getPermissionLinks() {
		return getChildren(PermissionGroupLink.class, PermissionGroupLink.Properties.PERMISSION_GROUP);
	}

	/** The group's link granting the permission (matched by name), or null. */
	public PermissionGroupLink getLink(Permission permission) {
		for (PermissionGroupLink link : getPermissionLinks()) {
			if (link.getPermission() != null && link.getPermission().getName().equals(permission.getName())) {
				return link;
			}
		}
		return null;
	}
}
