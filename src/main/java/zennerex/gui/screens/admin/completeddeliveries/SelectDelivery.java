/*
 * Screen that shows completed deliveries through SelectDeliveryGui and passes the delivery picked
 * there on as deliverySelected. Both nav back and nav ok end the screen by emitting done.
 * selectClosedOptions is the fresh entry point and reloads the shift list, while done() only
 * refreshes the current list.
 */
package zennerex.gui.screens.admin.completeddeliveries;

import javax.swing.JComponent;

import ordermate.database.sales.Delivery;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public class SelectDelivery extends AbstractScreen {

    private SelectDeliveryGui gui;
    private NavBar nav;
    public final Signal done = Signals.createSignal();
    public final Signal deliverySelected = Signals.createSignal(Delivery.class,
                                                                    "Selected Delivery");

    public SelectDelivery() {
        gui = new SelectDeliveryGui();
        gui.delivery.connect(this, "gotDelivery");
        nav = new NavBar();
        nav.addLeft(nav.getBackButton());
        nav.setText(Internationalization.getLiteralFor("VIEW_COMPLETED_DELIVERIES"));
        nav.back.connect(this, "stopScreen");
        nav.ok.connect(this, "stopScreen");
    }

    public void gotDelivery( Delivery theDelivery ) {
        deliverySelected.emit(theDelivery);
    }

    /**
     * Shifts are reloaded before listing deliveries, so the list is built for the selector's
     * current shift.
     */
    public void selectClosedOptions() {
        gui.reloadShifts();
        gui.displayDeliveries();
        display();
    }

    /**
     * Return path from the delivery view: it refreshes the list and keeps the page the user was
     * on, without reloading shifts.
     */
    public void done() {
        gui.refresh();
        display();
    }

    @Override
    public JComponent getMainArea() {
        return gui;
    }

    public NavBar getNavBar() {
        return nav;
    }

    public void stopScreen() {
        done.emit();
    }


}
