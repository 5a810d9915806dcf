// Stand-in for ordermate.database.sales.reservation.Reservation: a booking for a day and time, for a number of people, in a section (sales_reservation).
package ordermate.database.sales.reservation;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.tables.TableGroup;

public class Reservation extends PersistentObject {
	public static final String TABLE_NAME = "sales_reservation";
	/** How long a table is booked for, in minutes. */
	public static final int DEFAULT_DURATION = 120;

	public static class Properties {
		public static final Property<Customer> CUSTOMER = new Property<Customer>(Reservation.class, "customer", Customer.class);
		public static final Property<String> CUSTOMER_NAME = new Property<String>(Reservation.class, "customerName", String.class);
		public static final Property<Date> DATE = new Property<Date>(Reservation.class, "date", Date.class, "reservation_date");
		public static final Property<Date> TIME = new Property<Date>(Reservation.class, "time", Date.class, "reservation_time");
		public static final Property<Integer> DURATION = new Property<Integer>(Reservation.class, "duration", int.class);
		public static final Property<Integer> NUM_PATRONS = new Property<Integer>(Reservation.class, "numPatrons", Integer.class);
		public static final Property<TableGroup> SECTION = new Property<TableGroup>(Reservation.class, "section", TableGroup.class);
		public static final Property<String> TABLES = new Property<String>(Reservation.class, "tables", String.class);
		public static final Property<String> COMMENTS = new Property<String>(Reservation.class, "comments", String.class);
		/** BOOKED, CONFIRMED or ARRIVED. */
		public static final Property<String> RESERVATION_STATE = new Property<String>(Reservation.class, "reservationState", String.class);
		public static final Property<String> EXTERNAL_ID = new Property<String>(Reservation.class, "externalId", String.class);
		public static final Property<Account> TABLE_ACCOUNT = new Property<Account>(Reservation.class, "tableAccount", Account.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(Reservation.class, "systemState", String.class);
	}

	protected Reservation() {
	}

	public Reservation(Customer customer, Date time, Date date, int patrons, TableGroup section, String comments) {
		set(Properties.CUSTOMER, customer);
		set(Properties.CUSTOMER_NAME, customer == null ? "Walk In" : customer.getNameAndTitle());
		set(Properties.TIME, time);
		set(Properties.DATE, date);
		set(Properties.NUM_PATRONS, patrons);
		set(Properties.SECTION, section);
		set(Properties.COMMENTS, comments);
		set(Properties.DURATION, DEFAULT_DURATION);
		set(Properties.RESERVATION_STATE, "BOOKED");
		set(Properties.SYSTEM_STATE, "ACTIVE");
	}

	public Customer getCustomer() {
		return get(Properties.CUSTOMER);
	}

	public String getCustomerName() {
		return getCustomer() != null ? getCustomer().getNameAndTitle() : get(Properties.CUSTOMER_NAME);
	}

	public Date getDate() {
		return get(Properties.DATE);
	}

	public void setDate(Date date) {
		set(Properties.DATE, date);
	}

	public Date getTime() {
		return get(Properties.TIME);
	}

	public void setTime(Date time) {
		set(Properties.TIME, time);
	}

	public String getTimeString() {
		return getTime() == null ? "" : new SimpleDateFormat("h:mm a").format(getTime());
	}

	/** The day and time it starts. */
	public Date getStart() {
		Calendar day = Calendar.getInstance();
		day.setTime(getDate());
		Calendar time = Calendar.getInstance();
		time.setTime(getTime() == null ? getDate() : getTime());
		day.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
		day.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTime();
	}

	/** When the table is free again: the start plus the booked duration. */
	public Date getLeaveTime() {
		return new Date(getStart().getTime() + get(Properties.DURATION) * 60000L);
	}

	public Integer getNumPatrons() {
		return get(Properties.NUM_PATRONS);
	}

	public void setNumPatrons(int patrons) {
		set(Properties.NUM_PATRONS, patrons);
	}

	public TableGroup getSection() {
		return get(Properties.SECTION);
	}

	public void setSection(TableGroup section) {
		set(Properties.SECTION, section);
	}

	public String getSectionLabel() {
		return getSection() == null ? "" : getSection().getLabel();
	}

	public String getTables() {
		return get(Properties.TABLES);
	}

	public void setTables(String tables) {
		set(Properties.TABLES, tables);
	}

	public String getComments() {
		return get(Properties.COMMENTS);
	}

	public String getCommentsSafe() {
		return getComments() == null ? "" : getComments();
	}

	public void setComments(String comments) {
		set(Properties.COMMENTS, comments);
	}

	public String getReservationState() {
		return get(Properties.RESERVATION_STATE);
	}

	public void setReservationState(String state) {
		set(Properties.RESERVATION_STATE, state);
	}

	public String getExternalId() {
		return get(Properties.EXTERNAL_ID);
	}

	public Account getTableAccount() {
		return get(Properties.TABLE_ACCOUNT);
	}

	public void setTableAccount(Account account) {
		set(Properties.TABLE_ACCOUNT, account);
	}

	/** Marked deleted (kept for the log). */
	public void deleteReservation() {
		set(Properties.SYSTEM_STATE, "DELETED");
		save();
	}

	/** Arrived: grey; confirmed: green; booked: none. */
	public Color getBackgroundColor() {
		if ("ARRIVED".equals(getReservationState())) {
			return Color.LIGHT_GRAY;
		}
		return "CONFIRMED".equals(getReservationState()) ? PAID_COLOR : null;
	}

	public Color getPressedColor() {
		Color color = getBackgroundColor();
		return color == null ? Color.GRAY : color.darker();
	}

	public String getLabel() {
		return getTimeString() + " " + getCustomerName() + " (" + getNumPatrons() + ")";
	}
}
