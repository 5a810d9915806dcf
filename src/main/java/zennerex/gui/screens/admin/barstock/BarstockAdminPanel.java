/*
 * Adds three buttons, all gated by AllPermissions.BARSTOCK, and each one fires its own
 * parameterless signal that BarstockAdmin connects to its handlers.
 */
package zennerex.gui.screens.admin.barstock;

import au.com.ordermate.util.image.IconLoader;

import ordermate.database.users.AllPermissions;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.failover.FailoverRestriction;
import zennerex.gui.screens.admin.AbstractAdminPanel;

public class BarstockAdminPanel extends AbstractAdminPanel {

    public final Signal startBarstock = Signals.createSignal();
    public final Signal closeBarstock = Signals.createSignal();
    public final Signal crashBarstock = Signals.createSignal();

    public BarstockAdminPanel() {
        addButton(Internationalization.getLiteralFor("START_BARSTOCK"),
                IconLoader.get("/zennerex/images/barStockOn.png"),
                AllPermissions.BARSTOCK, startBarstock,
                FailoverRestriction.Disabled);

        // Close is the only one of the three buttons given FailoverRestriction.Enabled. Start and
        // crash both use Disabled.
        addButton(Internationalization.getLiteralFor("CLOSE_BARSTOCK"),
                IconLoader.get("/zennerex/images/barStockOff.png"),
                AllPermissions.BARSTOCK, closeBarstock,
                FailoverRestriction.Enabled);

        addButton(Internationalization.getLiteralFor("CRASH_BARSTOCK"),
                IconLoader.get("/zennerex/images/barStockCrash.png"),
                AllPermissions.BARSTOCK, crashBarstock,
                FailoverRestriction.Disabled);
    }
}
