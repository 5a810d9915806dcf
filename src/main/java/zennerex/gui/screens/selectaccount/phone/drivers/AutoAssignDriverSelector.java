/*
 * Manages which driver user carries the auto-assign flag, through one lazily created shared
 * instance. The constructor and reset() load the current auto-assigned user from persistence, or
 * fall back to a placeholder user labelled "None". selectUserToAssign() shows a popup listing that
 * placeholder and the eligible drivers, and records the chosen user in currentDriver.
 * setAutoAssign() runs that selection, then clears the flag on the previous holder and sets it on
 * the new one, saving both. checkAutoAssignedUser() clears the flag from a user who is neither
 * clocked on nor tracked.
 */
package zennerex.gui.screens.selectaccount.phone.drivers;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.persistence.PersistenceManager;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.users.User;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DataScrollPaneModel;

import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

/**
 * This selector handles setting up the dialog to choose a driver and saving the auto assigned user.
 */
public class AutoAssignDriverSelector {

    private static AutoAssignDriverSelector instance;

    private DataScrollPaneModel model;
    private User currentDriver;

    /**
     * Placeholder "None" entry that stands for no driver; save() throws, so it must never be
     * persisted, and getSelectedDriver() maps it to null.
     */
    private final User dudUser = new User() {

        @Override
        public void save() {
            throw new IllegalStateException("Cannot save a Dummy User");
        }
    };

    public static AutoAssignDriverSelector getInstance() {
        if (instance == null) {
            instance = new AutoAssignDriverSelector();
        }
        return instance;
    }

    /**
     * The placeholder is named before reset(), because reset() may make it the current driver.
     */
    private AutoAssignDriverSelector() {
        dudUser.setFirstName("None");
        dudUser.setLastName("");
        reset();
    }

    public void checkAutoAssignedUser(User user) {
        // Applies only to a user with the flag set who is neither tracked nor clocked on; such a
        // user has the flag cleared and saved immediately.
        if (user.isAutoAssign() && user.getDriverTrackingId() == null && !user.isClockedOn()) {
            Dialogs.displayOkDialog("This user is set to be the Auto-Assigned, but is now clocked off.\r\n\r\n"
                    + "This will now clear the auto-assigned driver.", "Clearing Auto-Assign");
            user.setAutoAssign(false);
            user.save();
        }
    }

    public User selectUserToAssign() {

        model = new DataScrollPaneModel(3, 6);

        List<User> clockedOnUsers = new ArrayList<User>();
        // The placeholder always heads the list, so "None" can be chosen even when no driver is on
        // shift.
        clockedOnUsers.add(dudUser);

        List<User> activeUsers = PersistenceManager.getObjectList(
                User.class,
                Query.select(User.class).active(User.class).equals(User.Properties.DRIVER, Boolean.TRUE)
                        .orderBy(User.Properties.AUTO_ASSIGN, true).orderBy(User.Properties.DRIVER_TRACKING, true)
                        .orderBy(User.Properties.LAST_LOGIN, true).orderBy(User.Properties.FIRST_NAME, false).toString());

        // Keep only drivers that are clocked on or being tracked.
        for (User user : activeUsers) {
            if (user.isClockedOn() || user.getDriverTrackingId() != null) {
                clockedOnUsers.add(user);
            }
        }

        model.setItems(clockedOnUsers, true, true, false);

        PopupWindow window = new PopupWindow(false);
        window.setCancelButtonText("Cancel");
        window.setComponent(new CustomScrollPane(model));
        window.startFillTheFrame();

        if (window.getResult()) {
            List<Displayable> selected = model.getSelections();
            if (selected != null && !selected.isEmpty()) {
                // When several items are selected, the last one wins. On cancel or an empty
                // selection, currentDriver keeps its previous value, which is what the method
                // returns.
                currentDriver = (User) selected.get(selected.size() - 1);
            }
        }
        return currentDriver;
    }

    /**
     * changes the current auto assigned user
     */
    public void setAutoAssign() {
        User previousDriver = currentDriver;
        // Nulling first lets a cancelled selection be detected, because selectUserToAssign() then
        // leaves currentDriver null and the earlier driver is restored.
        currentDriver = null;
        selectUserToAssign();
        if (currentDriver == null) {
            currentDriver = previousDriver;
        } else {
            User oldUser = getCurrentAutoAssign();
            // If "None" was picked, getSelectedDriver() is null, so any existing holder loses the
            // flag and no one gains it.
            if (oldUser != null && !oldUser.equals(getSelectedDriver())) {
                oldUser.setAutoAssign(false);
                oldUser.save();
            }
            // This guard keeps save() from ever being called on the placeholder, whose save()
            // throws.
            if (getSelectedDriver() != null) {
                currentDriver.setAutoAssign(true);
                currentDriver.save();
            }
        }
    }

    public User getCurrentAutoAssign() {
        return (User)PersistenceManager.getObject(
                User.class,
                Query.select(User.class).active(User.class).equals(User.Properties.AUTO_ASSIGN, 1.0D).orderBy(
                        User.Properties.LAST_LOGIN, true).toString());
    }

    public User getSelectedDriver() {
        return currentDriver == dudUser ? null : currentDriver;
    }

    /**
     * Resets to the currently auto assigned user
     */
    public void reset() {
        currentDriver = getCurrentAutoAssign();
        // This leaves currentDriver non-null after every reset.
        if (currentDriver == null) {
            currentDriver = dudUser;
        }
    }
}
