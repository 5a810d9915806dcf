/*
 * Stock category of the admin screens: it shows a StockAdminPanel and opens the wastage or stock
 * transfer screen when the panel's matching signal fires. Each sub-screen is built lazily on first
 * use and then kept. Its back signal is tied to this screen's back signal, and the tab is offered
 * only while stock control is enabled.
 */
package zennerex.gui.screens.admin.stockadmin;

import javax.swing.Icon;
import javax.swing.JComponent;

import ordermate.database.misc.SystemProperty;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.admin.AbstractAdminScreen;
import zennerex.gui.screens.admin.ConditionalAdminTab;
import zennerex.gui.screens.admin.stock.stockrequisition.StockRequisitionScreen;
import zennerex.gui.screens.admin.wastage.WastageScreen;

/**
 * Admin screen manager.
 */
public class StockAdmin extends AbstractAdminScreen implements ConditionalAdminTab {

    private StockAdminPanel gui;
    private WastageScreen wastageScreen;
    private StockRequisitionScreen stockRequisitionScreen;

    public StockAdmin() {
       	gui = new StockAdminPanel();
        gui.wastageScreen.connect(this, "gotWastage");
        gui.transferStockScreen.connect(this, "gotStockRequisition");
    }

    public void gotStockRequisition(){
        // Built once and reused. Connecting back only at creation means repeated visits do not add
        // a second connection to the same signal.
        if (stockRequisitionScreen == null) {
            stockRequisitionScreen = new StockRequisitionScreen();
            stockRequisitionScreen.back.connect(back);
        }
        // Runs on every request, including the first, so each visit starts a fresh requisition
        // flow on the kept screen.
        stockRequisitionScreen.startStockRequisition();
    }

    public void gotWastage() {
        if (wastageScreen == null) {
            wastageScreen = new WastageScreen();
            wastageScreen.back.connect(back);
        }
        wastageScreen.startWastage();
    }

    @Override
    public String getCategoryName() {
        return Internationalization.getLiteralFor("STOCK");
    }

    @Override
    public Icon getCategoryIcon() {
        return null;
    }

    @Override
    public JComponent getMainArea() {
        return gui;
    }

    /**
     * Reads the system property on every call instead of caching it.
     */
    public boolean checkTabDisplayCondition() {
        return (SystemProperty.getInstance().isStockControlEnabled());
    }
}
