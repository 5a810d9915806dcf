/*
 * Holds the terminal's single current user and moves it between logged-in and logged-out states.
 * initializeInstance must be called once with a task factory before getInstance works. The
 * constructor connects setUser to the input adapter's user-input signal, while gotPinLogin handles
 * pin entry and runs the email and ToS nagger checks before passing the user to setUser. Logging
 * out clears the user, emits the logout and no-user signals, and restarts a timer that runs the
 * factory's task; logging in records and saves the login and emits the new-user signal. exit
 * unsubscribes the remote cache and ends the process.
 */
package zennerex;

import au.com.ordermate.persistence.cache.CacheManager;
import au.com.ordermate.persistence.cache.remote.InvalidateableRemoteCache;
import au.com.ordermate.simplermi.SimpleRMI;
import au.com.ordermate.util.TimerTaskFactory;

import java.net.InetAddress;
import java.util.Timer;

import ordermate.OrderMate;
import ordermate.database.EventContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.ApplicationType;
import ordermate.database.misc.SystemPassword;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.users.Permission;
import ordermate.database.users.User;
import ordermate.internationalization.Internationalization;
import ordermate.misc.logging.ErrorTrackingManager;
import ordermate.security.EmailNaggerUI;
import ordermate.security.ToSNaggerUI;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.ZenneRexEmailNaggerUI;
import zennerex.gui.ZenneRexNaggerUI;
import zennerex.guikit.NotificationManager;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;

/**
 * The logged in user.
 */
public class LoginManager
{

    // number of MS to delay between menu refreshes of the otherwise blank ZenneRex screen
    public static final int MENU_REFRESH_INTERVAL = 1000 * 60 * 5;

    /**
     * Null whenever nobody is logged in; hasUser, hasPermission and getEventContext all read this
     * field.
     */
    private User user;
    private Timer refreshMenuTimer;
    /**
     * Volatile, so a change made on one thread is seen by the next setUser call on another. While
     * it is false setUser returns at once, blocking logins and its null-user logout alike;
     * logout() itself still runs.
     */
    private volatile boolean allowLogin = true;

    /**
     * Recreated on each pin login by naggerCheck and read straight afterwards by gotPinLogin to
     * decide whether the login goes ahead.
     */
    private EmailNaggerUI emailNaggerUI;
    private ToSNaggerUI tosNaggerUI;


    public final Signal logout = Signals.createSignal();
    public final Signal refreshUserSignal = Signals.createSignal();
    /**
     * Set once by initializeInstance; getInstance throws until then.
     */
    private static LoginManager users;
    private final TimerTaskFactory loggedOutRefreshTaskFactory;

    private LoginManager(TimerTaskFactory taskFactory)
    {
        loggedOutRefreshTaskFactory = taskFactory;
        ZenneRexInputAdapter.getInstance().userInput.connect(this, "setUser");
    }

    public User getUser()
    {
        return user;
    }

    public void logout()
    {
        // Unknown-card handling is switched off on every logout, even when no user was logged in.
        ZenneRexInputAdapter.getInstance().enableUnknownCardHandler(false);
        if (user != null)
        {
            TerminalEventLog.logUserLogout(user, Terminal.getLocalHost());
        }
        // The logout event log entry and the logout signal fire only when someone was logged in;
        // the no-user signal below fires regardless.
        if (user != null) logout.emit();

        user = null;
        
        NotificationManager.getInstance().noUser.emit();
        // Cancelling the previous timer keeps repeated logouts from stacking refresh timers; a
        // cancelled java.util.Timer cannot be rescheduled, so a new one is created each time.
        if (refreshMenuTimer != null)
        {
            OrderMate.LOG.info("Killing old refresh timer");
            refreshMenuTimer.cancel();
        }
        refreshMenuTimer = new Timer();
        // A delay of 0 runs the refresh task at once, then every 1000 * 60 * 5 = 300000 ms (five
        // minutes) until the next logout replaces the timer.
        refreshMenuTimer.schedule(loggedOutRefreshTaskFactory.createTimerTask(), 0, MENU_REFRESH_INTERVAL);
    }

