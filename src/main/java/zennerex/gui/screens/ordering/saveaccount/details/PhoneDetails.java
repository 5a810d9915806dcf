package zennerex.gui.screens.ordering.saveaccount.details;

import au.com.ordermate.util.DateTimeUtils;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.PhoneAccount;

import zennerex.LoginManager;
import zennerex.guikit.ModalScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

/**
 * 
 * Frontend collector of input to update the comment, time due and date due and pickup and delivery details fields of an account.
 * 
 */
public class PhoneDetails extends ModalScreen {
    /**
     * Reference to the account currently being edited.
     */
    private PhoneAccount currentAccount;
    /**
     * Event handler driven entry window.
     */
    private PhoneDetailsPanel gui;
    /**
     * Quick navigation bar for the entry.
     */
    private NavBar nav;

    public static final String TIME_DUE_IN_PAST = "Time due cannot be set in the past";

    /**
     * Set as "true" only after a valid account details have been collected.
     */
    private boolean ok = false;

    public PhoneDetails() {
        gui = new PhoneDetailsPanel();
        gui.setName("phoneDetailsPanel");
        nav = new NavBar();
        nav.addLeft(nav.getBackButton());
        nav.addRight(nav.getOkButton());
        nav.setText("Account Details");
        nav.ok.connect(this, "complete");
        nav.back.connect(this, "exitDisplay");
    }

    /**
     * ok is cleared before display() and read after it returns. Only complete() sets it true; the
     * back button leaves it false.
     */
    public boolean getDetails(PhoneAccount account) {
        // Copy the account reference.
        currentAccount = account;
        gui.reset(currentAccount.getComment(), Terminal.getLocalHost().hasDeliveryMode(), currentAccount.isDeliverable());
        ok = false;
        display();
        return ok;
    }

    /**
     * Shared by the back button and by complete(). It drops the account reference before closing.
     */
    public void exitDisplay() {
        currentAccount = null;
        stopDisplay();
    }

    /**
     * Pulls entry from the gui and pushes into account.
     */
    public void complete() {
        // if we have time or date, or the user has been forced to set a time anyway then set these attributes
        if (gui.hasTimeOrDate() || SystemProperty.getInstance().isOnlinePhoneSetTimeDue()) {
            // make sure the chosen due time is not before the original time due
            if (gui.isTimeIsAfterDue()) {
                // The screen stays open and nothing is written to the account.
                Dialogs.displayOkDialog("Invalid Due Time", TIME_DUE_IN_PAST);
                return;
            }

            // Date and time are written only when a time or a non-today date was picked, or the
            // system property forces it.
            currentAccount.setDateDue(gui.getDateDue());
            setTimeDue();
        }

        currentAccount.setComment(gui.getComment());
        // Set deliverable attribute.
        currentAccount.setDeliverable(gui.isDeliverable(), LoginManager.getEventContext());

        ok = true;
        exitDisplay();
    }

    /**
     * When the due time is the original one and its combined date and time is not after now, now
     * plus five minutes is stored. For example, an original 12:00 checked at 12:10 stores 12:15.
     * Any other due time is stored as chosen.
     */
    private void setTimeDue() {
        if (gui.getTimeDue() == gui.getOriginalTimeDue()) {
            Date dateTimeFromGUI = DateTimeUtils.combineDateAndTime(gui.getDateDue(), gui.getTimeDue());
            final Date currentDate = new Date();

            // A due time exactly equal to now is also replaced.
            if (dateTimeFromGUI.getTime() <= currentDate.getTime()) {
                // The due time has already passed, so use five minutes from now
                OrderMate.LOG.info("Setting TimeDue ");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.MINUTE, 5);
                currentAccount.setTimeDue(calendar.getTime());
            }
            else {
                currentAccount.setTimeDue(gui.getTimeDue());
            }
        }
        else {
            currentAccount.setTimeDue(gui.getTimeDue());
        }
    }

    public JComponent getMainArea() {
        return gui;
    }

    public NavBar getNavBar() {
        return nav;
    }

}
