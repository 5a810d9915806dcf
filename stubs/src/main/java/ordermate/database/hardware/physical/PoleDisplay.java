// Stand-in for ordermate.database.hardware.physical.PoleDisplay: a customer pole display on a terminal (config_pole_display); the stand-in logs the two lines it would show.
package ordermate.database.hardware.physical;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.OrderMate;
import ordermate.database.finance.FinanceInfo;
import ordermate.database.hardware.Terminal;

public class PoleDisplay extends PersistentObject implements FinanceInfo {
	public static final String TABLE_NAME = "config_pole_display";

	public static class Properties {
		public static final Property<String> LABEL = new Property<String>(PoleDisplay.class, "label", String.class);
		public static final Property<Terminal> TERMINAL = new Property<Terminal>(PoleDisplay.class, "terminal", Terminal.class);
		public static final Property<Boolean> ACTIVE = new Property<Boolean>(PoleDisplay.class, "active", boolean.class);
	}

	private String[] lines = { "", "" };

	public static List<PoleDisplay> getPoleDisplays(Terminal terminal) {
		return PersistenceManager.getObjectList(PoleDisplay.class,
				"SELECT * FROM " + TABLE_NAME + " WHERE fk_config_terminal = ? AND active = TRUE ORDER BY id", terminal.getID());
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	/** Shows the total and what is due, or the change once the sale is paid. */
	public void setFinanceInfo(Price total, Price due, Price paid, Price tendered, Price change, Price remaining) {
		lines = new String[] { "Total " + total, change != null && !change.isZero() ? "Change " + change : "Due " + due };
		OrderMate.LOG.info("Pole display " + getLabel() + ": " + lines[0] + " | " + lines[1]);
	}

	public String[] getLines() {
		return lines;
	}
}
