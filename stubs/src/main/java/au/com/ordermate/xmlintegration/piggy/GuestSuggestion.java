// Stand-in for au.com.ordermate.xmlintegration.piggy.GuestSuggestion: a hotel guest (reservation, room, stay, balance) as the property system suggests it.
package au.com.ordermate.xmlintegration.piggy;

import java.math.BigDecimal;

import javax.xml.datatype.XMLGregorianCalendar;

public class GuestSuggestion {
	private String guestName;
	private String guestFirstName;
	private String guestNumber;
	private String reservationId;
	private String reservationStatus;
	private String roomAccountId;
	private String roomNumber = "";
	private XMLGregorianCalendar guestArrivalDate;
	private XMLGregorianCalendar guestDepartureDate;
	private BigDecimal balanceAmount;
	private BigDecimal creditLimit;

	public String getGuestName() {
		return guestName;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public String getGuestFirstName() {
		return guestFirstName;
	}

	public void setGuestFirstName(String guestFirstName) {
		this.guestFirstName = guestFirstName;
	}

	public String getGuestNumber() {
		return guestNumber;
	}

	public void setGuestNumber(String guestNumber) {
		this.guestNumber = guestNumber;
	}

	public String getReservationId() {
		return reservationId;
	}

	public void setReservationId(String reservationId) {
		this.reservationId = reservationId;
	}

	public String getReservationStatus() {
		return reservationStatus;
	}

	public void setReservationStatus(String reservationStatus) {
		this.reservationStatus = reservationStatus;
	}

	public String getRoomAccountId() {
		return roomAccountId;
	}

	public void setRoomAccountId(String roomAccountId) {
		this.roomAccountId = roomAccountId;
	}

	public String getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber == null ? "" : roomNumber;
	}

	public XMLGregorianCalendar getGuestArrivalDate() {
		return guestArrivalDate;
	}

	public void setGuestArrivalDate(XMLGregorianCalendar date) {
		guestArrivalDate = date;
	}

	public XMLGregorianCalendar getGuestDepartureDate() {
		return guestDepartureDate;
	}

	public void setGuestDepartureDate(XMLGregorianCalendar date) {
		guestDepartureDate = date;
	}

	public BigDecimal getBalanceAmount() {
		return balanceAmount;
	}

	public void setBalanceAmount(BigDecimal balanceAmount) {
		this.balanceAmount = balanceAmount;
	}

	/** Null when the property system sets none. */
	public BigDecimal getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(BigDecimal creditLimit) {
		this.creditLimit = creditLimit;
	}
}
