/*
 * Wraps the hold-time panel in a screen with OK and Cancel buttons, and reports the entered
 * minutes as timeSelected when OK is pressed.
 */
package zennerex.gui.screens.ordering.accountadmin.holditems;

import java.util.List;

import javax.swing.JComponent;

import ordermate.database.sales.Sellable;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public class SelectHoldtime extends AbstractScreen {

	public final Signal cancel ;
	public final Signal timeSelected = Signals.createSignal(Integer.class, "Time");
	private NavBar nav = new NavBar();
	private SelectHoldTimePanel gui;
	public SelectHoldtime() {
		nav.addRight(nav.getOkButton());
		nav.addRight(nav.getCancelButton());
		// cancel is the nav bar's own signal, so listeners hear the Cancel button directly.
		cancel = nav.cancel;
		nav.ok.connect(this, "gotOk");
		gui = new SelectHoldTimePanel();
	}

	public void startSelectTime(List<Sellable> items) {
		// Fills and resets the panel before showing it.
		gui.setItems(items);
		display();
	}
	
	void gotOk() {
		timeSelected.emit(new Integer(gui.getHoldTime()));
	}
	



	@Override
	public JComponent getMainArea() {
		return gui;
	}



	public NavBar getNavBar() {
		return nav;
	}


	

}
