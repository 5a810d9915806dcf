/*
 * Nav bar for the ETA time picker popup, with Ok and Set And Ok on the right and ETA Options on
 * the left. Set And Ok starts hidden. The popup swaps visibility between it and Ok depending on
 * whether the picked ETA differs from the saved one. It also enables or disables both buttons
 * according to the chosen time.
 */
package zennerex.gui.screens.ordering.saveaccount;

import au.com.ordermate.util.image.IconLoader;

import javax.swing.JButton;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

class EtaTimePickerNav extends NavBar {

    Signal<?, ?, ?, ?, ?> setAndOk = Signals.createSignal();
    Signal<?, ?, ?, ?, ?> options = Signals.createSignal();
    private JButton setAndOkButton;

    public EtaTimePickerNav() {
        super();
        addRight(getOkButton());
        setAndOkButton = constructButton(IconLoader.get("/zennerex/images/save.png"), "Set And Ok", "setAndOkButton", setAndOk);
        setAndOkButton.setVisible(false);
        addRight(setAndOkButton);

        JButton optionsButton = constructButton(IconLoader.get("/zennerex/guikit/images/admin.png"), "ETA Options", "etOptionsButton", options);
        addLeft(optionsButton);
    }

    /**
     * Exposed so the popup can change this button's visibility and enabled state together with the
     * Ok button.
     */
    public JButton getSetAndOkButton() {
        return setAndOkButton;
    }
}
