/*
 * Implements the arrival steps of ReservationArriver for this GUI: choosing the table on a modal
 * TableAccountSelection, supplying the event context, and reporting a linked account. findTable
 * builds and opens the screen, and its tableSelected and back signals reach gotTable and gotCancel
 * by method name. cleanup closes the modal screen, and destroy drops it so the next findTable
 * builds a fresh one.
 */
package zennerex.gui.screens.reservations.addreservation;

import ordermate.database.EventContext;
import ordermate.database.sales.Account;
import ordermate.database.sales.reservation.Reservation;
import ordermate.integration.ReservationIntegrationUtils;
import ordermate.integration.reservations.ReservationArriver;

import zennerex.LoginManager;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.screens.selectaccount.table.TableAccountSelection;
import zennerex.gui.screens.selectaccount.table.TableAccountSelectionNav;
import zennerex.guikit.ScreenResource;

/**
 * Zennerex side of reservation arrival. The table is picked on a modal screen, and the event
 * context comes from the login manager.
 */
public class WMReservationArriver extends ReservationArriver {
    /**
     * Non-null from findTable until destroy; a second findTable in between opens nothing.
     */
    private TableAccountSelection tableAccountSelection;

    WMReservationArriver(Reservation reservation) {
        super(new ZennerexGuiHandler(), reservation);
    }

    protected void findTable() {
        if (tableAccountSelection == null) {
            tableAccountSelection = new TableAccountSelection(false, false);
            TableAccountSelectionNav nav = (TableAccountSelectionNav) tableAccountSelection.getNavBar();
            // Adds a back button on the left so the user can leave without picking a table.
            nav.addLeft(nav.getBackButton());
            nav.back.connect(this, "gotCancel");
            tableAccountSelection.getNavBar().setText("Select table for reservation");
            // The picker starts on the reservation's own section.
            tableAccountSelection.setTableGroup(reservation.getSection());
            tableAccountSelection.setDisplayLastTableAccessedText(false);
            tableAccountSelection.tableSelected.connect(this, "gotTable");
            ScreenResource.startModalScreen(tableAccountSelection);
        }
    }

    public void destroy(){
        super.destroy();
        tableAccountSelection = null;
    }

    protected EventContext getEventContext() {
        return LoginManager.getEventContext();
    }

    /**
     * Log messages and unlinked-reservation notices are dropped here.
     */
    protected void logMessage(String message) {

    }

    protected void cleanup() {
        ScreenResource.stopModal();
    }

    protected void notifyForUnlinkedReservation() {

    }

    protected void notifyForLinkedReservation(Account account) {
        // Hands the linked account and the reservation to ReservationIntegrationUtils.
        ReservationIntegrationUtils.accountLinkedToReservation(account, reservation);
    }
}
