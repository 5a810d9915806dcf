// Stand-in for ordermate.gui.reservation.ReservationUtils: checks a table against the day's reservations (booked tables are listed by name) before it is seated or booked.
package ordermate.gui.reservation;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.sales.reservation.Reservation;
import ordermate.database.sales.reservation.ReservationsHelper;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.TableGroup;
import ordermate.integration.restaurantdiary.RDContext;
import ordermate.integration.restaurantdiary.RDContextGrabber;

public class ReservationUtils {

	private final GuiHandler guiHandler;

	public ReservationUtils(GuiHandler guiHandler) {
		this.guiHandler = guiHandler;
	}

	/** The Restaurant Diary settings, fetched through the server. */
	public RDContext getRDContext() {
		return (RDContext) PersistenceManager.getServerConnection().runSync(new RDContextGrabber());
	}

	/** Seating now: a table booked for now may still be used if the user agrees. */
	public boolean isTableSelectable(LogicalTable table) {
		Date now = new Date();
		for (Reservation r : ReservationsHelper.getReservationsForDay(now, false)) {
			if (r.getTableAccount() == null && holdsTable(r, table.getLabel()) && !r.getStart().after(now) && r.getLeaveTime().after(now)) {
				return guiHandler.displayForcedChoiceDialog("Table reserved", "Table " + table.getLabel() + " is reserved for " + r.getLabel()
						+ " until " + r.getLeaveTime() + ". Use it anyway?", "Use", "Cancel");
			}
		}
		return true;
	}

	/** Whether the table can be added to the reservation: no other booking holds it over the same time. */
	public boolean isTableSelectable(LogicalTable table, Reservation reservation) {
		return isTableSelectable(table.getLabel(), table.getTableGroup(), reservation.getDate(), reservation.getTime(), reservation.getLeaveTime(), reservation);
	}

	/** Whether the tables (names separated by commas) of the section are free from time to leaveTime on date, apart from the reservation itself; tells the user when not. */
	public boolean isTableSelectable(String tableNames, TableGroup section, Date date, Date time, Date leaveTime, Reservation reservation) {
		Date start = at(date, time);
		for (Reservation other : ReservationsHelper.getReservationsForDay(date, false)) {
			if (other.equals(reservation) || (section != null && !section.equals(other.getSection()))) {
				continue;
			}
			for (String name : tableNames.split(",")) {
				if (holdsTable(other, name.trim()) && other.getStart().before(leaveTime) && other.getLeaveTime().after(start)) {
					guiHandler.displayOkDialog("Table unavailable", "Table " + name.trim() + " is booked by " + other.getLabel() + " at " + other.getTimeString() + ".");
					return false;
				}
			}
		}
		return true;
	}

	/** Today's next booking of the table that has not started, or null. */
	public Reservation getNextReservation(LogicalTable table) {
		Date now = new Date();
		for (Reservation r : ReservationsHelper.getReservationsForDay(now, false)) {
			if (holdsTable(r, table.getLabel()) && r.getStart().after(now)) {
				return r;
			}
		}
		return null;
	}

	private static boolean holdsTable(Reservation r, String tableName) {
		if (r.getTables() == null) {
			return false;
		}
		List<String> names = Arrays.asList(r.getTables().replace(" ", "").split(","));
		return names.contains(tableName.replace(" ", ""));
	}

	/** The day of date at the time of day of time. */
	private static Date at(Date date, Date time) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		Calendar clock = Calendar.getInstance();
		clock.setTime(time);
		day.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
		day.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTime();
	}
}
