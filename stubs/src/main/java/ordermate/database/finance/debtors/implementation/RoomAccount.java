// Stand-in for ordermate.database.finance.debtors.implementation.RoomAccount: a hotel guest's room account that bills are charged to.
package ordermate.database.finance.debtors.implementation;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.finance.debtors.AbstractDebtor;

public class RoomAccount extends AbstractDebtor {
	public static final String DISCRIMINATOR_VALUE = "ROOM";

	public static class Properties extends AbstractDebtor.Properties {
		public static final Property<String> ROOM_NUMBER = new Property<String>(RoomAccount.class, "roomNumber", String.class);
		/** The reservation at the property system. */
		public static final Property<String> EXT_ID = new Property<String>(RoomAccount.class, "extID", String.class, "ext_id");
		public static final Property<String> ROOM_ACCOUNT_ID = new Property<String>(RoomAccount.class, "roomAccountID", String.class, "room_account_id");
		public static final Property<Integer> FOLIO = new Property<Integer>(RoomAccount.class, "folio", int.class);
	}

	public RoomAccount() {
	}

	/** A new, unsaved room account of the guest; its label is the guest's name. */
	public static RoomAccount createRoomAccount(String reservationId, String roomAccountId, String guestName, String roomNumber, int folio,
			Price creditLimit, Price due) {
		RoomAccount account = new RoomAccount();
		account.setExtID(reservationId);
		account.set(Properties.ROOM_ACCOUNT_ID, roomAccountId);
		account.setLabel(guestName);
		account.set(Properties.ROOM_NUMBER, roomNumber);
		account.set(Properties.FOLIO, folio);
		account.setCreditLimit(creditLimit);
		return account;
	}

	/** The active room account of the guest and reservation, or null. */
	public static RoomAccount getDebtorByNameAndExtID(String guestName, String reservationId) {
		return PersistenceManager.getObject(RoomAccount.class, Query.select(RoomAccount.class).active(RoomAccount.class)
				.equals(Properties.LABEL, guestName).equals(Properties.EXT_ID, reservationId).toString());
	}

	public String getName() {
		return getLabel();
	}

	public String getRoomNumber() {
		return get(Properties.ROOM_NUMBER);
	}

	public String getExtID() {
		return get(Properties.EXT_ID);
	}

	public void setExtID(String extID) {
		set(Properties.EXT_ID, extID);
	}

	public String getRoomAccountID() {
		return get(Properties.ROOM_ACCOUNT_ID);
	}

	public int getFolio() {
		return get(Properties.FOLIO);
	}

	/** Room accounts have no payment terms: they are settled at check-out. */
	public boolean hasTerms() {
		return false;
	}
}
