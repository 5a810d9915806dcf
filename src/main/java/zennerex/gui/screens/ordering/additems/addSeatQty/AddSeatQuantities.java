/*
 * Screen that collects per-seat quantities for a new sales line item on a table account with
 * several patrons. The caller tests checkDoScreen first, then calls setup with the item and seat
 * count. When the seat panel signals it is finished, gotDone emits either one seat number through
 * singleQty or a seat-to-quantity map through qtys, then clears the panel for the next item. The
 * back field is the nav bar's own back signal, so listeners connect to it directly.
 */
package zennerex.gui.screens.ordering.additems.addSeatQty;

import java.util.Map;

import javax.swing.JComponent;

import ordermate.database.hardware.Terminal;
import ordermate.database.misc.SeatsMode;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.SalesLineItem;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.dialogs.SeatDialogPanel;
import zennerex.gui.screens.selectaccount.table.CoversHelper;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public class AddSeatQuantities extends AbstractScreen {

    public final Signal qtys = Signals.createSignal(Map.class, "seatsToQtys");
    public final Signal singleQty = Signals.createSignal(Integer.class, "seat");
    public final Signal back;
    private SeatDialogPanel gui = new SeatDialogPanel();
    private NavBar nav;

    public AddSeatQuantities() {
        gui.seatFinished.connect(this, "gotDone");
        nav = new NavBar();
        nav.addRight(nav.getClearButton());
        nav.addLeft(nav.getBackButton());
        String dialogText = Internationalization.getLiteralFor("ENTER_SEAT_QUANTITIES");
        dialogText = CoversHelper.amendLiteral(dialogText);
        nav.setText(dialogText);
        nav.clear.connect(this, "gotClear");
        back = nav.back;
    }

    public void setup(SalesLineItem newItem, int numSeats) {
        gui.setup(newItem, numSeats);
    }

    @Override
    public JComponent getMainArea() {
        return gui;
    }

    public NavBar getNavBar() {
        return nav;
    }

    void gotClear() {
        gui.clearQty();
    }

    /**
     * Runs on the panel's seatFinished signal. The panel decides whether the entry was one seat or
     * a spread over seats, and the clear afterwards empties it so the screen can be reused.
     */
    void gotDone() {
        if (gui.isSingleQtyValue()) {
            singleQty.emit(gui.getSeat());
        } else {
            qtys.emit(gui.getSeatQuantityMap());
        }
        gotClear();
    }

    /**
     * True only when all four hold: the account is a table, it has more than one patron, the seats
     * mode is not Classic, and getSeatNums is true for the local terminal. For example, a table
     * with one patron skips this screen.
     */
    public boolean checkDoScreen(Account account) {
        return AccountType.tableType.equals(account.getAccountType()) && account.getNumPatrons() > 1
                && !SeatsMode.Classic.equals(SystemProperty.getInstance().getSeatsMode())
                && Terminal.getLocalHost().getSeatNums();
    }
}
