/*
 * Holds a process-wide failover state: one instance exists while the terminal is in failover mode,
 * and it is null otherwise, so isActive is only a null check. The synchronized startFailover and
 * stopFailover create or discard that instance, while the getters are not synchronized. While
 * failover is active, every account type starts out disallowed. allowedAccountType can unlock a
 * type for the rest of that session after the user agrees and a PIN holder of permission level 6
 * or more confirms. showDisallowAction only shows a dialog and changes no state.
 */
package zennerex.failover;

import java.util.HashMap;
import java.util.Map;

import ordermate.OrderMate;
import ordermate.database.sales.AccountType;
import ordermate.database.users.User;

import zennerex.guikit.dialogs.Dialogs;

public class ZennerexFailover {

    /**
     * Null outside failover, and set or cleared only inside the synchronized start and stop
     * methods.
     */
    private static ZennerexFailover instance;

    public static boolean isActive() {
        return instance != null;
    }

    public static ZennerexFailover getInstance() {
        return instance;
    }

    /**
     * Puts this Zennerex into Failover Mode, or updates the server of the
     * already running failover.
     */
    public static synchronized void startFailover(String server) {
        OrderMate.LOG.info("Calling Zennerex to run in Failover mode, hooked on :" + server);
        if (ZennerexFailover.instance == null) {
            // Only the first call builds an instance; later calls keep it, and any account types
            // already granted stay granted.
            ZennerexFailover.instance = new ZennerexFailover(server);
        } else {
            ZennerexFailover.instance.connectedToServer(server);
        }

    }

    /**
     * Takes this Zennerex out of Failover Mode.
     */
    public static synchronized void stopFailover(String server) {
        OrderMate.LOG.info("Calling Zennerex to stop running in Failover, hooked onto master:" + server);

        if (ZennerexFailover.instance != null) {
            ZennerexFailover.instance.connectedToServer(server);
        }
        // The instance is cleared in every case, so granted types are dropped and the next
        // startFailover begins with every type disallowed.
        ZennerexFailover.instance = null;
    }

    private String server;
    /**
     * Maps each account type to whether it has been granted; entries start FALSE and are only ever
     * switched to TRUE.
     */
    private Map<AccountType, Boolean> allowedAccountTypes;

    private ZennerexFailover(String yourServer) {
        this.server = yourServer;

        allowedAccountTypes = new HashMap<AccountType, Boolean>();
        // Only types in the register at this moment get an entry.
        for (AccountType accountType : AccountType.getRegister().values()) {
            allowedAccountTypes.put(accountType, Boolean.FALSE);
        }

        OrderMate.LOG.info("Zennerex Failover activated.");

    }

    /**
     * @param newServer
     */
    private void connectedToServer(String newServer) {
        if (server != null && !server.equals(newServer)) {
            // A change of server is not handled yet
        }
    }

    /**
     * Get whether will allow this addition over the failover, may present the
     * user with a choice, may return false is not allowed
     * 
     * @param type
     * @return true if allowed, false, if veto'd
     */
    public boolean allowedAccountType(AccountType type) {
        // A type that is already granted returns at once, with no prompt.
        if (allowedAccountTypes.get(type).booleanValue()) {
            return true;
        }

        // The prompt may switch the entry to TRUE, so the map is read again. Declining, a null PIN
        // or too low a level all leave it FALSE.
        askForAuthorisation(type);
        return allowedAccountTypes.get(type).booleanValue();
    }

    public void showDisallowAction(String name) {
        // Explain why the action is not allowed.
        StringBuilder SB = new StringBuilder();
        SB.append("<html><h1 align='center' color='red'>Failover Mode</h1>");
        SB.append(name).append(" cannot be performed in Failover Mode.<br>");
        SB.append("Actions that have the potential to modify the database relating<br>");
        SB.append("to core business functionality are restricted in Failover Mode.<br>");
        SB.append("Please contact OrderMate Support on 1300 555 010<br><br>");
        SB.append("Functionality will be restored after handover is complete.</html>");

        // The dialog title repeats the action name given by the caller.
        Dialogs.displayOkDialog(SB.toString(), "Unsupported in Failover: " + name);
    }

    private void askForAuthorisation(AccountType type) {
        StringBuilder SB = new StringBuilder();
        SB.append("<html><h1 Color='Orange'></h1>");
        SB.append("This terminal is running in FailoverMode.<br>");
        SB.append("This means that the main ServerMate is not connected,<br>");
        SB.append("and so a connection has been established with a <br>").append("Redundant Terminal.<br>");
        SB.append("In this mode, all terminals can use Quicksale account types.<br>");
        SB.append("But care must be taken for other account types.<br>");

        SB.append("<br>");
        SB.append("If all ZenneRex Terminals, including this one, are connected<br>");
        SB.append("to a single Redundant ServerMate, then allow this Account Type.<br>");
        SB.append("Otherwise, or if unsure only <b>one</b> Zennerex terminal<br>");
        SB.append("must be allowed to modify Table, Phone or Bartabs.<br>");

        SB.append("If yes, you will need a manager to authorise in the next step.<br><br>");
        SB.append("Do you wish to allow <b>" + type + "</b> for this terminal?</html>");

        // A true result means the user chose to allow the type; only then is a manager PIN asked
        // for.
        if (Dialogs.displayChoiceDialog(SB.toString(), "Authorise Failover Access", true)) {
            String pin = Dialogs.getPIN(true, "Authorise " + type.toString(), null, null, "Authorise", "Disallow");
            // A null PIN leaves the type disallowed and shows no message.
            if (pin != null) {
                User user = User.getUserByPin(pin);
                OrderMate.LOG.info("Attempt to authorise account type:" + type + " by user:" + user);
                // The threshold is inclusive: a user at level 6 grants the type, while one at
                // level 5 gets the privileges message.
                if (user.getPermissionGroup().getLevel() >= 6) {
                    allowedAccountTypes.put(type, Boolean.TRUE);
                } else {
                    Dialogs.displayOkDialog("This user doesn't have sufficent privileges.",
                            "Account type not authorised");
                }
            }
        }
    }
}
