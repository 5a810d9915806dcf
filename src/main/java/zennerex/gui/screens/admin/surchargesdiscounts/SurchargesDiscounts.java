/*
 * Admin screen for today's surcharge or discount. start reads the current trading day's price
 * adjustment, passes it to SurchargesDiscountGui and displays the screen. Add and edit requests go
 * to AddEditSurcharge, whose back signal calls start, so the view is rebuilt from the trading day.
 * Deletes are handled here, and the nav bar's back and ok are relayed on this screen's own
 * signals.
 */
package zennerex.gui.screens.admin.surchargesdiscounts;

import au.com.ordermate.persistence.Displayable;

import javax.swing.JComponent;

import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentManager;
import ordermate.database.finance.priceadjustment.inventory.TradingDayAdjustment;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.misc.TradingDay;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.screens.admin.surchargesdiscounts.addeditsurcharge.AddEditSurcharge;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

/**
 * Surcharges and discounts based around the Inventory price adjustment entities
 *
 */
public class SurchargesDiscounts extends AbstractScreen {
	//region Members
	private SurchargesDiscountGui gui;
    private SurchargesDiscountsNav nav;
    private AddEditSurcharge addEdit;
    //endregion

    //region Signals
    public final Signal back = Signals.createSignal();
    public final Signal ok = Signals.createSignal();
    //endregion

    public SurchargesDiscounts() {
    	gui = new SurchargesDiscountGui();
    	gui.deletePressed.connect(this, "gotDeleteSurcharge");
    	gui.editPriceAdjustment.connect(this, "gotEditSurcharge");
    	gui.addSurcharge.connect(this, "gotAddSurcharge");

        nav = new SurchargesDiscountsNav();
        // The nav signals are connected to the emit method of this screen's signals, so listeners
        // of back and ok here receive the nav presses.
        nav.back.connect(back, "emit");
        nav.ok.connect(ok, "emit");

        addEdit = new AddEditSurcharge();
        // Returning from add or edit re-reads the trading day, so a created or changed adjustment
        // shows up.
        addEdit.back.connect(this, "start");
    }

    public void gotAddSurcharge() {
        addEdit.add();
    }

    /**
     * surcharge must be a TradingDayAdjustment, because it is cast to one for logging after the
     * delete. The steps run in order: delete the record, clear the manager's cached adjustments,
     * log the removal, then call start to re-read the trading day and redisplay.
     */
    public void gotDeleteSurcharge(Displayable surcharge) {
        ((InventoryPriceAdjustment) surcharge).delete();
        PriceAdjustmentManager.getInstance().clearCachedAdjustments();
        TerminalEventLog.logTradingDayAdjustment(LoginManager.getEventContext(), (TradingDayAdjustment) surcharge, false);
        start();
    }

    public void gotEditSurcharge(Displayable surcharge) {
        addEdit.edit((InventoryPriceAdjustment) surcharge);
    }

    public void start() {

        // A null adjustment makes setupGui show only the setup button; a non-null one shows the
        // edit and remove buttons.
        InventoryPriceAdjustment surcharge = TradingDay.getCurrentTradingDay().getPriceAdjustment();
        if (surcharge == null){
            gui.setupGui(null);
        } else {
            gui.setupGui(surcharge);
        }

        display();
    }

    public JComponent getMainArea() {
        return gui;
    }

    public NavBar getNavBar() {
        return nav;
    }

}
