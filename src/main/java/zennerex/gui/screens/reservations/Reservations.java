/*
 * Runs the reservations screen, joining the day view, the nav bar and the add-or-edit screen
 * through signals whose slots are named by string, so renaming a slot method means changing its
 * connect call too. When the reservation integration is configured, start synchronises it and
 * starts a refresh timer; in every case it then returns the view to the current day and shows it.
 * stopScreen cancels the timer and emits reservationsStopped. updateGui reloads the list for the
 * chosen day, updates the patron total in the nav bar and enables Add only for days not in the
 * past.
 */
package zennerex.gui.screens.reservations;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import ordermate.database.ButtonInfo;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.integration.RDConfiguration;
import ordermate.database.sales.Customer;
import ordermate.database.sales.reservation.Reservation;
import ordermate.database.sales.reservation.ReservationsHelper;
import ordermate.database.users.AllPermissions;
import ordermate.docketprocessor.DocketProcessor;
import ordermate.integration.ReservationIntegrationUtils;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.gui.screens.customer.SelectCustomer;
import zennerex.gui.screens.reservations.addreservation.AddReservation;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class Reservations extends AbstractScreen {

    // Children
    private final ReservationsGui gui;
    private final ReservationsNav nav;
    private final AddReservation addReservationScreen;
    // Signals
    public final Signal reservationsStopped;
    public final Signal accountSelected;
    // timer
    private Timer refreshTimer;
    /**
     * Two seconds in milliseconds, used both before the first refresh and between refreshes.
     */
    private static final long DEFAULT_REFRESH_INTERVAL = 2 * 1000;

    public Reservations() {
        reservationsStopped = Signals.createSignal();
        accountSelected = Signals.createSignal(ButtonInfo.class, "Selected Account");
        // Children
        gui = new ReservationsGui();
        // A row chosen in the list opens the edit screen, and a date change reloads the list.
        gui.item.connect(this, "gotReservationEdit");
        gui.dateUpdated.connect(this, "updateGui");
        addReservationScreen = new AddReservation();
        // Saving and going back both return here through resume, which reloads before showing.
        addReservationScreen.reservationSaved.connect(this, "resume");
        addReservationScreen.back.connect(this, "resume");
        nav = new ReservationsNav();
        nav.back.connect(this, "stopScreen");
        nav.ok.connect(this, "stopScreen");
        nav.addReservation.connect(this, "gotAddReservation");
        nav.addWalkIn.connect(this, "gotAddWalkIn");
        nav.printReservations.connect(this, "gotPrintUnallocatedReservations");
        updateGui();
    }

    /**
     * java.util.Timer runs its task on its own thread, so each tick is passed to the Swing event
     * thread with invokeLater. It refreshes only while this screen is showing, and the timer keeps
     * ticking until stopScreen cancels it.
     */
    private void createTimer() {
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        if (isDisplaying()) {
                            updateGui();
                        }
                    }
                });
            }
        }, DEFAULT_REFRESH_INTERVAL, DEFAULT_REFRESH_INTERVAL);
    }

    public void start() {
        if (RDConfiguration.checkConfigured()) {
            ReservationIntegrationUtils.synchronize();
            this.createTimer();
        }
        // Resetting moves the chosen day back to the current date, so each start opens on today.
        resetGui();
        display();
    }

    public void resume() {
        updateGui();
        display();
    }



    @Override
    public JComponent getMainArea() {
        return gui;
    }

    public NavBar getNavBar() {
        return nav;
    }

    // Shared methods
    public void refreshAddButton() {
        // Check if date is valid
        boolean enable = false;

        // Add is enabled when the viewed day is today or later. A later year always qualifies;
        // otherwise the year must match and the day of year must be no earlier. Viewing day 365 of
        // last year while today is day 1 fails the year check and disables Add, even though 365 is
        // not less than 1.
        Calendar currentDate = new GregorianCalendar();
        currentDate.setTime(gui.getDate());
        Calendar systemDate = new GregorianCalendar();
        systemDate.setTime(new Date(System.currentTimeMillis()));

        if (currentDate.get(Calendar.YEAR) > systemDate.get(Calendar.YEAR)) {
            enable = true;
        } else if (currentDate.get(Calendar.DAY_OF_YEAR) >= systemDate.get(Calendar.DAY_OF_YEAR)) {
            if (currentDate.get(Calendar.YEAR) >= systemDate.get(Calendar.YEAR)) {
                enable = true;
            }
        }

        if (enable) {
            // This text is what the list shows when the chosen day has no reservations.
            gui.setDefaultMessage("<html><p align='center'>Select 'Add Reservation' to make"
                    + "<br>a reservation for this day<html>");
        } else {
            gui.setDefaultMessage("There are no reservations on this day");
        }

        nav.refreshAddButtonView(enable);
    }

    /**
     * A null customer stands for a walk-in.
     */
    private void gotCustomerForReservation(Customer theCustomer) {
        addReservationScreen.start(theCustomer, gui.getDate());
    }

    // Slots
    public void stopScreen() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        reservationsStopped.emit();
    }

    public void gotAddReservation() {
        // A null result means customer selection was left without a choice, so no screen opens.
        Customer customer = SelectCustomer.startModal(Customer.REQUIRE_BASIC, false);
        if (customer != null) {
            gotCustomerForReservation(customer);
        }
    }

    public void gotAddWalkIn() {
        gotCustomerForReservation(null);
    }

    public void gotPrintUnallocatedReservations() {
        // The fetched list only decides whether there is anything to print; the docket is built
        // from the terminal, its receipt printers and the chosen day.
        List<Reservation> reservations = ReservationsHelper.getReservationsForDay(gui.getDate(), true);
        if (reservations.isEmpty()) {
            Dialogs.displayOkDialog("There are no unallocated Reservations to print", "Nothing to Print");
            return;
        }

        Terminal theTerminal = Terminal.getLocalHost();
        Collection<VirtualPrinter> printers = theTerminal.getAvailableReceiptPrinters();
        try {
            DocketProcessor.printReservationsDocket(theTerminal, printers, gui.getDate());
        } catch (IOException e) {
            // A print failure is only logged; the user sees no message.
            ZenneRex.LOG.error("Couldn't print unallocated reservations for day", e);
        }
    }

    public void gotReservationEdit(Reservation editReservation) {
        // Users without the edit permission get a message instead of the edit screen.
        if (LoginManager.getInstance().getUser().hasPermission(AllPermissions.EDIT_RESERVATIONS)) {
            addReservationScreen.start(editReservation);
        } else {
            Dialogs.displayOkDialog("You do not have permission to edit reservations.", "Operation Not Allowed");
        }
    }

    public void gotReservationDelete(Reservation deleteReservation) {
        // Nothing is deleted unless the user confirms, and the list reloads right after a delete.
        boolean result = Dialogs.displayChoiceDialog("Are you sure you want to delete this reservation?", "Delete Reservation", false);
        if (result) {
            deleteReservation.deleteReservation();
            updateGui();
        }
    }

    /**
     * Keeps the chosen day, unlike resetGui, which returns to today first.
     */
    public void updateGui() {
        gui.refreshData();
        nav.setPatronsText(gui.getNumPatronsBooked());
        refreshAddButton();
    }

    public void resetGui() {
        gui.resetData();
        nav.setPatronsText(gui.getNumPatronsBooked());
        refreshAddButton();
    }
}
