/*
 * Builds the stock admin option buttons, transfer and waste, each passed with a permission
 * constant and the signal it is tied to.
 */
package zennerex.gui.screens.admin.stockadmin;

import au.com.ordermate.util.image.IconLoader;

import ordermate.database.misc.SystemProperty;
import ordermate.database.users.AllPermissions;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.admin.AbstractAdminPanel;

/**
 * Stock admin options.
 */
public class StockAdminPanel extends AbstractAdminPanel {

    //region Signals
    public final Signal wastageScreen = Signals.createSignal();
    public final Signal transferStockScreen = Signals.createSignal();
    //endregion

    /**
     * Creates and initializes this component.
     */
    public StockAdminPanel() {
        // The stock control setting is read once, here. If it is off at construction, no buttons
        // are added and the panel stays empty.
        if (SystemProperty.getInstance().isStockControlEnabled()) {
            addButton(Internationalization.getLiteralFor("TRANSFER"), IconLoader.get("/zennerex/images/Stock_48.png"), AllPermissions.STOCK_REQUISITION_ACCESS, transferStockScreen);
            addButton(Internationalization.getLiteralFor("WASTE"), IconLoader.get("/zennerex/images/trash-full-48x48.png"), AllPermissions.ACCESS_WASTAGES_SCREEN, wastageScreen);
        }
    }
}
