/*
 * Builds the user administration button panel. Each button raises its own signal, which the owning
 * screen listens to. Every button carries a label, an icon, a permission and a failover setting.
 */
package zennerex.gui.screens.admin.useradmin;

import au.com.ordermate.util.image.IconLoader;

import ordermate.database.hardware.Terminal;
import ordermate.database.users.AllPermissions;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.failover.FailoverRestriction;
import zennerex.gui.screens.admin.AbstractAdminPanel;

public class UserAdminPanel extends AbstractAdminPanel
{
    /**
     * These are public so the owning screen can connect its handlers, and each one is handed to
     * addButton below.
     */
    public final Signal userLoginSetup = Signals.createSignal();
    public final Signal myLoginSetup = Signals.createSignal();
    public final Signal cashDrawerSetup = Signals.createSignal();
    public final Signal newsLetterSignup = Signals.createSignal();


    public UserAdminPanel() {
        // Each button is shown only with its permission. All of them stay enabled under failover.
        addButton(Internationalization.getLiteralFor("SETUP_USER_LOGIN"),
              IconLoader.get("/zennerex/images/user.png"), AllPermissions.USER_ADMIN, userLoginSetup,
				FailoverRestriction.Enabled);

        addButton(Internationalization.getLiteralFor("SETUP_MY_LOGIN"),
              IconLoader.get("/zennerex/images/customerSingle.png"), AllPermissions.SETUP_MY_LOGIN,
                myLoginSetup, FailoverRestriction.Enabled);

        // This is checked once, when the panel is built, so the cash drawer button appears only if
        // the local terminal had assigned cash drawers at that moment. A later change shows up
        // only in a newly built panel.
        if(Terminal.getLocalHost().getHasAssignedCashdrawers() == true) {
            addButton(Internationalization.getLiteralFor("ASSIGN_CASHDRAWERS"),
                    IconLoader.get("/zennerex/images/cashdrawer.png"), AllPermissions.CASHDRAWER_ADMIN,
                    cashDrawerSetup, FailoverRestriction.Enabled);
        }

        // Unlike the other buttons, this one passes null for the permission.
        addButton(Internationalization.getLiteralFor("NEWSLETTER_SIGNUP"),
                IconLoader.get("/zennerex/images/newsletter.png"), null, newsLetterSignup,
                FailoverRestriction.Enabled);
    }
}
