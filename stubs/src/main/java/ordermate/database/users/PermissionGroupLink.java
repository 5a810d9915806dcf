// Stand-in for ordermate.database.users.PermissionGroupLink: one permission granted to a group (config_permission_group_link), with how it shows.
package ordermate.database.users;

import au.com.ordermate.persistence.PersistentObject;

public class PermissionGroupLink extends PersistentObject {
	public static final String TABLE_NAME = "config_permission_group_link";
	public static final String ENABLED = "ENABLED";
	public static final String HIDDEN = "HIDDEN";

	public static class Properties {
		public static final Property<PermissionGroup> PERMISSION_GROUP = new Property<PermissionGroup>(PermissionGroupLink.class, "permissionGroup", PermissionGroup.class);
		public static final Property<Permission> PERMISSION = new Property<Permission>(PermissionGroupLink.class, "permission", Permission.class);
		/** How a control guarded by the permission shows: ENABLED, DISABLED or HIDDEN. */
		public static final Property<String> ACCESS_LEVEL = new Property<String>(PermissionGroupLink.class, "accessLevel", String.class);
	}

	public Permission getPermission() {
		return get(Properties.PERMISSION);
	}

	public String getAccessLevel() {
		String level = get(Properties.ACCESS_LEVEL);
		return level == null ? ENABLED : level;
	}
}
