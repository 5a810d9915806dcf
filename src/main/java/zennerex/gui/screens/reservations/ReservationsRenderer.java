/*
 * Creates one ListedReservationPanel per row, fills it with a Reservation, and relays a press on
 * any panel as the item signal carrying the pressed reservation.
 */
package zennerex.gui.screens.reservations;

import javax.swing.SwingUtilities;

import ordermate.database.sales.reservation.Reservation;
import ordermate.gui.scroll.Renderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class ReservationsRenderer implements Renderer<ListedReservationPanel, Reservation> {

    public final Signal<Reservation, ?, ?, ?, ?> item = Signals.createSignal(Reservation.class, "selectedItem");

    public void gotItemPressed(Reservation it) {
        item.emit(it);
    }

    @Override
    public ListedReservationPanel createComponent() {
        ListedReservationPanel panel = new ListedReservationPanel();
        // Every panel this renderer creates reports presses to gotItemPressed.
        panel.itemPressed.connect(this, "gotItemPressed");
        return panel;
    }

    @Override
    public void setupComponent(final ListedReservationPanel component, final Reservation object, int index) {
        // setReservation always runs on the Swing event thread. From any other thread it is queued
        // with invokeLater, so the panel may update after setupComponent has returned.
        if (SwingUtilities.isEventDispatchThread()) {
            component.setReservation(object);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    component.setReservation(object);
                }
            });
        }
    }

}
