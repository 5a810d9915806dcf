// Stand-in for au.com.ordermate.util.UpdateTimeTask: the server work that sets the clock to a time of day.
package au.com.ordermate.util;

import java.util.Calendar;
import java.util.Date;

import au.com.ordermate.persistence.Executable;
import ordermate.OrderMate;

public class UpdateTimeTask implements Executable {
	private static final long serialVersionUID = 1L;

	private final int hourOfDay;
	private final int minute;

	public UpdateTimeTask(int hourOfDay, int minute) {
		this.hourOfDay = hourOfDay;
		this.minute = minute;
	}

	/**
	 * Works out today's date at the requested time and returns it. The in-process server shares
	 * this machine's clock, which a program does not change, so the request is logged.
	 */
	public Object execute() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date requested = cal.getTime();
		OrderMate.LOG.info("Server clock change requested to " + requested + "; the machine clock is left as it is");
		return requested;
	}
}
