/*
 * Nav bar for the barcode screen, with a manual-entry button and an OK button. A click on the
 * manual-entry button is re-emitted as enterBarcode.
 */
package zennerex.gui.screens.ordering.modifyitem.editbarcodes;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

class EditBarcodesNav extends NavBar implements ActionListener {
	public final Signal enterBarcode = Signals.createSignal();
	private JButton enterBarcodeButton;

	public EditBarcodesNav() {
		setText(Internationalization.getLiteralFor("ITEM_BARCODES"));
		enterBarcodeButton = constructButton(IconLoader.get("/zennerex/images/tablet.png"), Internationalization.getLiteralFor("MANUAL_BARCODE_ENTRY"), "enterBarcode");
		addRight(enterBarcodeButton);
		addRight(getOkButton());
	}

	public void actionPerformed(ActionEvent e) {
		// The base handler runs first for every click; only after that is the manual-entry button
		// matched.
		super.actionPerformed(e);
		if (e.getSource() == enterBarcodeButton)
			enterBarcode.emit();
	}
}
