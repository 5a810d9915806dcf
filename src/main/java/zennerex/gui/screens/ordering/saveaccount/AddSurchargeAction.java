/*
 * Action that lets an operator accept a phone order whose total is under the terminal's minimum
 * delivery order, by charging the shortfall as a surcharge. Triggering it calls addSurcharge,
 * which builds a manual delivery-surcharge adjustment for the account held since construction and
 * attaches it under the current login's event context.
 */
package zennerex.gui.screens.ordering.saveaccount;

import au.com.ordermate.gui.actions.BasicAction;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;

import ordermate.database.finance.priceadjustment.TriggeredPriceAdjustment;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.PhoneAccount;

import zennerex.LoginManager;

public class AddSurchargeAction extends BasicAction {

    private final PhoneAccount currentAccount;

    AddSurchargeAction(PhoneAccount account) {
        super("Add Surcharge", IconLoader.get("/zennerex/images/money.png"), "Charge an additional fee for falling below the surcharge and allow the order through." );
        currentAccount = account;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        addSurcharge();
    }


    private void addSurcharge() {
        // The amount is the minimum delivery order minus the account's total: a 30.00 minimum and
        // a 22.50 total give 7.50. The sign of the difference is not checked here.
        TriggeredPriceAdjustment adj = PriceAdjustmentType.DELIVERY_SURCHARGE.createDeliverySurcharge(Terminal.getLocalHost().getMinimumDeliveryOrder().subtract(currentAccount.getTotalForMinOrderPrompt()));
        adj.setLabel("Minimum Order Surcharge");
        // Flagged as not automatic because an operator added it through this action.
        adj.setAutomatic(false);
        adj.createSalesPriceAdjustment(currentAccount, LoginManager.getEventContext());
    }

}
