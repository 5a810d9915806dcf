// Stand-in for ordermate.database.hardware.physical.ProximityReader: a proximity (RFID band) reader on a terminal (config_proximity_reader); it reads the band ids appended to <device.input.folder>/<port>.txt.
package ordermate.database.hardware.physical;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class ProximityReader extends PersistentObject {
	public static final String TABLE_NAME = "config_proximity_reader";
	private static final long POLL_MILLIS = 500;

	public static class Properties {
		public static final Property<String> LABEL = new Property<String>(ProximityReader.class, "label", String.class);
		public static final Property<String> PORT = new Property<String>(ProximityReader.class, "port", String.class);
		public static final Property<Terminal> TERMINAL = new Property<Terminal>(ProximityReader.class, "terminal", Terminal.class);
		public static final Property<Boolean> ACTIVE = new Property<Boolean>(ProximityReader.class, "active", boolean.class);
	}

	/** Emits each band id read, on the event thread. */
	public final Signal<String, ?, ?, ?, ?> getData = Signals.createSignal(String.class, "data");

	public static List<ProximityReader> getProximityReaders(Terminal terminal) {
		return PersistenceManager.getObjectList(ProximityReader.class,
				"SELECT * FROM " + TABLE_NAME + " WHERE fk_config_terminal = ? AND active = TRUE ORDER BY id", terminal.getID());
	}

	/** The file an input device on the port reads from. */
	public static File getInputFile(String port) {
		String folder = Config.getStringValue("device.input.folder");
		return new File(folder == null ? "devices" : folder, port + ".txt");
	}

	/** The lines appended to the file since the last call (the file is emptied). */
	public static synchronized List<String> takeLines(File file) throws IOException {
		List<String> lines = new ArrayList<String>();
		if (file.length() > 0) {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (line.trim().length() > 0) {
					lines.add(line.trim());
				}
			}
			Files.write(file.toPath(), new byte[0]);
		}
		return lines;
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public String getPort() {
		return get(Properties.PORT);
	}

	/** Starts reading the reader's input file; fails when its folder can't be made. */
	public void startup(Terminal terminal) throws IOException {
		final File file = getInputFile(getPort());
		if (!file.getAbsoluteFile().getParentFile().isDirectory() && !file.getAbsoluteFile().getParentFile().mkdirs()) {
			throw new IOException("Cannot create " + file.getParent());
		}
		Thread reader = new Thread("Proximity reader " + getLabel()) {
			public void run() {
				while (true) {
					try {
						for (final String band : takeLines(file)) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									getData.emit(band);
								}
							});
						}
						Thread.sleep(POLL_MILLIS);
					} catch (InterruptedException e) {
						return;
					} catch (IOException e) {
						OrderMate.LOG.warn("Proximity reader " + getLabel() + " cannot read " + file, e);
					}
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}
}
