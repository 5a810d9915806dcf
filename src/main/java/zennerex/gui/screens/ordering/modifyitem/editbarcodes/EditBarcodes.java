/*
 * Screen for adding and removing the barcodes of one sales component's unit, either by scanner or
 * by manual entry. start stores the component and shows the screen, which loads the list and turns
 * scanning on; back turns scanning off and then emits back. The scanner signals are connected once
 * in the constructor, so the scan flag is what limits them to the time this screen is showing.
 * Each add or delete changes the unit, saves it with saveChild and reloads the list from the
 * component.
 */
package zennerex.gui.screens.ordering.modifyitem.editbarcodes;

import javax.swing.JComponent;

import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.misc.BarcodeUtils;
import ordermate.database.sales.SalesComponent;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.ZenneRexInputAdapter;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class EditBarcodes extends AbstractScreen {
	private EditBarcodesPanel gui;
	private EditBarcodesNav nav;
	private SalesComponent currentComponent;
	private boolean scan;

	public EditBarcodes() {
		gui = new EditBarcodesPanel();
		gui.delete.connect(this, "deleteBarcode");
		nav = new EditBarcodesNav();
		nav.ok.connect(this, "back");
		nav.enterBarcode.connect(this, "gotEnterBarcode");
		stopScan();
		ZenneRexInputAdapter.getInstance().barcodeInput.connect(this, "gotScanString");
		ZenneRexInputAdapter.getInstance().barcodedItemScanned.connect(this, "gotBarcodedItemScanned");

	}

	public void start(SalesComponent currentComp) {
		currentComponent = currentComp;
		show();
	}

	void back() {
		stopScan();
		back.emit();
	}

	private void show() {
		refreshBarcodes();
		startScan();
		display();
	}

	public JComponent getMainArea() {
		return gui;
	}

	public NavBar getNavBar() {
		return nav;
	}

	void gotEnterBarcode() {

		String newBarcode = Dialogs.getString(Internationalization.getLiteralFor("ITEM_BARCODE") + ": ");
		// Rejects both an empty reply and a reply made of a single NUL character.
		if (!newBarcode.equalsIgnoreCase("\0") && !newBarcode.equalsIgnoreCase(""))
			addBarcode(newBarcode);
	}

	private void addBarcode(String barcode) {
		InventoryItemUnit.addUnitBarcode(barcode, currentComponent.getUnit());
		currentComponent.getUnit().saveChild();
		refreshBarcodes();
	}

	private void refreshBarcodes() {
		gui.setBarcodes(currentComponent.getBarcodes());
	}

	public void deleteBarcode(String s) {
		InventoryItemUnit.deleteUnitBarcode(s, currentComponent.getUnit());
		currentComponent.getUnit().saveChild();
		refreshBarcodes();
	}

	void gotScanString(String scanData) {
		String data = scanData;
		if (scan) {
			data = BarcodeUtils.stripBarcodeDelimiter(data);
			if (!data.equalsIgnoreCase(""))
				addBarcode(data);
		}
	}

	void gotBarcodedItemScanned(String PLU, Double price) {
		if (scan && !PLU.equalsIgnoreCase(""))
			addBarcode(PLU);
	}

	public void stopScan() {
		scan = false;
		ZenneRexInputAdapter.getInstance().enableInputParsing(true);

	}

	/**
	 * Turning scanning on switches the shared input adapter's parsing off, and stopScan switches
	 * it back on. back must therefore run stopScan before emitting, or the adapter's parsing stays
	 * off.
	 */
	public void startScan() {
		scan = true;
		ZenneRexInputAdapter.getInstance().enableInputParsing(false);
	}

	public final Signal back = Signals.createSignal();
}
