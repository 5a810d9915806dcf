// Stand-in part of ordermate.database.sales: one course of a table account: held back from the kitchen or not, and when it last printed.
package ordermate.database.sales;

import java.util.Date;

import au.com.ordermate.persistence.PersistentObject;

public class SalesAccountCourse extends PersistentObject {
	public static final String TABLE_NAME = "sales_account_course";

	public static class Properties {
		public static final Property<Account> ACCOUNT = new Property<Account>(SalesAccountCourse.class, "account", Account.class);
		public static final Property<Integer> COURSE = new Property<Integer>(SalesAccountCourse.class, "course", int.class);
		public static final Property<Boolean> PRINT_ON_HOLD = new Property<Boolean>(SalesAccountCourse.class, "printOnHold", boolean.class);
		public static final Property<Date> LAST_PRINTED_TIME = new Property<Date>(SalesAccountCourse.class, "lastPrintedTime", Date.class);
	}

	protected SalesAccountCourse() {
	}

	SalesAccountCourse(Account account, int course) {
		set(Properties.ACCOUNT, account);
		set(Properties.COURSE, course);
	}

	public int getCourse() {
		return get(Properties.COURSE);
	}

	public boolean isPrintOnHold() {
		return get(Properties.PRINT_ON_HOLD);
	}

	public void setPrintOnHold(boolean onHold) {
		set(Properties.PRINT_ON_HOLD, onHold);
	}

	public Date getLastPrintedTime() {
		return get(Properties.LAST_PRINTED_TIME);
	}

	public void setLastPrintedTime(Date time) {
		set(Properties.LAST_PRINTED_TIME, time);
	}
}
