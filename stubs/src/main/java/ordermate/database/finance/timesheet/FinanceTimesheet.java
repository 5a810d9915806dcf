// Stand-in for ordermate.database.finance.timesheet.FinanceTimesheet: one shift worked by a user (finance_timesheet): clocked on to a department at time in, off at time out.
package ordermate.database.finance.timesheet;

import java.util.Date;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.departments.Department;
import ordermate.database.users.User;

public class FinanceTimesheet extends PersistentObject {
	public static final String TABLE_NAME = "finance_timesheet";

	public static class Properties {
		public static final Property<User> USER = new Property<User>(FinanceTimesheet.class, "user", User.class);
		public static final Property<Department> DEPARTMENT = new Property<Department>(FinanceTimesheet.class, "department", Department.class);
		public static final Property<Date> TIME_IN = new Property<Date>(FinanceTimesheet.class, "timeIn", Date.class);
		/** Null while the user is still clocked on. */
		public static final Property<Date> TIME_OUT = new Property<Date>(FinanceTimesheet.class, "timeOut", Date.class);
		/** Times corrected by a manager for payroll; null keeps the clocked times. */
		public static final Property<Date> MODIFIED_TIME_IN = new Property<Date>(FinanceTimesheet.class, "modifiedTimeIn", Date.class);
		public static final Property<Date> MODIFIED_TIME_OUT = new Property<Date>(FinanceTimesheet.class, "modifiedTimeOut", Date.class);
	}

	FinanceTimesheet() {
	}

	/** A timesheet starting now. */
	public FinanceTimesheet(User user, Department department) {
		set(Properties.USER, user);
		set(Properties.DEPARTMENT, department);
		set(Properties.TIME_IN, new Date());
	}

	/** The user's timesheet not yet clocked off, or null. */
	public static FinanceTimesheet getOpenTimesheet(User user) {
		return PersistenceManager.getObject(FinanceTimesheet.class,
				"SELECT * FROM " + TABLE_NAME + " WHERE fk_config_user = ? AND time_out IS NULL ORDER BY time_in DESC", user.getID());
	}

	public User getUser() {
		return get(Properties.USER);
	}

	public Department getDepartment() {
		return get(Properties.DEPARTMENT);
	}

	public Date getTimeIn() {
		return get(Properties.TIME_IN);
	}

	public Date getTimeOut() {
		return get(Properties.TIME_OUT);
	}

	/** The time in as reported for payroll: the corrected one if any. */
	public Date getReportingTimeIn() {
		Date modified = get(Properties.MODIFIED_TIME_IN);
		return modified != null ? modified : getTimeIn();
	}

	public Date getReportingTimeOut() {
		Date modified = get(Properties.MODIFIED_TIME_OUT);
		return modified != null ? modified : getTimeOut();
	}

	/** Ends the timesheet now. */
	public void clockOff() {
		set(Properties.TIME_OUT, new Date());
	}
}
