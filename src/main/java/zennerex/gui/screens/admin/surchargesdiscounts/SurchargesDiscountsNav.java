/*
 * Nav bar for the surcharges screen, with a back button on the left and an OK button on the right.
 */
package zennerex.gui.screens.admin.surchargesdiscounts;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

class SurchargesDiscountsNav extends NavBar {
    public final Signal addSurcharge = Signals.createSignal();

    public SurchargesDiscountsNav() {
        addLeft(getBackButton());
        addRight(getOkButton());
    }
}
