// Stand-in for ordermate.database.sales.CourseHoldStrategyHelper: which courses of a table may be held back from the kitchen.
package ordermate.database.sales;

import ordermate.database.misc.Course;

public class CourseHoldStrategyHelper {
	/** Any course after the default (first) one may be held, until the table has been given it. */
	public static boolean isCourseHoldEnabled(TableAccount account, int course) {
		Course first = Course.getDefault();
		return first != null && course > first.getCourseIndex() && account.isOpen();
	}
}
