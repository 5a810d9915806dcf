/*
 * Prompts for a PIN in a loop until it matches a user or the dialog is cancelled. A single shared
 * instance is reached through getInstance(). Each PIN that matches no user shows an error dialog,
 * is written to the terminal event log with the local terminal, and is logged as a warning before
 * the prompt returns.
 */
package zennerex.gui.screens.login;

import ordermate.database.hardware.Terminal;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.users.User;
import ordermate.internationalization.Internationalization;

import zennerex.ZenneRex;
import zennerex.guikit.dialogs.Dialogs;

/**
 * Code For Easier Pin Login
 *
 */
public class PinLogin {

    private static PinLogin instance = new PinLogin();

    private PinLogin() {
    }

    public static PinLogin getInstance() {
        return instance;
    }

    /**
     * Returns the matched User, or null when the PIN dialog is cancelled; the loop never ends on a
     * failed PIN.
     */
    public User showDialog() {
        User userValid = null;

        while (userValid == null) {
            String pin = Dialogs.getPIN(true, "<html>" + Internationalization.getLiteralFor("ENTER_PIN_SWIPE_CARD_OR") + "<br>" + Internationalization.getLiteralFor("USE_PROXIMITY_BAND_TO_LOGIN") + "</html>", null, null, Internationalization.getLiteralFor("OK"), Internationalization.getLiteralFor("LOGOUT"));
            // a lone NUL character means the dialog was cancelled
            if (pin.equals("\0")) {
                return null;
            }

            userValid = User.getUserByPin(pin);
            if (userValid == null) {
                Dialogs.displayOkDialog(Internationalization.getLiteralFor("INVALID_PIN_NUMBER"), Internationalization.getLiteralFor("INVALID_PIN"));
                TerminalEventLog.logInvalidPinLoginAttempt(Terminal.getLocalHost(), pin);
                ZenneRex.LOG.warn("Invalid pin login attempt");
            }
        }

        return userValid;
    }
}
