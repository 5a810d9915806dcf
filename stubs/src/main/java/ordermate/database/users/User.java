// Stand-in for ordermate.database.users.User: a staff member (one row of config_user) with login credentials, permission group, driver and clock-on state.
package ordermate.database.users;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.dbconstants.SystemState;
import ordermate.database.departments.Department;
import ordermate.database.finance.timesheet.FinanceTimesheet;

public class User extends PersistentObject {
	public static final String TABLE_NAME = "config_user";

	public static class Properties {
		public static final Property<String> FIRST_NAME = new Property<String>(User.class, "firstName", String.class);
		public static final Property<String> LAST_NAME = new Property<String>(User.class, "lastName", String.class);
		/** ACTIVE, INACTIVE (disabled) or DELETED. */
		public static final Property<String> SYSTEM_STATE = new Property<String>(User.class, "systemState", String.class);
		public static final Property<String> PIN = new Property<String>(User.class, "pin", String.class);
		public static final Property<String> SWIPECARD = new Property<String>(User.class, "swipecard", String.class);
		public static final Property<String> PROXIMITY_BAND = new Property<String>(User.class, "proximityBand", String.class);
		public static final Property<PermissionGroup> PERMISSION_GROUP = new Property<PermissionGroup>(User.class, "permissionGroup", PermissionGroup.class);
		public static final Property<Boolean> SYSTEM_ADMINISTRATOR = new Property<Boolean>(User.class, "systemAdministrator", boolean.class);
		/** The user the program acts as for work nobody logged in does. */
		public static final Property<Boolean> SYSTEM_USER = new Property<Boolean>(User.class, "systemUser", boolean.class, "is_system_user");
		public static final Property<Boolean> HEAD_OFFICE = new Property<Boolean>(User.class, "headOffice", boolean.class);
		/** May take payments into a cash drawer. */
		public static final Property<Boolean> PAYOFF = new Property<Boolean>(User.class, "payoff", boolean.class);
		public static final Property<String> PAYROLL_ID = new Property<String>(User.class, "payrollId", String.class);
		/** The names of the departments the user may clock on to, comma separated. */
		public static final Property<String> DEPARTMENTS = new Property<String>(User.class, "departments", String.class);
		public static final Property<Boolean> DRIVER = new Property<Boolean>(User.class, "driver", boolean.class);
		public static final Property<Boolean> AUTO_ASSIGN = new Property<Boolean>(User.class, "autoAssign", boolean.class);
		/** The driver tracking integration that tracks this driver, or null. */
		public static final Property<String> DRIVER_TRACKING = new Property<String>(User.class, "driverTracking", String.class);
		public static final Property<String> DRIVER_TRACKING_ID = new Property<String>(User.class, "driverTrackingId", String.class);
		public static final Property<Double> FLOAT_AMOUNT = new Property<Double>(User.class, "floatAmount", double.class);
		public static final Property<Date> LAST_LOGIN = new Property<Date>(User.class, "lastLogin", Date.class);
		public static final Property<Boolean> CLOCKED_ON = new Property<Boolean>(User.class, "clockedOn", boolean.class);
		public static final Property<Date> CLOCK_ON_TIME = new Property<Date>(User.class, "clockOnTime", Date.class);
		/** The department the user is clocked on to. */
		public static final Property<Department> DEPARTMENT = new Property<Department>(User.class, "department", Department.class);
	}

	private static final String NOT_DELETED = " WHERE system_state <> '" + SystemState.DELETED_STATE + "'";
	private static final String ACTIVE = " WHERE system_state = '" + SystemState.ACTIVE_STATE + "'";

	/** Rows read from the database also come through here, so the default is not marked as a change. */
	public User() {
		values.put(Properties.SYSTEM_STATE, SystemState.ACTIVE_STATE);
	}

	// ---- finders ----

	private static User findBy(String column, String value) {
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		return PersistenceManager.getObject(User.class, "SELECT * FROM " + TABLE_NAME + NOT_DELETED + " AND " + column + " = ? ORDER BY id", value);
	}

	public static User getUserByPin(String pin) {
		return findBy("pin", pin);
	}

	public static User getUserBySwipecard(String swipecard) {
		return findBy("swipecard", swipecard);
	}

	public static User getUserByProximityBand(String band) {
		return findBy("proximity_band", band);
	}

	public static User getSystemAdministrator() {
		return PersistenceManager.getObject(User.class, "SELECT * FROM " + TABLE_NAME + " WHERE system_administrator = TRUE ORDER BY id");
	}

	public static User getSystemUser() {
		return PersistenceManager.getObject(User.class, "SELECT * FROM " + TABLE_NAME + " WHERE is_system_user = TRUE ORDER BY id");
	}

	/** The active users, by name. */
	public static List<User> getUsers() {
		return PersistenceManager.getObjectList(User.class, "SELECT * FROM " + TABLE_NAME + ACTIVE + " ORDER BY first_name, last_name");
	}

	public static List<User> getClockedOnDrivers() {
		return PersistenceManager.getObjectList(User.class,
				"SELECT * FROM " + TABLE_NAME + ACTIVE + " AND driver = TRUE AND clocked_on = TRUE ORDER BY first_name, last_name");
	}

	public static List<User> getUsersWithPayoffPrivileges() {
		return PersistenceManager.getObjectList(User.class,
				"SELECT * FROM " + TABLE_NAME + ACTIVE + " AND payoff = TRUE ORDER BY first_name, last_name");
	}

