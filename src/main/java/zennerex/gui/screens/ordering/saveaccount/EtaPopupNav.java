/*
 * Nav bar for the ETA popup that adds a Set And Ok button and an ETA Options button. The popup
 * connects to their signals by method name. When isDefaults is true, a Cancel button is shown on
 * the left in place of the plain Ok button.
 */
package zennerex.gui.screens.ordering.saveaccount;

import au.com.ordermate.util.image.IconLoader;

import javax.swing.JButton;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

class EtaPopupNav extends NavBar {

	/**
	 * Package-visible so EtaPopup can connect its handlers to these signals directly.
	 */
	Signal<?, ?, ?, ?, ?> setAndOk = Signals.createSignal();
	Signal<?, ?, ?, ?, ?> options = Signals.createSignal();
	
	
	EtaPopupNav(boolean isDefaults) {
		super();
		JButton setAndOkButton = constructButton(IconLoader.get("/zennerex/images/save.png"), "Set And Ok", "setAndOkButton", setAndOk); 
		addRight(setAndOkButton);
		if(!isDefaults){
			addRight(getOkButton());
		}else{
			addLeft(getCancelButton());
		} 
		
		JButton optionsButton = constructButton(IconLoader.get("/zennerex/guikit/images/admin.png"), "ETA Options", "optionsButton", options);
		addLeft(optionsButton);
	}
 
  
}
