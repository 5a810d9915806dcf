// Stand-in for ordermate.integration.piggy.PiggyService: the hotel property system (guest search, room charges and refunds). No property system can be had here: the guests are the customers in the database (room = their room/apartment number, card = their card id), each in house on reservation RES<id>, and charges and refunds are kept on their balance.
package ordermate.integration.piggy;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.xmlintegration.piggy.GuestSuggestion;
import au.com.ordermate.xmlintegration.piggy.PiggyResponse;
import au.com.ordermate.xmlintegration.piggy.SearchType;
import ordermate.OrderMate;
import ordermate.database.sales.Customer;
import ordermate.database.sales.SalesLineItem;

public class PiggyService {
	private static final int OK = 200;
	private static final int NOT_FOUND = 404;
	private static final String RESERVATION_PREFIX = "RES";
	private static final String ROOM_ACCOUNT_PREFIX = "RA";
	/** What each reservation owes, by reservation id. */
	private static final Map<String, BigDecimal> balances = new HashMap<String, BigDecimal>();
	private final String storeId;
	private final Long terminalId;
	private final String terminalName;

	PiggyService(String storeId, Long terminalId, String terminalName) {
		this.storeId = storeId;
		this.terminalId = terminalId;
		this.terminalName = terminalName;
	}

	public PiggyResult searchGuest(String text, SearchType type) throws Exception {
		String wanted = text == null ? "" : text.trim().toLowerCase();
		List<GuestSuggestion> found = new ArrayList<GuestSuggestion>();
		for (Customer customer : guests()) {
			boolean match;
			if (SearchType.GUEST_NAME.equals(type)) {
				match = wanted.length() > 0 && customer.getName() != null && customer.getName().toLowerCase().contains(wanted);
			} else if (SearchType.SWIPE_CARD.equals(type)) {
				match = wanted.length() > 0 && wanted.equalsIgnoreCase(customer.getCardID());
			} else {
				match = wanted.length() > 0 && wanted.equalsIgnoreCase(customer.getRoomAptNumber());
			}
			if (match) {
				found.add(toGuest(customer));
			}
		}
		return new PiggyResult(OK, "OK", new PiggyResponse(true, found.size() + " guests found", found), null);
	}

	public PiggyResult retrieveReservationDetail(String reservationId) throws Exception {
		Customer customer = byReservation(reservationId);
		if (customer == null) {
			return new PiggyResult(NOT_FOUND, "Reservation " + reservationId + " not found",
					new PiggyResponse(false, "Reservation not found", Collections.<GuestSuggestion> emptyList()), null);
		}
		return new PiggyResult(OK, "OK", new PiggyResponse(true, "Reservation found", Collections.singletonList(toGuest(customer))), null);
	}

	public PiggyResult chargeGuest(Long accountId, GuestSuggestion guest, BigDecimal amount, List<SalesLineItem> items) throws Exception {
		return chargeGuest(accountId, guest, amount, BigDecimal.ZERO, items);
	}

	/** Posts the sale (amount plus tip) to the guest's room. */
	public PiggyResult chargeGuest(Long accountId, GuestSuggestion guest, BigDecimal amount, BigDecimal tip, List<SalesLineItem> items) throws Exception {
		Customer customer = byReservation(guest.getReservationId());
		if (customer == null) {
			return new PiggyResult(OK, "OK", new PiggyResponse(false, "No guest in house on reservation " + guest.getReservationId(), null), null);
		}
		BigDecimal total = amount.add(tip == null ? BigDecimal.ZERO : tip);
		post(guest.getReservationId(), total);
		OrderMate.LOG.info("Room charge of " + total + " (" + items.size() + " lines, sale " + accountId + ") to " + customer.getName() + " from store "
				+ storeId + " terminal " + terminalName + " (" + terminalId + ")");
		return new PiggyResult(OK, "OK", new PiggyResponse(true, "Charged " + total + " to " + customer.getName(), null), null);
	}

	/** Takes the items' value back off the room account's guest. */
	public PiggyResult refundSale(Long accountId, GuestSuggestion guest, List<SalesLineItem> items) {
		String id = guest.getRoomAccountId();
		if (id == null || !id.startsWith(ROOM_ACCOUNT_PREFIX) || byReservation(RESERVATION_PREFIX + id.substring(ROOM_ACCOUNT_PREFIX.length())) == null) {
			return new PiggyResult(NOT_FOUND, "Room account " + id + " not found", new PiggyResponse(false, "Room account not found", null), null);
		}
		BigDecimal total = BigDecimal.ZERO;
		for (SalesLineItem item : items) {
			total = total.add(item.getPrice().toBigDecimal());
		}
		post(RESERVATION_PREFIX + id.substring(ROOM_ACCOUNT_PREFIX.length()), total.negate());
		return new PiggyResult(OK, "OK", new PiggyResponse(true, "Refunded " + total + " for sale " + accountId, null), null);
	}

	/**
	 * Charges and refunds only change this in-memory balance, which every PiggyService shares and
	 * which is lost when the program stops; nothing is posted anywhere else.
	 */
	private static synchronized void post(String reservationId, BigDecimal amount) {
		BigDecimal balance = balances.get(reservationId);
		balances.put(reservationId, balance == null ? amount : balance.add(amount));
	}

	private static synchronized BigDecimal balanceOf(String reservationId) {
		BigDecimal balance = balances.get(reservationId);
		return balance == null ? BigDecimal.ZERO : balance;
	}

	private static List<Customer> guests() {
		return PersistenceManager.getObjectList(Customer.class, Query.select(Customer.class).active(Customer.class).toString());
	}

	private static Customer byReservation(String reservationId) {
		if (reservationId == null || !reservationId.startsWith(RESERVATION_PREFIX)) {
			return null;
		}
		try {
			Customer customer = PersistenceManager.getByID(Long.valueOf(reservationId.substring(RESERVATION_PREFIX.length())), Customer.class);
			return customer != null && !"DELETED".equals(customer.getPropertyValue(Customer.Properties.SYSTEM_STATE)) ? customer : null;
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	private static GuestSuggestion toGuest(Customer customer) throws Exception {
		GuestSuggestion guest = new GuestSuggestion();
		String reservationId = RESERVATION_PREFIX + customer.getID();
		guest.setGuestName(customer.getName());
		guest.setGuestFirstName(customer.getFirstName());
		guest.setGuestNumber(String.valueOf(customer.getID()));
		guest.setReservationId(reservationId);
		// In this stub, every guest has the fixed status Arrived and a departure one day after
		// now, and the arrival falls back to now when the customer has no creation time.
		guest.setReservationStatus("Arrived");
		guest.setRoomAccountId(ROOM_ACCOUNT_PREFIX + customer.getID());
		guest.setRoomNumber(customer.getRoomAptNumber());
		Date arrival = customer.getCreationTime() == null ? new Date() : customer.getCreationTime();
		GregorianCalendar departure = new GregorianCalendar();
		departure.add(GregorianCalendar.DAY_OF_MONTH, 1);
		guest.setGuestArrivalDate(xml(arrival));
		guest.setGuestDepartureDate(xml(departure.getTime()));
		guest.setBalanceAmount(balanceOf(reservationId));
		return guest;
	}

	private static XMLGregorianCalendar xml(Date date) throws Exception {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
	}
}
