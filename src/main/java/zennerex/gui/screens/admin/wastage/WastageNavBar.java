/*
 * Builds the wastage screen's navigation bar, with the inherited back button on the left and an
 * allocate-to-waste button on the right. Pressing that button emits the public waste signal, which
 * the wastage screen connects to.
 */
package zennerex.gui.screens.admin.wastage;

import au.com.ordermate.util.image.IconLoader;

import javax.swing.JButton;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

public class WastageNavBar extends NavBar {

	// signals
	public final Signal waste = Signals.createSignal();
	
	// gui
	JButton allocateToWasteButton;

	public WastageNavBar() {
		super();
		allocateToWasteButton = constructButton(IconLoader.get("/zennerex/images/trash-full-48x48.png"),
				"Allocate To Waste", "WasteButton", waste);
		
		addLeft(getBackButton());
		addRight(allocateToWasteButton);
	}

}