    public void setUser(User selectedUser)
    {
        if (!allowLogin) return;
        User theNewUser = selectedUser;
        // A card that validates as the system password logs in the system administrator instead of
        // the user whose card was read.
        if (SystemPassword.validate(selectedUser.getSwipecard(), ApplicationType.ZenneRex))
            theNewUser = User.getSystemAdministrator();

        // A null user here is treated as a logout request.
        if (theNewUser == null)
        {
            logout();
        }
        else if (!theNewUser.isActive())
        {
            Dialogs.displayOkDialog("<html>" + Internationalization.getLiteralFor("YOUR_USER_HAS_BEEN_DISABLED") + "<br>" +
                    Internationalization.getLiteralFor("PLEASE_SEE_YOUR_MANAGER") + "</html>",
                    Internationalization.getLiteralFor("USER_DISABLED"));
            OrderMate.LOG.warn("Invalid login attempt: " + theNewUser.getLabel());
        }
        else
        if (!theNewUser.equals(getUser()))
        {
            if (getUser() != null) logout();
            this.user = theNewUser;
            // The login time is saved before any listener hears of the new user.
            user.updateLastLogin();
            user.save();

            NotificationManager.getInstance().newUserSignal.emit(user);
            TerminalEventLog.logUserLogin(user, Terminal.getLocalHost());
            ErrorTrackingManager.GET.setPosUser(user);
        }

    }

    /**
     * Builds fresh nagger UIs on the current screen target on every call and runs both checks for
     * the given user; gotPinLogin reads the results back from the fields.
     */
    private void naggerCheck(User userInput) {
        emailNaggerUI = new ZenneRexEmailNaggerUI(ScreenResource.getTarget());
        tosNaggerUI = new ZenneRexNaggerUI(ScreenResource.getTarget());

        emailNaggerUI.checkUserLogin(userInput);
        tosNaggerUI.checkUserLogin(userInput);
    }

    public boolean hasPermission(Permission permision)
    {
        if (getUser() == null) return false;
        return getUser().hasPermission(permision);
    }

    /**
     * Throws on a second call, so only one instance and one task factory ever exist.
     */
    public static void initializeInstance(TimerTaskFactory taskFactory)
    {
        if (users == null)
            users = new LoginManager(taskFactory);
        else
            throw new IllegalStateException("Login manager already initialized");
    }

    public void setAllowLogin(boolean b)
    {
        allowLogin = b;
    }


    public static LoginManager getInstance()
    {
        if (users == null) throw new IllegalStateException("Login Manager has not been initialized");
        return users;
    }

    public static EventContext getEventContext()
    {
        return new EventContext(LoginManager.getInstance().getUser());        
    }

    public static void exit(int returnCode)
    {
        try
        {
            OrderMate.LOG.info("Exiting ZenneRex Terminal : " + Terminal.getLocalHostIfAvailable());
            ScreenResource.getTarget().dispose();
            int myPort = SimpleRMI.getSharePort();
            // A share port of 0 falls back to the fixed port 11101 for the unsubscribe call.
            if (myPort == 0) myPort = 11101;
            CacheManager.getRemoteCacheSubscribeService().unsubscribe(InvalidateableRemoteCache.RMI_OBJ_NAME,
                    InetAddress.getLocalHost(), myPort);
        }
        catch (Exception ex)
        {
            // If this fails we should at least not prevent exiting
            OrderMate.LOG.warn("Unable to unsubscribe remote cache on exit.", ex);
        }
        // Reached whether or not the cleanup above failed, so exit never returns.
        System.exit(returnCode);
    }

    public void gotPinLogin(String pin)
    {
        // The pin is looked up first. A pin that validates as the system password is replaced by
        // the administrator, and the fixed literal pin below is always rejected as if it matched
        // nobody.
        User theUser = User.getUserByPin(pin);
        if (SystemPassword.validate(pin, ApplicationType.ZenneRex)) theUser = User.getSystemAdministrator();
        else if (pin.equals("0491570156")) theUser = null;

        if (theUser == null)
        {
            Dialogs.displayOkDialog(Internationalization.getLiteralFor(
                    "INAVLID_PIN_NR"), Internationalization.getLiteralFor("INVALID_PIN"));

            TerminalEventLog.logInvalidPinLoginAttempt(Terminal.getLocalHost(), pin);
            OrderMate.LOG.warn("Invalid pin login attempt");
        }
        else{
            this.naggerCheck(theUser);
            // The login goes ahead only when the email check has finished and the ToS has been
            // accepted; otherwise nothing is shown or logged here and the current user stays.
            if ((this.emailNaggerUI.isFinished() == true) && (this.tosNaggerUI.isAccepted() == true)) {
                // setUser still applies its own checks: blocked logins, inactive users, and a
                // repeat login by the same user.
                setUser(theUser);
            }
        }

    }

    public boolean hasUser()
    {
        return getUser() != null;
    }

}
