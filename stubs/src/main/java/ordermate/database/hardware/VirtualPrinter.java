// Stand-in for ordermate.database.hardware.VirtualPrinter: a logical printer ("Receipt", "Kitchen"; config_printer_virtual) routed to a physical print device.
package ordermate.database.hardware;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.OrderMate;
import ordermate.database.hardware.physical.PhysicalPrintDevice;

public class VirtualPrinter extends PersistentObject {
	public static final String TABLE_NAME = "config_printer_virtual";

	public static class Properties {
		public static final Property<String> LABEL = new Property<String>(VirtualPrinter.class, "label", String.class);
		/** The terminal whose receipts it prints; null for a shared (kitchen, bar) printer. */
		public static final Property<Terminal> TERMINAL = new Property<Terminal>(VirtualPrinter.class, "terminal", Terminal.class);
		public static final Property<Boolean> RECEIPT = new Property<Boolean>(VirtualPrinter.class, "receipt", boolean.class);
		/** Prints through a Windows (system) printer. */
		public static final Property<Boolean> WINDOWS = new Property<Boolean>(VirtualPrinter.class, "windows", boolean.class);
		public static final Property<PhysicalPrintDevice> PRINT_DEVICE = new Property<PhysicalPrintDevice>(VirtualPrinter.class, "printDevice", PhysicalPrintDevice.class);
		/** The number of the last docket printed. */
		public static final Property<Integer> DOCKET_NUMBER = new Property<Integer>(VirtualPrinter.class, "docketNumber", int.class);
	}

	public static List<VirtualPrinter> getAllPrinters() {
		return PersistenceManager.getObjectList(VirtualPrinter.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY label");
	}

	/** The terminal's receipt printers, the Windows ones or the others. */
	public static List<VirtualPrinter> getReceiptPrinters(Terminal terminal, boolean windows) {
		return PersistenceManager.getObjectList(VirtualPrinter.class,
				"SELECT * FROM " + TABLE_NAME + " WHERE fk_config_terminal = ? AND receipt = TRUE AND windows = ? ORDER BY id", terminal.getID(), windows);
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public String toString() {
		return getLabel();
	}

	public PhysicalPrintDevice getPrintDevice() {
		return get(Properties.PRINT_DEVICE);
	}

	public void setPrintDevice(PhysicalPrintDevice device) {
		set(Properties.PRINT_DEVICE, device);
	}

	public int getDocketNumber() {
		return get(Properties.DOCKET_NUMBER);
	}

	/**
	 * Prints the docket: writes it as a text file into printer.output.folder, in the subfolder of
	 * the physical printer it is routed to, and counts it in the printer's docket number.
	 */
	public synchronized void printDocket(String title, String text) {
		String folder = Config.getStringValue("printer.output.folder");
		File dir = new File(folder == null ? "printed" : folder, getPrintDevice() == null ? getLabel() : getPrintDevice().getLabel());
		nextDocketNumber();
		File file = new File(dir, new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + "_" + getLabel() + "_" + getDocketNumber() + ".txt");
		try {
			dir.mkdirs();
			Files.write(file.toPath(), (title + "\n\n" + text).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			OrderMate.LOG.error("Printer " + getLabel() + " could not write " + file, e);
		}
	}

	/** Counts one more docket, in the database too (without touching the rest of the row). */
	private void nextDocketNumber() {
		values.put(Properties.DOCKET_NUMBER, getDocketNumber() + 1);
		if (isPersistent()) {
			PersistenceManager.executeUpdate("UPDATE " + TABLE_NAME + " SET docket_number = docket_number + 1 WHERE id = ?", new Object[] { getID() });
			Object[][] rows = PersistenceManager.getPersistenceDelegate().executeQuery("SELECT docket_number FROM " + TABLE_NAME + " WHERE id = ?",
					new Object[] { getID() });
			values.put(Properties.DOCKET_NUMBER, ((Number) rows[0][0]).intValue());
		}
	}
}
