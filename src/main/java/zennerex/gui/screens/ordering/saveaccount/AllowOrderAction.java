/*
 * Permission-guarded action that lets an order below the minimum delivery amount proceed. It
 * changes nothing on the account and only records a terminal event under the current login's event
 * context.
 */
package zennerex.gui.screens.ordering.saveaccount;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;

import ordermate.database.misc.TerminalEventLog;
import ordermate.database.sales.Account;
import ordermate.database.users.AllPermissions;

import zennerex.LoginManager;
import zennerex.gui.actions.ZenneRexPermissibleAction;

class AllowOrderAction extends ZenneRexPermissibleAction {
    private final Account account;

    AllowOrderAction(Account account) {
        super("Allow Order", AllPermissions.ORDER_BELOW_MIN,IconLoader.get("/zennerex/images/drivers.png"), "Allow the order to proceed.");
        this.account = account;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TerminalEventLog.logAllowOrderBelowMinDelivery(LoginManager.getEventContext(), account);
    }
}
