// Stand-in for ordermate.database.sales.TableAccount: the account of a table (or an unallocated order), with covers, seats and course holds (acc_class TABLE).
package ordermate.database.sales;

import java.util.Date;
import java.util.List;

import ordermate.database.hardware.Terminal;
import ordermate.database.misc.Course;
import ordermate.database.tables.LogicalTable;
import ordermate.database.users.User;

public class TableAccount extends Account {
	public static final String DISCRIMINATOR_VALUE = "TABLE";
	public static final AccountType TYPE = AccountType.tableType;

	public static class Properties extends Account.Properties {
		public static final Property<LogicalTable> TABLE = new Property<LogicalTable>(TableAccount.class, "table", LogicalTable.class);
		public static final Property<Integer> SEATS = new Property<Integer>(TableAccount.class, "seats", int.class);
	}

	protected TableAccount() {
	}

	/** A new account of the table (null: unallocated) for the covers. */
	public TableAccount(User user, LogicalTable table, int numPatrons, Terminal terminal) {
		super(user, terminal, TYPE);
		set(Properties.TABLE, table);
		setNumPatrons(numPatrons);
		setSeats(numPatrons);
	}

	public LogicalTable getTable() {
		return get(Properties.TABLE);
	}

	public void setTable(LogicalTable table) {
		set(Properties.TABLE, table);
	}

	public boolean isAllocated() {
		return getLinkID(Properties.TABLE) != null || get(Properties.TABLE) != null;
	}

	public int getSeats() {
		return get(Properties.SEATS);
	}

	public void setSeats(int seats) {
		set(Properties.SEATS, seats);
	}

	/** The order number of an unallocated order: its id. */
	public Long getOrderNumber() {
		return getID();
	}

	public String getLabel() {
		return isAllocated() ? "Table " + getTable().getLabel() : "Order #" + (isPersistent() ? getID().toString() : "new");
	}

	public boolean usesSeatNums() {
		return true;
	}

	public boolean allowsHold(Terminal terminal) {
		return true;
	}

	/** Covers may change unless items move out that leave the account empty. */
	public boolean isNumberPatronsModifiable(List itemsToMove) {
		return itemsToMove == null || itemsToMove.size() < getItems().size();
	}

	/** The covers left here once the items move to the target: none when every item goes. */
	public int evaluateNumberPatrons(Account target, List toTransfer) {
		return toTransfer != null && toTransfer.size() >= getItems().size() ? 0 : getNumPatrons();
	}

	/** The first course with items not yet sent, else the default course. */
	public Course getCurrentCourse() {
		int current = Integer.MAX_VALUE;
		for (SalesLineItem item : getItems()) {
			if (!item.isPrinted() && item.getCourse() < current) {
				current = item.getCourse();
			}
		}
		List<Course> courses = Course.getCourses();
		return current < courses.size() ? courses.get(current) : Course.getDefault();
	}

	// ====== courses ======

	private List<SalesAccountCourse> getCourseRows() {
		return getChildren(SalesAccountCourse.class, SalesAccountCourse.Properties.ACCOUNT);
	}

	/** The course's row (made when first asked for). */
	public SalesAccountCourse getSalesAccountCourse(int course) {
		for (SalesAccountCourse row : getCourseRows()) {
			if (row.getCourse() == course) {
				return row;
			}
		}
		SalesAccountCourse row = new SalesAccountCourse(this, course);
		getCourseRows().add(row);
		return row;
	}

	public boolean isCoursePrintOnHold(int course) {
		return getSalesAccountCourse(course).isPrintOnHold();
	}

	public boolean isCoursePrintOnHold(Course course) {
		return isCoursePrintOnHold(course.getCourseIndex());
	}

	public void setCoursePrintOnHold(int course, Boolean onHold) {
		getSalesAccountCourse(course).setPrintOnHold(onHold != null && onHold.booleanValue());
	}

	public void setLastPrintedTime(int course, Date time) {
		getSalesAccountCourse(course).setLastPrintedTime(time);
	}

	// ====== seats ======

	private List<SalesAccountSeat> getSeatRows() {
		return getChildren(SalesAccountSeat.class, SalesAccountSeat.Properties.ACCOUNT);
	}

	public Customer getCustomerForSeat(int seat) {
		for (SalesAccountSeat row : getSeatRows()) {
			if (row.getSeat() == seat) {
				return row.getCustomer();
			}
		}
		return null;
	}

	public void setCustomerForSeat(int seat, Customer customer) {
		for (SalesAccountSeat row : getSeatRows()) {
			if (row.getSeat() == seat) {
				row.setCustomer(customer);
				return;
			}
		}
		getSeatRows().add(new SalesAccountSeat(this, seat, customer));
	}

	public void removeSeatLink(int seat) {
		for (SalesAccountSeat row : getSeatRows()) {
			if (row.getSeat() == seat) {
				getSeatRows().remove(row);
				row.delete();
				return;
			}
		}
	}

	/** Frees the account and its table (locked when the account was opened on it). */
	public void unlock() {
		super.unlock();
		if (getTable() != null) {
			getTable().unlock();
		}
	}

	public boolean isSaveEmptyAllowed() {
		return true;
	}
}
