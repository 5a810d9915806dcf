/*
 * Builds the drivers screen's navigation bar, with one button for each delivery action. Each
 * button comes from constructButton with an icon, an HTML label, an action name and its signal,
 * and is then wrapped in a StandardSecurityDecorator tied to a permission. Listeners connect to
 * the public signals to react to presses. The screen that owns the bar enables or disables four of
 * the buttons through the setters. In terminal mode the back button is left out, and logout
 * replaces OK.
 */
package zennerex.gui.screens.selectaccount.phone.drivers;

import au.com.ordermate.util.image.IconLoader;

import javax.swing.JButton;

import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

/**
 * A navigation bar for the drivers screen.
 */
public class DriversNav extends NavBar {
    /**
     * One signal per button; each is handed to constructButton together with that button.
     */
    public final Signal autoAssign = Signals.createSignal();
    public final Signal print = Signals.createSignal();
    public final Signal completed = Signals.createSignal();
    public final Signal assign = Signals.createSignal();
    public final Signal returned = Signals.createSignal();
    public final Signal settle = Signals.createSignal();
    public final Signal printDriverSummarySignal = Signals.createSignal();

    /**
     * These wrappers are what the bar holds and what the setters toggle, rather than the raw
     * JButtons.
     */
    private StandardSecurityDecorator printBills;
    private StandardSecurityDecorator assignDelivery;
    private StandardSecurityDecorator driverReturned;
    private StandardSecurityDecorator settleDeliveries;
    private StandardSecurityDecorator printDriverSummary;
    private StandardSecurityDecorator autoAssignButton;
    private StandardSecurityDecorator completedDeliveries;

    public DriversNav(boolean isTerminalMode) {
        if (!isTerminalMode) {
            addLeft(getBackButton());
        }

        JButton autoButton = constructButton(
                IconLoader.get("/zennerex/images/assigndelivery.png"), "<HTML>Set Auto<BR>Assigned Driver</HTML>", "autoAssign", autoAssign);
        // Setting the auto-assigned driver needs the assign-to-others permission, not the plain
        // assign permission used by the Assign button below.
        autoAssignButton = new StandardSecurityDecorator(autoButton, AllPermissions.ASSIGN_DELIVERY_TO_OTHERS);

        JButton printBillsButton = constructButton(
                IconLoader.get("/zennerex/guikit/images/print.png"), "<HTML>Print Bills<BR>For Delivery", "printBill", print);
        printBills = new StandardSecurityDecorator(printBillsButton, AllPermissions.PRINT_BILL);

        JButton assignButton = constructButton(
                IconLoader.get("/zennerex/images/assigndelivery.png"), "<HTML>Assign<BR>Delivery", "assignDelivery", assign);
        assignDelivery = new StandardSecurityDecorator(assignButton, AllPermissions.ASSIGN_DELIVERY);

        JButton returnedButton = constructButton(
                IconLoader.get("/zennerex/images/deliveryreturned.png"), "<HTML>Driver<BR>Returned", "returnDelivery", returned);
        driverReturned = new StandardSecurityDecorator(returnedButton, AllPermissions.RETURN_DRIVER);

        JButton settleDeliveriesButton = constructButton(
                IconLoader.get("/zennerex/images/money.png"), "<HTML>Settle<BR>Deliveries", "settleDeliveries", settle);
        settleDeliveries = new StandardSecurityDecorator(settleDeliveriesButton, AllPermissions.SETTLE_DELIVERY);

        JButton completedDeliveriesButton = constructButton(
                IconLoader.get("/zennerex/images/delivery.png"), "<HTML>Completed<BR>Delivery", "completedDelivery", completed);
        // Completed deliveries are gated by the closed-accounts permission.
        completedDeliveries = new StandardSecurityDecorator(completedDeliveriesButton, AllPermissions.CLOSED_ACCOUNTS);

        JButton printDriverSummaryButton = constructButton(
                IconLoader.get("/zennerex/images/printerAdmin.png"), "<HTML>Print Driver<BR>Summary</HTML>", "printDriverSummary",
                printDriverSummarySignal);
        printDriverSummary = new StandardSecurityDecorator(printDriverSummaryButton, AllPermissions.PRINT_DRIVER_SUMMARY);
        // Auto-assign is the only action on the left; the right side is filled in the order of
        // these addRight calls.
        addLeft(autoAssignButton);
        addRight(printDriverSummary);
        addRight(completedDeliveries);
        addRight(assignDelivery);
        addRight(printBills);
        addRight(driverReturned);
        addRight(settleDeliveries);

        // The final right-hand button is logout in terminal mode and OK otherwise.
        if (!isTerminalMode) {
            addRight(getOkButton());
        } else {
            addRight(getLogoutButton());
        }
    }

    /**
     * Enables/disables the assign button.
     */
    public void setAssignEnabled(boolean enabled) {
        // Only assign, returned, settle and print-bills have enable setters; auto-assign,
        // completed and driver summary keep the state they were built with.
        assignDelivery.setEnabled(enabled);
    }

    /**
     * Enables/disables the returned button.
     */
    public void setReturnedEnabled(boolean enabled) {
        driverReturned.setEnabled(enabled);
    }

    /**
     * Enables/disables the settle deliveries button.
     */
    public void setSettleDeliveriesEnabled(boolean enabled) {
        settleDeliveries.setEnabled(enabled);
    }

    /**
     * Enables/disables the print button.
     */
    public void setPrintButtonEnabled(boolean enabled) {
        printBills.setEnabled(enabled);
    }
}
