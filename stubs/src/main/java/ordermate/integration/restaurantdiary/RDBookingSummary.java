// Stand-in for ordermate.integration.restaurantdiary.RDBookingSummary: a booking's details as the Restaurant Diary service gives them, looked up by booking id. The diary here is the reservations in the database: the booking is the reservation with that external id.
package ordermate.integration.restaurantdiary;

import java.text.SimpleDateFormat;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.sales.Customer;
import ordermate.database.sales.reservation.Reservation;

public class RDBookingSummary {
	private final Reservation booking;

	public RDBookingSummary(Long bookingId) {
		booking = bookingId == null ? null : PersistenceManager.getObject(Reservation.class,
				Query.select(Reservation.class).equals(Reservation.Properties.EXTERNAL_ID, String.valueOf(bookingId)).toString());
	}

	/** The booking was found. */
	public boolean isValid() {
		return booking != null;
	}

	public String getBookingRef() {
		return booking.getExternalId();
	}

	public String getTables() {
		return booking.getTables();
	}

	public String getEmail() {
		Customer c = booking.getCustomer();
		return c == null ? "" : c.getEmail();
	}

	public String getPhone() {
		Customer c = booking.getCustomer();
		return c == null ? "" : c.getPrimaryPhoneNumber();
	}

	public String getArrivalTime() {
		return format(booking.getStart());
	}

	public String getLeaveTime() {
		return format(booking.getLeaveTime());
	}

	/**
	 * In this stub, the channel is a fixed text, and the menu, payments, promotions and special
	 * requests are always empty.
	 */
	public String getChannel() {
		return "Restaurant Diary";
	}

	public String getMenu() {
		return "";
	}

	public String getPayments() {
		return "";
	}

	public String getPromotions() {
		return "";
	}

	public String getBookingExtras() {
		return booking.getNumPatrons() == null ? "" : booking.getNumPatrons() + " covers";
	}

	public String getBookingComments() {
		return booking.getCommentsSafe();
	}

	public String getSpecialRequests() {
		return "";
	}

	public String getCustomerComments() {
		Customer c = booking.getCustomer();
		return c == null || c.getComments() == null ? "" : c.getComments();
	}

	private static String format(java.util.Date date) {
		return date == null ? "" : new SimpleDateFormat("EEE d MMM yyyy h:mm a").format(date);
	}
}