	// ---- names and state ----

	public String getFirstName() {
		return get(Properties.FIRST_NAME);
	}

	public void setFirstName(String name) {
		set(Properties.FIRST_NAME, name);
	}

	public String getLastName() {
		return get(Properties.LAST_NAME);
	}

	public void setLastName(String name) {
		set(Properties.LAST_NAME, name);
	}

	public String getName() {
		String last = getLastName();
		return last == null || last.length() == 0 ? getFirstName() : getFirstName() + " " + last;
	}

	public String getLabel() {
		return getName();
	}

	public String toString() {
		return getName();
	}

	public boolean isActive() {
		return SystemState.ACTIVE_STATE.equals(get(Properties.SYSTEM_STATE));
	}

	public boolean isSystemAdministrator() {
		return get(Properties.SYSTEM_ADMINISTRATOR);
	}

	public boolean isHeadOffice() {
		return get(Properties.HEAD_OFFICE);
	}

	public boolean isPayoff() {
		return get(Properties.PAYOFF);
	}

	public boolean hasPayrollID() {
		String id = get(Properties.PAYROLL_ID);
		return id != null && id.trim().length() > 0;
	}

	/** Whether any column differs from the row as last read or saved. */
	public boolean hasChanged() {
		PersistentObject saved = getLastSavedSnapshot();
		for (Property p : PersistenceManager.getProperties(User.class)) {
			Object now = getPropertyValue(p);
			Object then = saved.getPropertyValue(p);
			if (now == null ? then != null : !now.equals(then)) {
				return true;
			}
		}
		return false;
	}

	public void updateLastLogin() {
		set(Properties.LAST_LOGIN, new Date());
	}

	// ---- credentials ----

	public String getPin() {
		return get(Properties.PIN);
	}

	public void setPin(String pin) {
		set(Properties.PIN, pin);
	}

	public String getSwipecard() {
		return get(Properties.SWIPECARD);
	}

	public void setSwipecard(String swipecard) {
		set(Properties.SWIPECARD, swipecard);
	}

	public String getProximityBand() {
		return get(Properties.PROXIMITY_BAND);
	}

	public void setProximityBand(String band) {
		set(Properties.PROXIMITY_BAND, band);
	}

	// ---- permissions ----

	public PermissionGroup getPermissionGroup() {
		return get(Properties.PERMISSION_GROUP);
	}

	/** The system administrator holds every permission; anyone else what the group grants. */
	public boolean hasPermission(Permission permission) {
		return isSystemAdministrator() || (getPermissionGroup() != null && getPermissionGroup().getLink(permission) != null);
	}

	/** How a control guarded by the permission shows for this user: ENABLED, DISABLED or HIDDEN. */
	public String getPermissionAccessLevel(Permission permission) {
		if (isSystemAdministrator()) {
			return PermissionGroupLink.ENABLED;
		}
		PermissionGroupLink link = getPermissionGroup() == null ? null : getPermissionGroup().getLink(permission);
		return link == null ? PermissionGroupLink.HIDDEN : link.getAccessLevel();
	}

	// ---- drivers ----

	public boolean isDriver() {
		return get(Properties.DRIVER);
	}

	public boolean isAutoAssign() {
		return get(Properties.AUTO_ASSIGN);
	}

	public void setAutoAssign(boolean autoAssign) {
		set(Properties.AUTO_ASSIGN, autoAssign);
	}

	public String getDriverTracking() {
		return get(Properties.DRIVER_TRACKING);
	}

	public String getDriverTrackingId() {
		return get(Properties.DRIVER_TRACKING_ID);
	}

	public Price getFloatAmount() {
		return new Price(get(Properties.FLOAT_AMOUNT));
	}

	public void setFloatAmount(double amount) {
		set(Properties.FLOAT_AMOUNT, amount);
	}

	// ---- clocking on and off ----

	public List<Department> getDepartments() {
		List<Department> result = new ArrayList<Department>();
		String names = get(Properties.DEPARTMENTS);
		if (names != null) {
			for (String name : Arrays.asList(names.split("\\s*,\\s*"))) {
				Department department = Department.getDepartment(name);
				if (department != null) {
					result.add(department);
				}
			}
		}
		return result;
	}

	public boolean isClockedOn() {
		return get(Properties.CLOCKED_ON);
	}

	public Department getClockedOnDepartment() {
		return get(Properties.DEPARTMENT);
	}

	public Date getClockOnTime() {
		return get(Properties.CLOCK_ON_TIME);
	}

	/** Clocks the user on to the department now, starting a timesheet (saved now); the caller saves the user. */
	public void clockOn(Department department) {
		set(Properties.CLOCKED_ON, true);
		set(Properties.CLOCK_ON_TIME, new Date());
		set(Properties.DEPARTMENT, department);
		new FinanceTimesheet(this, department).save();
	}

	/** Clocks the user off now, ending the open timesheet, and saves. */
	public void clockOff() {
		FinanceTimesheet timesheet = FinanceTimesheet.getOpenTimesheet(this);
		if (timesheet != null) {
			timesheet.clockOff();
			timesheet.save();
		}
		set(Properties.CLOCKED_ON, false);
		set(Properties.CLOCK_ON_TIME, null);
		save();
	}
}
