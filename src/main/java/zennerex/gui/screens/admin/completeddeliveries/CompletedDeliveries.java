/*
 * Wires the completed-deliveries flow together through signals: a delivery list, a delivery view,
 * and closed-account item selection. Choosing a delivery opens its accounts, and choosing an
 * account starts item selection on the shared ClosedAccountItems instance. That instance's back
 * and ok signals return to the delivery view, with ok reloading the delivery first.
 */
package zennerex.gui.screens.admin.completeddeliveries;

import ordermate.database.sales.Account;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.admin.closedaccounts.viewclosedaccount.ClosedAccountItemSignals;
import zennerex.gui.screens.admin.closedaccounts.viewclosedaccount.ClosedAccountItems;

public class CompletedDeliveries {

    public final Signal done = Signals.createSignal();
    private final ClosedAccountItemSignals signals = new ClosedAccountItemSignals();
    private SelectDelivery selectDelivery;

    public CompletedDeliveries() {
        selectDelivery = new SelectDelivery();
        final ViewDelivery viewDelivery = new ViewDelivery();

        selectDelivery.done.connect(done, "emit");
        selectDelivery.deliverySelected.connect(viewDelivery, "showDelivery");
        // Leaving the delivery view calls the list screen's done method, which refreshes the list
        // on its current page and shows it again.
        viewDelivery.back.connect(selectDelivery, "done");
        viewDelivery.accountSelected.connect(this, "gotAccountSelected");

        signals.back.connect(viewDelivery, "display");
        signals.ok.connect(viewDelivery, "show");

    }

    /**
     * Reuses the same signals object, so leaving item selection returns to the delivery view
     * either way.
     */
    public void gotTransactionsBack() {
        ClosedAccountItems.getInstance(signals).selectItems();
    }

    public void startCompletedDeliveries() {
        selectDelivery.selectClosedOptions();
    }

    void gotAccountSelected(Account account) {
        ClosedAccountItems.getInstance(signals).startSelectItems(account);
    }


}
