// Stand-in for au.com.ordermate.util.DateTimeUtils: date and time arithmetic and the display formats (day first, weeks start on Monday).
package au.com.ordermate.util;

import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {
	private static final long MINUTE = 60L * 1000L;
	private static final long HOUR = 60L * MINUTE;

	public static DateFormat getSimpleTimeFormat() {
		return new SimpleDateFormat("h:mm a");
	}

	public static DateFormat getDateTimeFormat() {
		return new SimpleDateFormat("dd/MM/yyyy h:mm a");
	}

	public static DateFormat getConsistent24HourReportDateFormat() {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	}

	public static DateFormat getVeryShortDateFormat() {
		return new SimpleDateFormat("d/M/yy");
	}

	public static DateFormat getShortDateFormat() {
		return new SimpleDateFormat("dd/MM/yyyy");
	}

	public static DateFormat getMediumDateFormat() {
		return new SimpleDateFormat("d MMM yyyy");
	}

	public static DateFormat getLongFormat() {
		return new SimpleDateFormat("EEEE, d MMMM yyyy");
	}

	public static DateFormat getDayOfWeekFormat() {
		return new SimpleDateFormat("EEEE");
	}

	/** Today's time as "h:mm AM", another day's as "d MMM h:mm AM". */
	public static String formatTimeForDisplay(Date date) {
		return dateIsToday(date) ? getSimpleTimeFormat().format(date) : new SimpleDateFormat("d MMM h:mm a").format(date);
	}

	public static String formatDateForDisplay(Date date) {
		return new SimpleDateFormat("d MMM yyyy h:mm a").format(date);
	}

	public static String convertToTwelveHourTime(Date time) {
		return getSimpleTimeFormat().format(time);
	}

	public static String amOrPm(Time time) {
		return calendar(time).get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
	}

	/** The hour on a 12-hour clock (12 for noon and midnight). */
	public static String getHoursFromTime(Time time) {
		int hour = calendar(time).get(Calendar.HOUR);
		return String.valueOf(hour == 0 ? 12 : hour);
	}

	public static String getMinutesFromTime(Time time) {
		return new SimpleDateFormat("mm").format(time);
	}

	public static boolean dateIsToday(Date date) {
		return compareDates(date, new Date(), false) == 0;
	}

	/** -1, 0 or 1 as first is before, equal to or after second; by calendar day unless withTime. */
	public static int compareDates(Date first, Date second, boolean withTime) {
		long a = withTime ? first.getTime() : getStartOfDay(first).getTime();
		long b = withTime ? second.getTime() : getStartOfDay(second).getTime();
		return a < b ? -1 : (a == b ? 0 : 1);
	}

	/** Milliseconds from start to end. */
	public static long getDifferenceInMillisecs(Date start, Date end) {
		return end.getTime() - start.getTime();
	}

	public static Date getStartOfDay(Date date) {
		Calendar cal = calendar(date);
		clearTimePart(cal);
		return cal.getTime();
	}

	/** The last millisecond of the day. */
	public static Date getEndOfDay(Date date) {
		Calendar cal = calendar(getStartOfDay(date));
		cal.add(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MILLISECOND, -1);
		return cal.getTime();
	}

	public static void clearTimePart(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/** A copy (of the same class) with the milliseconds cleared. */
	public static <T extends Date> T clearMillis(T date) {
		return withMillis(date, date.getTime() - calendar(date).get(Calendar.MILLISECOND));
	}

	/** A copy (of the same class) with the seconds and milliseconds cleared. */
	public static <T extends Date> T clearSeconds(T date) {
		Calendar cal = calendar(date);
		return withMillis(date, date.getTime() - cal.get(Calendar.SECOND) * 1000L - cal.get(Calendar.MILLISECOND));
	}

	/** The time rounded to the nearest multiple of the given minutes (seconds cleared). */
	public static Time roundToMinutes(Time time, int minutes) {
		Calendar cal = calendar(clearSeconds(time));
		int minute = cal.get(Calendar.MINUTE);
		cal.add(Calendar.MINUTE, Math.round(minute / (float) minutes) * minutes - minute);
		return new Time(cal.getTimeInMillis());
	}

	/** The day of the first date at the time of day of the second. */
	public static Date combineDateAndTime(Date date, Date time) {
		Calendar day = calendar(date);
		Calendar clock = calendar(time);
		day.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
		day.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
		day.set(Calendar.SECOND, clock.get(Calendar.SECOND));
		day.set(Calendar.MILLISECOND, 0);
		return day.getTime();
	}

	/** A copy (of the same class) moved by amount of the Calendar field. */
	public static <T extends Date> T addTime(T date, int field, int amount) {
		Calendar cal = calendar(date);
		cal.add(field, amount);
		return withMillis(date, cal.getTimeInMillis());
	}

	public static Time addMinutesToTime(Time time, int minutes) {
		return addTime(time, Calendar.MINUTE, minutes);
	}

	public static Date getThreeMonthsAgo() {
		return addTime(getStartOfDay(new Date()), Calendar.MONTH, -3);
	}

	/** Monday 00:00 of this week. */
	public static Date getStartDateForThisWeek() {
		Calendar cal = calendar(getStartOfDay(new Date()));
		int daysSinceMonday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		cal.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
		return cal.getTime();
	}

	public static Date getStartDateForLastWeek() {
		return addTime(getStartDateForThisWeek(), Calendar.DAY_OF_MONTH, -7);
	}

	/** A period as "2h 05m". */
	public static String getHoursMinutesForPeriod(long millis) {
		return (millis / HOUR) + "h " + twoDigits((millis % HOUR) / MINUTE) + "m";
	}

	/** A period as "2:05". */
	public static String toHoursMinutes(long millis) {
		return (millis / HOUR) + ":" + twoDigits((millis % HOUR) / MINUTE);
	}

	/** A period as "12:05" (minutes and seconds). */
	public static String toMinutesSeconds(long millis) {
		return (millis / MINUTE) + ":" + twoDigits((millis % MINUTE) / 1000L);
	}

	/** A period in words, e.g. "1 hour 30 minutes". */
	public static String convertToReadableTime(long millis) {
		long hours = millis / HOUR;
		long minutes = (millis % HOUR) / MINUTE;
		String text = hours == 0 ? "" : hours + (hours == 1 ? " hour" : " hours");
		if (minutes > 0 || hours == 0) {
			text += (text.length() == 0 ? "" : " ") + minutes + (minutes == 1 ? " minute" : " minutes");
		}
		return text;
	}

	/** " 1h 5m" style elapsed time (a leading space), or "" under a minute; with seconds under a minute when showSeconds. */
	public static String computeElapsedTimeString(long millis, boolean showSeconds) {
		long hours = millis / HOUR;
		long minutes = (millis % HOUR) / MINUTE;
		if (hours > 0) {
			return " " + hours + "h " + minutes + "m";
		}
		if (minutes > 0) {
			return " " + minutes + "m";
		}
		return showSeconds && millis >= 1000L ? " " + (millis / 1000L) + "s" : "";
	}

	private static String twoDigits(long value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	private static Calendar calendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Date> T withMillis(T date, long millis) {
		T copy = (T) date.clone();
		copy.setTime(millis);
		return copy;
	}
}
