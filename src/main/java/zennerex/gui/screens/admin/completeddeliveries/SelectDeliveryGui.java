/*
 * Panel with a shift selector above a paged list of completed deliveries for the chosen shift.
 * Changing the shift reloads the list. Picking a row locks that delivery to the logged-in user and
 * emits it on the delivery signal. If the delivery is already locked, the unlock dialog must
 * approve first, otherwise nothing is emitted.
 */
package zennerex.gui.screens.admin.completeddeliveries;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.Displayable;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import ordermate.database.finance.Shift;
import ordermate.database.sales.Delivery;
import ordermate.gui.ShiftSelector;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DataScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.dialogs.UnlockDialog;

class SelectDeliveryGui extends JPanel {

    public final Signal delivery = Signals.createSignal(Delivery.class,
                                                        "Selected Delivery");
    private CustomScrollPane gui;
    private DataScrollPaneModel accounts;
    private UnlockDialog unlockDialog;
    private ShiftSelector shifts;

    /**
     * Creates a new instance of SelectDeliveryGui
     */
    public SelectDeliveryGui() {
        // GraphPaperLayout divides the panel into a 7-by-20 cell grid, and each Rectangle below
        // gives x, y, width and height in cells. The list fills rows 6 to 19 and the selector
        // fills columns 2 to 4 of rows 1 to 4.
        setLayout(new GraphPaperLayout(new Dimension(7, 20)));
        accounts = new DataScrollPaneModel();
        accounts.objectSelected.connect(this, "gotDelivery");
        gui = new CustomScrollPane(accounts);
        gui.setEmptyMessage(Internationalization
                                    .getLiteralFor("THERE_ARE_NO_COMPLETED_DELIVERIES_FOR_THIS_DAY"));
        add(gui, new Rectangle(0, 6, 7, 14));

        shifts = new ShiftSelector();
        shifts.setTextFont(OrderMateTheme.getMediumFont());
        shifts.shift.connect(this, "displayDeliveries");
        shifts.setBorder(new CompoundBorder(new TitledBorder(
                Internationalization.getLiteralFor("SELECT_DAY_SHIFT") + " :"),
                                            new EmptyBorder(0, 5, 5, 5)));
        add(shifts, new Rectangle(2, 1, 3, 4));
        unlockDialog = new UnlockDialog();

    }

    public void reloadShifts() {
        shifts.setShifts(Shift.getShifts());
    }

    public void displayDeliveries() {
        showCompletedDeliveries(shifts.getShift());
    }

    public void refresh() {
        // The page is saved before reloading. If the reload moves the pane, for example from page
        // 3 back to page 1, displayPage(3) restores the page the user was on.
        int currentPage = gui.getCurrentPage();
        showCompletedDeliveries(shifts.getShift());
        if (currentPage != gui.getCurrentPage()) {
            gui.displayPage(currentPage);
        }
    }

    private void showCompletedDeliveries(Shift theShift) {
        List accountList = Delivery.getCompletedDeliveries(theShift);
        // A null result leaves the previously shown items in place instead of clearing the list.
        if (accountList != null) {
            accounts.setItems(accountList);
        }
    }

    void gotDelivery( Displayable selDelivery ) {
        // The cast relies on the model only ever holding items from
        // Delivery.getCompletedDeliveries.
        Delivery theDelivery = ( Delivery )selDelivery;
        boolean doLock = true;
        // An unlocked delivery is taken without a prompt. A locked one is taken over only if the
        // unlock dialog returns true.
        if( theDelivery.isLocked() ) {
            doLock = unlockDialog.display(theDelivery, "Delivery");
        }
        if( doLock ) {
            theDelivery.lock(LoginManager.getInstance().getUser());
            delivery.emit(theDelivery);
        }
    }
}
