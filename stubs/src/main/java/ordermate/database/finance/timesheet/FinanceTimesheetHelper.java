// Stand-in for ordermate.database.finance.timesheet.FinanceTimesheetHelper: a user's timesheets over a period, their hours, and the printed weekly timesheet.
package ordermate.database.finance.timesheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.users.User;

public class FinanceTimesheetHelper {
	private FinanceTimesheetHelper() {
	}

	/** The user's timesheets started since the date, oldest first (the open one last); none for no user. */
	public static List<FinanceTimesheet> getUserTimeSheetList(Date from, User user) {
		return user == null ? new ArrayList<FinanceTimesheet>() : getUserTimeSheetList(from, null, user);
	}

	private static List<FinanceTimesheet> getUserTimeSheetList(Date from, Date to, User user) {
		return PersistenceManager.getObjectList(FinanceTimesheet.class, "SELECT * FROM " + FinanceTimesheet.TABLE_NAME
				+ " WHERE fk_config_user = ? AND time_in >= ?" + (to == null ? "" : " AND time_in < ?") + " ORDER BY time_in",
				to == null ? new Object[] { user.getID(), from } : new Object[] { user.getID(), from, to });
	}

	/** The hours worked on the timesheets that are clocked off. */
	public static double getTotalHours(List<FinanceTimesheet> timesheets) {
		long millis = 0;
		for (FinanceTimesheet timesheet : timesheets) {
			if (timesheet.getTimeOut() != null) {
				millis += timesheet.getReportingTimeOut().getTime() - timesheet.getReportingTimeIn().getTime();
			}
		}
		return millis / 3600000.0;
	}

	/** Prints the user's timesheets of the week on this terminal's receipt printers; false if there are none. */
	public static boolean printTimesheetForWeekBeginning(Date weekBeginning, User user) {
		Calendar end = Calendar.getInstance();
		end.setTime(weekBeginning);
		end.add(Calendar.DAY_OF_MONTH, 7);
		List<FinanceTimesheet> timesheets = getUserTimeSheetList(weekBeginning, end.getTime(), user);
		if (timesheets.isEmpty()) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("EEE dd/MM HH:mm");
		StringBuilder text = new StringBuilder(user.getName()).append("\nWeek beginning ").append(new SimpleDateFormat("dd/MM/yyyy").format(weekBeginning))
				.append("\n\n");
		for (FinanceTimesheet timesheet : timesheets) {
			text.append(format.format(timesheet.getReportingTimeIn())).append(" - ")
					.append(timesheet.getTimeOut() == null ? "on" : format.format(timesheet.getReportingTimeOut())).append('\n');
		}
		text.append(String.format("\nTotal hours: %.2f\n", getTotalHours(timesheets)));
		for (VirtualPrinter printer : Terminal.getLocalHost().getAvailableReceiptPrinters()) {
			printer.printDocket("Timesheet", text.toString());
		}
		return true;
	}
}
