// Stand-in for ordermate.services.database.ChangeTradingDayExecutable: on the server, closes the current trading day, opens the next one with its first configured shift, moves every terminal onto that shift, and tells the terminal (its TradingDayUpdater) that the day has changed.
package ordermate.services.database;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import au.com.ordermate.persistence.Executable;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.DateTimeUtils;

import ordermate.OrderMate;
import ordermate.database.misc.ConfigShift;
import ordermate.database.finance.Shift;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TradingDay;
import ordermate.database.users.User;
import ordermate.services.misc.CallMethodOnClassExecutable;

public class ChangeTradingDayExecutable implements Executable {
	private final User user;
	private final Terminal terminal;

	public ChangeTradingDayExecutable(User user, Terminal terminal) {
		this.user = user;
		this.terminal = terminal;
	}

	/** Returns the new trading day. */
	public Object execute() throws Exception {
		Date now = new Date();
		TradingDay old = TradingDay.getCurrentTradingDay();
		if (old != null) {
			PersistenceManager.executeUpdate("UPDATE " + TradingDay.TABLE_NAME + " SET close_date_time = ? WHERE id = ?", new Object[] { now, old.getID() });
		}
		PersistenceManager.executeUpdate("INSERT INTO " + TradingDay.TABLE_NAME + " (day, open_date_time) VALUES (?, ?)", new Object[] { tradingDate(now), now });
		TradingDay day = TradingDay.getCurrentTradingDay();
		List<ConfigShift> configShifts = ConfigShift.getConfigShifts();
		Shift shift = new Shift(day, configShifts.isEmpty() ? "Day" : configShifts.get(0).getName());
		shift.save();
		for (Terminal each : Terminal.getAllTerminals()) {
			shift.addTerminal(each);
		}
		OrderMate.LOG.info(user + " on " + terminal + " changed the trading day from " + old + " to " + day + " (shift " + shift + ")");
		new CallMethodOnClassExecutable("zennerex.TradingDayUpdater", new String[] { "getInstance", "changeTradingDay" }).execute();
		return day;
	}

	/** Today, or yesterday before the change-of-day time. */
	private static Date tradingDate(Date now) {
		Calendar date = Calendar.getInstance();
		date.setTime(DateTimeUtils.getStartOfDay(now));
		Date changeTime = SystemProperty.getInstance().getChangeDayTime();
		if (changeTime != null) {
			Calendar change = Calendar.getInstance();
			change.setTime(changeTime);
			Calendar current = Calendar.getInstance();
			current.setTime(now);
			if (current.get(Calendar.HOUR_OF_DAY) * 60 + current.get(Calendar.MINUTE) < change.get(Calendar.HOUR_OF_DAY) * 60 + change.get(Calendar.MINUTE)) {
				date.add(Calendar.DAY_OF_MONTH, -1);
			}
		}
		return date.getTime();
	}
}
