// Stand-in for ordermate.database.finance.Shift: a shift of a trading day (finance_shift); terminals point at the shift they trade in.
package ordermate.database.finance;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.ConfigShift;
import ordermate.database.misc.TradingDay;

public class Shift extends PersistentObject {
	public static final String TABLE_NAME = "finance_shift";
	private static final String BY_DAY = "SELECT s.* FROM " + TABLE_NAME + " s JOIN " + TradingDay.TABLE_NAME + " d ON d.id = s.fk_"
			+ TradingDay.TABLE_NAME + " ";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(Shift.class, "ID", Long.class, "id");
		public static final Property<String> NAME = new Property<String>(Shift.class, "name", String.class);
		public static final Property<TradingDay> TRADING_DAY = new Property<TradingDay>(Shift.class, "tradingDay", TradingDay.class);
		public static final Property<Date> START_TIME = new Property<Date>(Shift.class, "startTime", Date.class);
	}

	public Shift() {
	}

	public Shift(TradingDay day, String name) {
		set(Properties.TRADING_DAY, day);
		set(Properties.NAME, name);
		set(Properties.START_TIME, new Date());
	}

	/** The shifts of the current trading day. */
	public static List<Shift> getShifts() {
		return PersistenceManager.getObjectList(Shift.class, BY_DAY + "WHERE d.id = ? ORDER BY s.start_time, s.id",
				TradingDay.getCurrentTradingDay().getID());
	}

	/** The names of the configured shifts, in their order. */
	public static String[] getShiftNames() {
		List<ConfigShift> shifts = ConfigShift.getConfigShifts();
		String[] names = new String[shifts.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = shifts.get(i).getName();
		}
		return names;
	}

	public static Shift getShift(TradingDay day, String name) {
		return PersistenceManager.getObject(Shift.class, "SELECT * FROM " + TABLE_NAME + " WHERE fk_" + TradingDay.TABLE_NAME + " = ? AND name = ? ORDER BY id",
				day.getID(), name);
	}

	public static boolean hasShift(TradingDay day, String name) {
		return getShift(day, name) != null;
	}

	/** The shifts of the trading days on the date's calendar day. */
	public static List<Shift> getShiftsForDate(Date date) {
		Calendar from = Calendar.getInstance();
		from.setTime(date);
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		from.set(Calendar.MILLISECOND, 0);
		Calendar to = (Calendar) from.clone();
		to.add(Calendar.DAY_OF_MONTH, 1);
		return PersistenceManager.getObjectList(Shift.class, BY_DAY + "WHERE d.day >= ? AND d.day < ? ORDER BY s.start_time, s.id",
				new java.sql.Timestamp(from.getTimeInMillis()), new java.sql.Timestamp(to.getTimeInMillis()));
	}

	/** The shifts of the trading days dated from (inclusive) to (exclusive). */
	public static List<Shift> getAllShiftsFor(Date from, Date to) {
		return PersistenceManager.getObjectList(Shift.class, BY_DAY + "WHERE d.day >= ? AND d.day < ? ORDER BY d.day, s.start_time",
				new java.sql.Timestamp(from.getTime()), new java.sql.Timestamp(to.getTime()));
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public TradingDay getTradingDay() {
		return get(Properties.TRADING_DAY);
	}

	public Date getStartTime() {
		return get(Properties.START_TIME);
	}

	public String getLabel() {
		return getName() + " " + getTradingDay().getLabel();
	}

	public String toString() {
		return getLabel();
	}

	/** Moves the terminal onto this shift and saves it. */
	public void addTerminal(Terminal terminal) {
		terminal.changeShift(this);
		terminal.save();
	}
}
