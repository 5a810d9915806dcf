// Stand-in for ordermate.services.finance.CreateShiftExecutable: on the server, starts the configured shift on the trading day and returns it.
package ordermate.services.finance;

import ordermate.OrderMate;
import ordermate.database.misc.ConfigShift;
import ordermate.database.finance.Shift;
import ordermate.database.misc.TradingDay;

import au.com.ordermate.persistence.Executable;

public class CreateShiftExecutable implements Executable {
	private final TradingDay day;
	private final ConfigShift configShift;

	public CreateShiftExecutable(TradingDay day, ConfigShift configShift) {
		this.day = day;
		this.configShift = configShift;
	}

	public Shift execute() throws Exception {
		Shift shift = new Shift(day, configShift.getName());
		shift.save();
		OrderMate.LOG.info("Started shift " + shift + " on " + day);
		return shift;
	}
}
