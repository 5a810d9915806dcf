/*
 * Builds a screen for pointing each virtual printer at a physical print device. start reloads both
 * lists and seeds the panel. The panel keeps pending choices in a map until OK writes only the
 * changed ones back. Back discards pending choices. start must run before OK or clear, since both
 * read virtualPrinters.
 */
package zennerex.gui.screens.admin.printer.printerredirection;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.hardware.physical.PhysicalPrintDevice;
import ordermate.database.misc.SystemCurrentInfo;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public class RedirectPrinters extends AbstractScreen {
	private RedirectPrintersPanel gui;
	private RedirectPrintersNav nav;
	private List<VirtualPrinter> virtualPrinters;
	private List<PhysicalPrintDevice> printDevices;

	public final Signal done = Signals.createSignal();

	public RedirectPrinters() {
		gui = new RedirectPrintersPanel();
		nav = new RedirectPrintersNav();
		nav.back.connect(this, "gotBack");
		nav.ok.connect(this, "gotOK");
		nav.clear.connect(this, "gotClear");
	}

	public void start() {
		virtualPrinters = VirtualPrinter.getAllPrinters();
		printDevices = PhysicalPrintDevice.getAllActivePrintDevices();
		gui.setup(virtualPrinters, printDevices);
		display();
	}

	public JComponent getMainArea() {
		return gui;
	}

	public NavBar getNavBar() {
		return nav;
	}

	public void gotClear() {
		gui.reset(virtualPrinters);
	}

	public void gotOK() {
		Map<VirtualPrinter, PhysicalPrintDevice> printerMap = gui
				.getPrinterMap();
		Iterator<VirtualPrinter> it = virtualPrinters.iterator();
		while (it.hasNext()) {
			VirtualPrinter vPrinter = it.next();
			PhysicalPrintDevice pPrinter = printerMap.get(vPrinter);
			// This compares references, so only printers whose mapped device object differs are
			// saved. Each change also calls setUpdate, so three changed printers give three calls.
			if (pPrinter != vPrinter.getPrintDevice()) {
				vPrinter.setPrintDevice(pPrinter);
				vPrinter.save();
				SystemCurrentInfo.setUpdate("Printer Changed");
			}
		}
		done.emit();
	}

	/**
	 * The panel's map is reverted to the saved devices before leaving, so abandoned edits are not
	 * kept.
	 */
	public void gotBack() {
		gotClear();
		done.emit();
	}
}
