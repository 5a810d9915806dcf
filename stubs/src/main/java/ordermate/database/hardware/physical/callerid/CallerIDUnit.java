// Stand-in for ordermate.database.hardware.physical.callerid.CallerIDUnit: this terminal's caller ID unit (config_caller_id_unit); it reads the unit's call records appended to <device.input.folder>/<port>.txt: the line number in the first two digits, flags, date and time, the number from column 33 (14 wide), then the name.
package ordermate.database.hardware.physical.callerid;

import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.ProximityReader;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class CallerIDUnit extends PersistentObject {
	public static final String TABLE_NAME = "config_caller_id_unit";

	public static class Properties {
		public static final Property<String> LABEL = new Property<String>(CallerIDUnit.class, "label", String.class);
		public static final Property<String> PORT = new Property<String>(CallerIDUnit.class, "port", String.class);
		public static final Property<Terminal> TERMINAL = new Property<Terminal>(CallerIDUnit.class, "terminal", Terminal.class);
		public static final Property<Integer> FIRST_LINE_NUMBER = new Property<Integer>(CallerIDUnit.class, "firstLineNumber", int.class);
		public static final Property<Integer> NUMBER_OF_LINES = new Property<Integer>(CallerIDUnit.class, "numberOfLines", int.class);
	}

	/** Emits each call that rings, on the event thread. */
	public final Signal<Call, ?, ?, ?, ?> callDetected = Signals.createSignal(Call.class, "call");
	/** Emits the line number of a call answered. */
	public final Signal<Integer, ?, ?, ?, ?> callPickedUp = Signals.createSignal(Integer.class, "lineNumber");

	private static CallerIDUnit unit;

	/** The terminal's unit, or null. */
	public static CallerIDUnit getCallerIDUnit(Terminal terminal) {
		return PersistenceManager.getObject(CallerIDUnit.class, "SELECT * FROM " + TABLE_NAME + " WHERE fk_config_terminal = ? ORDER BY id", terminal.getID());
	}

	/** This terminal's unit, reading its input from the first call on; null when it has none. */
	public static synchronized CallerIDUnit getUnit() {
		if (unit == null) {
			unit = getCallerIDUnit(Terminal.getLocalHost());
			if (unit != null) {
				unit.startReading();
			}
		}
		return unit;
	}

	private void startReading() {
		final File file = ProximityReader.getInputFile(get(Properties.PORT));
		Thread reader = new Thread("Caller ID " + getLabel()) {
			public void run() {
				while (true) {
					try {
						for (String line : ProximityReader.takeLines(file)) {
							String record = String.format("%-46s", line);
							final Call call = new Call(Integer.parseInt(record.substring(0, 2)), record.substring(32, 46).trim(), record.substring(46).trim());
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									callDetected.emit(call);
								}
							});
						}
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					} catch (IOException e) {
						OrderMate.LOG.warn("Caller ID cannot read " + file, e);
					} catch (NumberFormatException e) {
						OrderMate.LOG.warn("Caller ID line without a line number in " + file, e);
					}
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public int getFirstLineNumber() {
		return get(Properties.FIRST_LINE_NUMBER);
	}

	public int getNumberOfLines() {
		return get(Properties.NUMBER_OF_LINES);
	}

	public void notifyCallPickedUp(int lineNumber) {
		callPickedUp.emit(lineNumber);
	}
}
