/*
 * Nav bar for the login setup screen, with back on the left and save, clock on/off and cancel on
 * the right; it turns clicks on save and clock on/off into signals.
 */
package zennerex.gui.screens.admin.useradmin.login;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

public class UserLoginSetupNav extends NavBar {

    public final Signal save = Signals.createSignal();
    public final Signal clockOffOrOn = Signals.createSignal();

    private JButton saveJButton;
    private JButton clockOnOffButton;

    public UserLoginSetupNav() {

        addLeft(getBackButton());

        saveJButton = constructButton(IconLoader.get("/zennerex/images/save.png"), Internationalization.getLiteralFor("SAVE_USER"), "Save");
        addRight(saveJButton);

        clockOnOffButton = constructButton(IconLoader.get("/zennerex/images/clock.png"), Internationalization.getLiteralFor("CLOCK_ON_OFF"), "clockon");
        addRight(clockOnOffButton);

        addRight(getCancelButton());
    }

    /**
     * The base class handles the event first; the source is then compared by identity with the two
     * buttons built here, and any other source emits nothing from this class.
     */
    public void actionPerformed(ActionEvent e) {

        super.actionPerformed(e);

        if (e.getSource() == saveJButton) {
            save.emit();
        } else if (e.getSource() == clockOnOffButton) {
            clockOffOrOn.emit();
        }
    }

    /**
     * Called by the screen: off when a user is loaded, on after a scan or a PIN change.
     */
    public void setSaveEnabled(boolean enable) {
        saveJButton.setEnabled(enable);
    }
}
