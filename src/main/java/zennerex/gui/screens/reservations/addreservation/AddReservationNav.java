/*
 * Builds the button bar for the add-reservation screen and turns button presses into public
 * signals that the screen listens to. Sales history, diary info and edit customer are built with
 * their signal passed to constructButton. Confirm, delete and party arrived are built without one,
 * and actionPerformed maps them to the confirm, delete and partyArrived signals. Confirm, delete,
 * party arrived and edit customer are added wrapped in a StandardSecurityDecorator with a
 * permission, and the visibility and enable setters act on those wrappers rather than on the raw
 * buttons.
 */
package zennerex.gui.screens.reservations.addreservation;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import ordermate.database.integration.RDConfiguration;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.integration.ReservationIntegrationUtils;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.guikit.NavBar;

public class AddReservationNav extends NavBar implements ActionListener {
    private JButton partyArrivedJButton;
    /**
     * Each action keeps its raw JButton, whose identity actionPerformed tests, and the decorator
     * that is actually added to the bar and shown or hidden.
     */
    private StandardSecurityDecorator partyArrivedButton;
    private JButton confirmJButton;
    private StandardSecurityDecorator confirmButton;
    private JButton deleteJButton;
    private StandardSecurityDecorator deleteButton;
    private JButton editCustomerJButton;
    private StandardSecurityDecorator editCustomer;
    public final Signal salesHistorySignal = Signals.createSignal();
    /**
     * Field initializers run in textual order, so salesHistorySignal must stay declared above this
     * line; moved below, constructButton would receive null. The same holds for resDiaryInfoSignal
     * and the button after it.
     */
    private JButton salesHistoryButton = constructButton(IconLoader.get("/zennerex/images/money.png"),"<HTML><CENTER>Show sales<BR>history</CENTER></HTML>", "showHistory", salesHistorySignal);
    public static final String RESDIARY_INFO = "<HTML><CENTER>Restaurant Diary<BR>Info</CENTER></HTML>";
    public final Signal resDiaryInfoSignal = Signals.createSignal();
    private JButton resDiaryInfoButton = constructButton(IconLoader.get("/zennerex/images/partners/ResDiary.jpg"), RESDIARY_INFO, "showResDiaryInfo", resDiaryInfoSignal);


    public final Signal editCustomerSignal = Signals.createSignal();


    public final Signal partyArrived = Signals.createSignal();
    public final Signal delete = Signals.createSignal();
    public final Signal confirm = Signals.createSignal();
    
    public AddReservationNav() {
    	
    	// CUSTOMER_ADMIN gates editing the customer, whereas confirm, delete and party arrived
    	// need EDIT_RESERVATIONS.
    	editCustomerJButton = constructButton(IconLoader.get("/zennerex/images/customerSingle.png"), "<HTML><CENTER>Edit<BR>Customer</CENTER></HTML>", "editCustomer", editCustomerSignal);
    	editCustomer = new StandardSecurityDecorator(editCustomerJButton, AllPermissions.CUSTOMER_ADMIN);
    	
    	//Only add if res diary config has been set and the integration is enabled
    	if(ReservationIntegrationUtils.isCloudReservationsConfigured() && RDConfiguration.checkConfigured()){
        	// Added bare, not wrapped in a security decorator.
        	addRight(resDiaryInfoButton);
        	
    	}
    	addRight(salesHistoryButton);
    	addRight(editCustomer);
    	
    	
        // No signal is passed here; actionPerformed maps this button's events to confirm.
        confirmJButton = constructButton(IconLoader.get("/zennerex/images/confirmReservation.png"),"Confirm Reservation", "confirm");
        confirmButton = new StandardSecurityDecorator(confirmJButton, AllPermissions.EDIT_RESERVATIONS);
        addRight(confirmButton);

        deleteJButton = constructButton(IconLoader.get("/zennerex/images/deleteReservation.png"), "Delete Reservation", "deleteReservation");
        deleteButton = new StandardSecurityDecorator(deleteJButton, AllPermissions.EDIT_RESERVATIONS);
        addRight(deleteButton);

        partyArrivedJButton = constructButton(IconLoader.get("/zennerex/images/customer.png"), "Party Arrived", "partyArrived");
        partyArrivedButton = new StandardSecurityDecorator(partyArrivedJButton, AllPermissions.EDIT_RESERVATIONS);
        addRight(partyArrivedButton);
    	
    	// OK and Cancel come from NavBar and are added after every other button.
    	addRight(getOkButton());
    	addRight(getCancelButton());
    }

    public void actionPerformed(ActionEvent e) {
        // NavBar's own handling runs first for every event; the checks below only match the three
        // buttons built without a signal.
        super.actionPerformed(e);
        if (e.getSource() == partyArrivedJButton) {
            partyArrived.emit();
        }
        else if (e.getSource() == deleteJButton) {
            delete.emit();
        }
        else if (e.getSource() == confirmJButton) {
            confirm.emit();
        }
    }

    public void setArrivedButtonVisible(boolean visible) {
        partyArrivedButton.setVisible(visible);
    }

    public void setDeleteButtonVisible(boolean visible) {
        deleteButton.setVisible(visible);
    }

    public void setConfirmButtonVisible(boolean visible) {
        confirmButton.setVisible(visible);
    }

    /**
     * The argument only takes effect for a logged-in user holding EDIT_RESERVATIONS:
     * enableOkButton(true) with no user, or with a user lacking that permission, still leaves OK
     * disabled.
     */
    public void enableOkButton(boolean enabled){
        if(LoginManager.getInstance().getUser() == null){
            getOkButton().setEnabled(false);
            return;
        }

        if(LoginManager.getInstance().getUser().hasPermission(AllPermissions.EDIT_RESERVATIONS)){
            getOkButton().setEnabled(enabled);
        }
        else{
            getOkButton().setEnabled(false);
        }

    }
    
    public void setEditCustomerButtonEnabled(boolean enabled) {
    	editCustomer.setEnabled(enabled);
    }
    
    public void setShowSalesHistoryButtonEnabled(boolean enabled){
    	salesHistoryButton.setEnabled(enabled);
    }
    
    /**
     * Sets the button's state even when it was never added because the integration checks failed.
     */
    public void setResDiaryInfoButtonEnabled(boolean enabled){
    	resDiaryInfoButton.setEnabled(enabled);
    }
}
