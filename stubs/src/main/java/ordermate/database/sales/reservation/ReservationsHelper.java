// Stand-in for ordermate.database.sales.reservation.ReservationsHelper: finding reservations and the durations a table can still be given.
package ordermate.database.sales.reservation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.oquery.SQLDateType;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.sales.TableAccount;

public class ReservationsHelper {
	/** The longest stay offered, in minutes. */
	private static final int LONGEST_STAY = 240;

	/** The day's active reservations by time; only those with no table when asked. */
	public static List<Reservation> getReservationsForDay(Date day, boolean unallocatedOnly) {
		List<Reservation> result = PersistenceManager.getObjectList(Reservation.class, Query.select(Reservation.class)
				.equals(Reservation.Properties.DATE, day, SQLDateType.DATE).active(Reservation.class).orderBy(Reservation.Properties.TIME).toString());
		if (unallocatedOnly) {
			List<Reservation> unallocated = new ArrayList<Reservation>();
			for (Reservation r : result) {
				if (r.getTables() == null || r.getTables().trim().length() == 0) {
					unallocated.add(r);
				}
			}
			return unallocated;
		}
		return result;
	}

	public static List<Reservation> getReservationsForTableAccount(TableAccount account) {
		if (!account.isPersistent()) {
			return new ArrayList<Reservation>();
		}
		return PersistenceManager.getObjectList(Reservation.class, Query.select(Reservation.class)
				.equals(Reservation.Properties.TABLE_ACCOUNT, account).active(Reservation.class).orderBy(Reservation.Properties.TIME).toString());
	}

	/**
	 * The stays (multiples of the slot, in minutes) that end by the next reservation's start; up to
	 * four hours when there is none. Empty when not even one slot fits.
	 */
	public static List<Integer> getDurationTimeOptions(Reservation next, int slot) {
		List<Integer> options = new ArrayList<Integer>();
		long free = next == null ? LONGEST_STAY : (next.getStart().getTime() - System.currentTimeMillis()) / 60000L;
		for (int minutes = slot; slot > 0 && minutes <= Math.min(free, LONGEST_STAY); minutes += slot) {
			options.add(minutes);
		}
		return options;
	}
}
