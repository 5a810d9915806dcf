/*
 * Declares the one accessor for the signal raised when an account is selected.
 */
package zennerex.gui.screens.selectaccount.phone;

import ordermate.signals.Signal;

public interface PhoneSelectionPanelI {

    public Signal getAccountSelectedSignal();
}
