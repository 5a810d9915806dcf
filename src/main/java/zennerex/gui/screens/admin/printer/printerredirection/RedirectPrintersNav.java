package zennerex.gui.screens.admin.printer.printerredirection;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

/**
 * Redirect nav bar with a back button on the left and clear and OK buttons on
 * the right.
 */
public class RedirectPrintersNav extends NavBar {
	public final Signal clear = Signals.createSignal();
	private JButton clearButton;

	public RedirectPrintersNav() {
		addLeft(getBackButton());
		clearButton = constructButton(IconLoader
				.get("/zennerex/guikit/images/clear.png"), Internationalization
				.getLiteralFor("UNDO_LATEST_CHANGES"), Internationalization
				.getLiteralFor("CLEAR"));
		addRight(clearButton);
		addRight(getOkButton());
	}

	/***************************************************************************
	 * Emits various signals if the respective buttons are clicked.
	 */
	public void actionPerformed(ActionEvent e) {
		// The superclass handles back and OK; this only adds the clear button.
		super.actionPerformed(e);

		if (e.getSource() == this.clearButton) {
			clear.emit();
		}
	}
}
