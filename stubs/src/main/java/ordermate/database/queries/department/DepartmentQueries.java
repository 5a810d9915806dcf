// Stand-in for ordermate.database.queries.department.DepartmentQueries: finding departments.
package ordermate.database.queries.department;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.departments.Department;
import ordermate.database.finance.timesheet.FinanceTimesheet;
import ordermate.database.users.User;

public class DepartmentQueries {

	public static List<Department> getAllDepartments() {
		return PersistenceManager.getObjectList(Department.class, Query.select(Department.class).orderBy(Department.Properties.NAME).toString());
	}

	/** The department of the user's latest timesheet, or null if the user never clocked on. */
	public static Department getUserLastClockedOnDepartment(User user) {
		FinanceTimesheet last = PersistenceManager.getObject(FinanceTimesheet.class, Query.select(FinanceTimesheet.class)
				.equals(FinanceTimesheet.Properties.USER, user).orderBy(FinanceTimesheet.Properties.TIME_IN, true).limit(1).toString());
		return last == null ? null : last.getDepartment();
	}
}
