/*
 * Builds the navigation bar for the reservations list and turns its button clicks into signals.
 * The back button and a covers label go on the left; print, add reservation, walk-in and OK go on
 * the right. actionPerformed first passes each event to NavBar, then matches the event source
 * against the three stored buttons and emits addReservation, addWalkIn or printReservations.
 * Callers use refreshAddButtonView to set add and walk-in visibility and enablement, and
 * setPatronsText to update the covers count.
 */
package zennerex.gui.screens.reservations;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import ordermate.database.integration.RDConfiguration;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.guikit.NavBar;

class ReservationsNav extends NavBar implements ActionListener {

    private StandardSecurityDecorator addButton;
    private JButton addJButton;
    private JButton walkinJButton;
    private StandardSecurityDecorator printButton;
    private JButton printJButton;
    private JLabel patronsLabel;

    public final Signal addReservation = Signals.createSignal();
    public final Signal addWalkIn = Signals.createSignal();
    public final Signal printReservations = Signals.createSignal();

    public ReservationsNav() {
        setText("Reservations");
        patronsLabel = new JLabel("");
        addLeft(getBackButton());
        addLeft(patronsLabel);

        printJButton = constructButton(IconLoader.get("/zennerex/guikit/images/print.png"),
                "<html>Print Unallocated<br>Reservations</html>", "printsReservations");
        // The decorator is what gets added to the bar, but actionPerformed compares the event
        // source with printJButton, so the raw button reference has to be kept as well.
        printButton = new StandardSecurityDecorator(printJButton, AllPermissions.EDIT_RESERVATIONS);
        addRight(printButton);

        addJButton = constructButton(IconLoader.get("/zennerex/images/addReservation.png"),
                "Add Reservation", "addReservation");
        addRight(addJButton);

        walkinJButton = constructButton(IconLoader.get("/zennerex/images/addReservation.png"),
                "Walk-In", "addWalkIn");
        addRight(walkinJButton);
        addRight(getOkButton());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // NavBar's own handling runs before any of the signals below are emitted.
        super.actionPerformed(e);
        if (e.getSource() == addJButton) {
            addReservation.emit();
        } else if (e.getSource() == walkinJButton) {
            addWalkIn.emit();
        } else if (e.getSource() == printJButton) {
            printReservations.emit();
        }
    }

    public void refreshAddButtonView(boolean b){
       // The add button is hidden whenever RDConfiguration.checkConfigured() is true, whatever b
       // is.
       addJButton.setVisible(RDConfiguration.checkConfigured() ? false : true);
       // Enabled only if a user is logged in, that user has EDIT_RESERVATIONS, and b is true; a
       // permitted user with b false still gets false.
       boolean addEnabled = LoginManager.getInstance().getUser() == null ? false : LoginManager.getInstance().getUser().hasPermission(AllPermissions.EDIT_RESERVATIONS)  ? b : false ;
       addJButton.setEnabled(addEnabled);
       // Walk-in shares the add button's enabled flag, but its visibility is not changed here.
       walkinJButton.setEnabled(addEnabled);
    }

    public void setPatronsText(int numPatrons) {
        // The leading spaces pad the label away from the back button, and the word comes from the
        // localized "COVERS" literal.
        patronsLabel.setText("          Total " + Internationalization.getLiteralFor("COVERS") + ": " + numPatrons);
    }

}
