/*
 * Builds a two-column chooser with virtual printers on the left and physical devices on the right.
 * printerMap holds the pending device for each virtual printer. Selecting a virtual printer
 * highlights its mapped device. Selecting a device records it against the most recently selected
 * virtual printer. setup must be called before use, and reset restores the map from each printer's
 * saved device.
 */
package zennerex.gui.screens.admin.printer.printerredirection;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.hardware.physical.PhysicalPrintDevice;
import ordermate.gui.button.CustomToggleButton;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DataScrollPaneModel;
import ordermate.internationalization.Internationalization;

public class RedirectPrintersPanel extends JPanel {

	private DataScrollPaneModel virtualModel;
	private DataScrollPaneModel physicalModel;
	private CustomScrollPane physicalScrollPane;
	private CustomScrollPane virtualScrollPane;
	/**
	 * Values may be null for an unassigned printer; setSelectedPhysical checks for that before
	 * paging. Entries are overwritten per printer and never removed.
	 */
	private Map<VirtualPrinter, PhysicalPrintDevice> printerMap = new HashMap<VirtualPrinter, PhysicalPrintDevice>();

	public RedirectPrintersPanel() {
		virtualModel = new DataScrollPaneModel(1, 5);
		physicalModel = new DataScrollPaneModel(1, 5);

		virtualModel.objectSelected.connect(this, "gotVirtual");
		physicalModel.objectSelected.connect(this, "gotPhysical");

		virtualScrollPane = new CustomScrollPane(virtualModel);
		physicalScrollPane = new CustomScrollPane(physicalModel);

		JPanel left = new JPanel(new BorderLayout());
		left.setBorder(new TitledBorder(Internationalization
				.getLiteralFor("VIRTUAL_PRINTERS")));
		left.add(virtualScrollPane, BorderLayout.CENTER);

		JPanel right = new JPanel(new BorderLayout());
		right.setBorder(new TitledBorder(Internationalization
				.getLiteralFor("REAL_PRINTERS")));
		right.add(physicalScrollPane, BorderLayout.CENTER);

		JLabel title = new JLabel(
				"<html><h2>"
						+ Internationalization.getLiteralFor("DIRECT_JOBS_TO")
						+ "</h2></html>");

		JLabel image = new JLabel(IconLoader
				.get("/zennerex/images/assign.png"));

		JPanel centre = new JPanel();
		JPanel titlePanel = new JPanel(new GridLayout(2, 1));
		titlePanel.add(image);
		titlePanel.add(title);

		centre.add(titlePanel);

		// Three equal columns in one row. Each Rectangle gives column, row, width and height, so
		// left, centre and right take columns 0, 1 and 2.
		setLayout(new GraphPaperLayout(3, 1));

		add(left, new Rectangle(0, 0, 1, 1));
		add(centre, new Rectangle(1, 0, 1, 1));
		add(right, new Rectangle(2, 0, 1, 1));
	}

	/**
	 * Seeds the map with each printer's saved device, then selects the first virtual printer. With
	 * an empty virtualPrinters list nothing is selected.
	 */
	public void setup(List virtualPrinters, List physicalPrinters) {
		virtualModel.setItems(virtualPrinters, true, true);
		physicalModel.setItems(physicalPrinters, true, true);
		Iterator it = virtualPrinters.iterator();
		while (it.hasNext()) {
			VirtualPrinter printer = (VirtualPrinter) it.next();
			printerMap.put(printer, printer.getPrintDevice());
		}

		if (!virtualPrinters.isEmpty()) {
			virtualModel.selectButton((Displayable) virtualPrinters.get(0));
			setSelectedPhysical((VirtualPrinter) virtualPrinters.get(0));
		}
		// Only the virtual list is paged back to its start; the physical list is positioned by
		// setSelectedPhysical.
		virtualScrollPane.displayPage(0);
	}
	
	/**
	 * Pending edits are dropped by re-reading each printer's saved device. The right-hand
	 * selection is then refreshed for whichever virtual printer is still selected, or left alone
	 * if none is.
	 */
	public void reset(List virtualPrinters) {
		Iterator it = virtualPrinters.iterator();
		while (it.hasNext()) {
			VirtualPrinter printer = (VirtualPrinter) it.next();
			printerMap.put(printer, printer.getPrintDevice());
		}
		setSelectedPhysical(getLastSelectedVirtual());
	}

	public Map<VirtualPrinter, PhysicalPrintDevice> getPrinterMap() {
		return printerMap;
	}

	/**
	 * The mapped device's button is selected. The loop then pages the physical list to each button
	 * whose data equals that device. It does not stop early, so the last match decides the page
	 * shown.
	 */
	private void setSelectedPhysical(VirtualPrinter virtualPrinter) {
		if (virtualPrinter != null) {
			PhysicalPrintDevice printer = printerMap.get(virtualPrinter);
			physicalModel.selectButton(printer);
			// hack to show correct page of physical printers.
			if (printer != null) {
				Iterator it = physicalModel.getButtons().iterator();
				NameDecorator toGoTo = null;
				while (it.hasNext()) {
					NameDecorator decorator = (NameDecorator) it.next();
					CustomToggleButton button = (CustomToggleButton) decorator
							.getDecorateComponent();
					if (printer.equals(button.getData())) {
						toGoTo = decorator;
						physicalScrollPane.gotoComponent(toGoTo);
					}
				}
			}
		}
	}

	public void gotVirtual(Displayable info) {
		VirtualPrinter printer = (VirtualPrinter) info;
		setSelectedPhysical(printer);
	}

	/**
	 * If no virtual printer is selected, the device is stored under a null key, which HashMap
	 * allows. RedirectPrinters.gotOK never reads that key because it iterates the virtual printer
	 * list.
	 */
	public void gotPhysical(Displayable info) {
		PhysicalPrintDevice printer = (PhysicalPrintDevice) info;
		VirtualPrinter selected = getLastSelectedVirtual();
		printerMap.put(selected, printer);
	}

	/**
	 * The newest selection is assumed to be at the end of the list; for selections [A, B] this
	 * returns B. It returns null when nothing is selected.
	 */
	private VirtualPrinter getLastSelectedVirtual() {
		VirtualPrinter toReturn = null;
		List selectedList = virtualModel.getSelectedButtons();
		if (selectedList.size() > 0) {
			int lastItem = selectedList.size() - 1;
			CustomToggleButton selected = (CustomToggleButton) selectedList
					.get(lastItem);
			toReturn = (VirtualPrinter) selected.getData();
		}
		return toReturn;
	}
}
