/*
 * Builds the navigation bar for the requisition list, with the back button on the left and a New
 * Requisition button on the right that is built to emit newReqSignal.
 */
package zennerex.gui.screens.admin.stock.stockrequisition;

import au.com.ordermate.util.image.IconLoader;

import javax.swing.JButton;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

public class StockRequisitionNavBar extends NavBar {

	public final Signal newReqSignal = Signals.createSignal();

	JButton newRequisition = constructButton(IconLoader.get("/zennerex/images/Stock_48.png"), "New Requisition",
			"NewReqButton", newReqSignal);

	public StockRequisitionNavBar() {
		addLeft(getBackButton());
		addRight(newRequisition);
	}

}
