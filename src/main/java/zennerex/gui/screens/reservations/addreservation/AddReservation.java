/*
 * Runs the screen for adding or editing a single reservation. start(Customer, Date) begins a new
 * booking, and start(Reservation) copies an existing booking into this object's fields; both end
 * with display. Edits in the panel arrive as signals in the got* slots, and each slot sets one
 * field and calls updateGui. updateGui pushes all fields back into the panel and recomputes which
 * nav buttons are shown or enabled. existingReservation being null marks a new booking: OK then
 * creates a reservation, and otherwise it updates the existing one. Both emit reservationSaved,
 * while cancel, back, confirm and delete emit back.
 */
package zennerex.gui.screens.reservations.addreservation;

import au.com.ordermate.util.DateTimeUtils;

import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComponent;

import ordermate.OrderMate;
import ordermate.database.integration.RDConfiguration;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.queries.tables.LogicalTableQueries;
import ordermate.database.sales.Customer;
import ordermate.database.sales.reservation.Reservation;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.TableGroup;
import ordermate.integration.ReservationIntegrationUtils;
import ordermate.integration.restaurantdiary.RDBookingSummary;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.screens.customer.SalesHistoryPanel;
import zennerex.gui.screens.customer.add.AddCustomer;
import zennerex.gui.screens.reservations.resdiary.RDBookingView;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class AddReservation extends AbstractScreen {

    private final AddReservationPanel gui;
    private AddCustomer addCustomerState;
    private final SalesHistoryPanel salesHistoryPanel = new SalesHistoryPanel();
    /**
     * May be null: the panel then shows "Unknown", and the edit-customer and sales-history buttons
     * are disabled.
     */
    private Customer theCustomer;
    private final AddReservationNav nav;
    private TableGroup section;
    private String tables;
    private Date date;
    private Date time;
    private int patrons;
    private String comments;
    /**
     * Null while adding. When editing, saves, state changes and deletes act directly on this
     * object.
     */
    private Reservation existingReservation;
    /**
     * Cached after the first ResDiary lookup and cleared by resetFields, so each new start fetches
     * afresh.
     */
    private RDBookingSummary rdBookingSummary;

    public final Signal reservationSaved = Signals.createSignal();
    public final Signal back = Signals.createSignal();
    /**
     * At most one arriver is kept; it is destroyed before being replaced and again when it reports
     * done.
     */
    private WMReservationArriver arriver;

    public AddReservation() {
        gui = new AddReservationPanel();
        nav = new AddReservationNav();
        // The panel and nav must exist before init connects their signals.
        init();
    }

    public void start(Customer customer, Date theDate) {
        // Cleared before resetFields so that the nav refresh inside it sees new-booking mode.
        existingReservation = null;
        resetFields("");
        setCustomer(customer);
        // resetFields has set date to now; the requested date overrides it, while time keeps the
        // 17:00 default.
        date = theDate;
        nav.setText("Add Reservation");
        display();
    }

    public void start(Reservation reservation) {
        // The keyboard is seeded with the reservation's comments. existingReservation is assigned
        // only afterwards, so the refresh inside resetFields still sees the previous value.
        resetFields(reservation.getCommentsSafe());
        setCustomer(reservation.getCustomer());
        existingReservation = reservation;
        section = reservation.getSection();
        tables = reservation.getTables();
        date = reservation.getDate();
        time = reservation.getTime();
        patrons = reservation.getNumPatrons();
        comments = reservation.getCommentsSafe();
        nav.setText("Edit Reservation");
        display();
    }

    @Override
    public void setUp() {
        updateGui();
    }

    private void setDeleteButtonVisible(Reservation theRes) {
        if (theRes == null){
            nav.setDeleteButtonVisible(false);
        }else {
            boolean enable = false;
            // Delete is shown for any state except ARRIVED, compared ignoring case.
            if (!theRes.getReservationState().equalsIgnoreCase("ARRIVED")){
                enable = true;
            }
            nav.setDeleteButtonVisible(enable);
        }
    }

    private void setArrivedButtonVisible(Reservation reservation) {
        if (reservation == null) {
            nav.setArrivedButtonVisible(false);
        } else {
            Calendar reservationCalendar = new GregorianCalendar();
            reservationCalendar.setTime(reservation.getDate());
            Calendar systemCalendar = new GregorianCalendar();
            systemCalendar.setTimeInMillis(System.currentTimeMillis());

            // Arrived is shown only for CONFIRMED or BOOKED reservations dated on today's calendar
            // day, matched by DAY_OF_YEAR and YEAR. A BOOKED booking for tomorrow stays hidden.
            boolean rightState = ((reservation.getReservationState().equals("CONFIRMED")) ||
                    (reservation.getReservationState().equals("BOOKED"))) ? true : false;
            boolean rightDay = (reservationCalendar.get(Calendar.DAY_OF_YEAR) == systemCalendar.get(Calendar.DAY_OF_YEAR) &&
                    (reservationCalendar.get(Calendar.YEAR) == systemCalendar.get(Calendar.YEAR))) ? true : false;
            nav.setArrivedButtonVisible(rightState && rightDay);
        }

    }

    private void setConfirmButtonVisible(Reservation reservation) {
        if (reservation == null) {
            nav.setConfirmButtonVisible(false);
        } else {
            boolean enable = false;
            // Confirm is shown only for BOOKED reservations dated today or later.
            if (reservation.getReservationState().equals("BOOKED") && isDateAfterEqualToday(reservation.getDate())){
                enable = true;
            }
            nav.setConfirmButtonVisible(enable);
        }
    }

    private boolean isDateAfterEqualToday(Date value){
        //compareDates returns -1 when value is before today
        int result = DateTimeUtils.compareDates(value, new Date(), false);
        // Any result other than -1 counts as today or later.
        return (result != -1) ? true : false;
    }

    private void init() {
        // Slots are named by string, so these names must match the got* method names below.
        nav.cancel.connect(this, "gotCancel");
        nav.ok.connect(this, "gotOK");
        nav.back.connect(this, "gotBack");
        nav.partyArrived.connect(this, "gotPartyArrived");
        nav.delete.connect(this, "gotDelete");
        nav.confirm.connect(this, "gotConfirm");
        nav.editCustomerSignal.connect(this, "gotEditCustomer");
        nav.salesHistorySignal.connect(this, "gotShowSalesHistory");
        nav.resDiaryInfoSignal.connect(this, "gotResDiaryInfo");

        gui.commentsUpdated.connect(this, "gotComments");
        gui.dateUpdated.connect(this, "gotDate");
        gui.patronsUpdated.connect(this, "gotPatrons");
        gui.sectionUpdated.connect(this, "gotTable");
        gui.tableUpdated.connect(this, "gotTableNames");
        gui.timeUpdated.connect(this, "gotTime");

        // Gives every field a default value before the first start call.
        resetFields("");
    }

    public void resetFields(String keyboardValue) {
        // Time defaults to 17:00 today. Only the hour and minute are set, so seconds and
        // milliseconds keep the current clock's values: at 09:12:34 the result is 17:00:34.
        date = new Date(System.currentTimeMillis());
        Calendar tempCalendar = new GregorianCalendar();
        tempCalendar.set(Calendar.HOUR_OF_DAY, 17);
        tempCalendar.set(Calendar.MINUTE, 0);
        time = tempCalendar.getTime();
        patrons = 0;
        comments = "";
        section = null;
        tables = "";
        rdBookingSummary = null;
        // All three state-dependent buttons are hidden first; refreshNavButtons then re-shows the
        // ones that apply.
        nav.setArrivedButtonVisible(false);
        nav.setDeleteButtonVisible(false);
        nav.setConfirmButtonVisible(false);
        gui.reset();
        gui.resetKeyboard(keyboardValue);
        refreshNavButtons();
    }

    @Override
    public JComponent getMainArea() {
        return gui;
    }

    public NavBar getNavBar() {
        return nav;
    }

    private void updateGui() {
        String sectionString;
        if (section == null) { //TODO what if no section but tables.
            sectionString = "";
        } else {
            sectionString = section.getLabel();
        }

        // Re-pushes the current customer's details into the panel on every refresh.
        setCustomer(theCustomer);
        gui.updateDisplay(date, time, sectionString, patrons, comments, tables, existingReservation);
        gui.setTimeMinuteChange();

        // Panel buttons are enabled only for dates today or later and, when editing, only if the
        // reservation is not ARRIVED. An ARRIVED booking for today is therefore disabled.
        boolean enable = isDateAfterEqualToday(date);
        if (enable && existingReservation != null) {
            enable = !(existingReservation.getReservationState().equals("ARRIVED")) ? true : false;
        }
        gui.enableButtons(enable);
        refreshNavButtons();
    }

    private void saveReservation() {
        // Blank comments fall back to the customer's comments, or to "" when there is no customer.
        if (comments == null || comments.trim().equals("")) {
            comments = (theCustomer != null) ? theCustomer.getComments() : "";
        }
        if (existingReservation == null) {
            // The new reservation gets its time with seconds cleared, and tables are set after
            // construction. It is saved, logged, passed to integration, and then the signal fires.
            Reservation newReservation = new Reservation(theCustomer, DateTimeUtils.clearSeconds(time), date, patrons, section, comments);
            newReservation.setTables(tables);
            newReservation.save();
            TerminalEventLog.logReservationBooked(newReservation, LoginManager.getEventContext());
            ReservationIntegrationUtils.reservationUpdated(newReservation);
            reservationSaved.emit();
        } else {
            // Logged before the setters run, so the log call receives the new values while the
            // reservation still holds its old ones.
            TerminalEventLog.logReservationEdited(existingReservation, theCustomer, comments, patrons, section, date, time,
                    LoginManager.getEventContext());
            existingReservation.setComments(comments);
            existingReservation.setNumPatrons(patrons);
            existingReservation.setSection(section);
            existingReservation.setTables(tables);
            existingReservation.setDate(date);
            existingReservation.setTime(time);
            existingReservation.save();
            ReservationIntegrationUtils.reservationUpdated(existingReservation);
            reservationSaved.emit();
        }
    }

    public void setCustomer(Customer cust) {
        theCustomer = cust;
        if (theCustomer != null) {
            gui.setCustomerDetails(cust.getNameAndTitle(), cust.getPrimaryPhoneNumber());
        } else {
            gui.setCustomerDetails("Unknown", "");
        }

    }

    public void refreshNavButtons() {
        nav.enableOkButton(gui.refreshOkButton());
        setArrivedButtonVisible(existingReservation);
        // When RD is configured, delete and confirm are not recomputed and stay hidden, as
        // resetFields left them.
        if( !RDConfiguration.checkConfigured() ){
            setDeleteButtonVisible(existingReservation);
            setConfirmButtonVisible(existingReservation);
        }
        nav.setEditCustomerButtonEnabled(theCustomer != null);
        nav.setShowSalesHistoryButtonEnabled(theCustomer != null);
        setResDiaryInfoButtonEnabled(existingReservation);
    }

    private void setResDiaryInfoButtonEnabled(Reservation reservation) {
        // Depends on the screen's date and the RD configuration, not on the reservation's state.
        if( RDConfiguration.checkConfigured() && isDateAfterEqualToday(date) ){
            nav.setResDiaryInfoButtonEnabled(true);
        }else {
            nav.setResDiaryInfoButtonEnabled(false);
        }
    }

    //==== Signal slots ====//
    public void gotCancel() {
        boolean goBack = true;
        // Without confirmations enabled, cancel goes back immediately.
        if (SystemProperty.getInstance().isConfirmationsEnabled()) {
            goBack = Dialogs.displayChoiceDialog("Are you sure you want to cancel?", "Cancel?", true);
        }
        if (goBack) {
            back.emit();
        }
    }

    void gotDate(Date value) {
        date = value;
        updateGui();
    }

    void gotTime(Time value) {
        // Converted to a plain Date that keeps the same millisecond instant.
        time = new Date(value.getTime());
        updateGui();
    }

    void gotTable(TableGroup newSection) {
        section = newSection;
        updateGui();
    }

    public void gotTableNames(LogicalTable table) {
        // Choosing a table also replaces the section with that table's group.
        tables = LogicalTableQueries.getTableNames(table);
        section = table.getTableGroup();
        updateGui();
    }

    void gotPatrons(Integer value) {
        // The Integer is unboxed here, so a null value would throw.
        patrons = value;
        updateGui();
    }

    void gotComments(String value) {
        comments = value;
        updateGui();
    }

    void gotConfirm() {
        boolean result = Dialogs.displayChoiceDialog("Confirm this reservation?", "Confirm Reservation?", false);
        if (result) {
            // The state is saved and logged, and then the screen leaves via back.
            existingReservation.setReservationState("CONFIRMED");
            existingReservation.save();
            TerminalEventLog.logReservationConfirmed(existingReservation, LoginManager.getEventContext());
            back.emit();
        }
    }

    public void gotPartyArrived() {
        boolean result = Dialogs.displayChoiceDialog("Confirm that the party has arrived?", "Party Arrived?", false);
        if (result) {
            // Destroys any earlier arriver so two arrivals cannot run at once.
            if (arriver != null) {
                arriver.destroy();
            }
            arriver = new WMReservationArriver(existingReservation);
            arriver.done.connect(this, "gotArriveDone");
            arriver.arriveParty();
        }
    }

    public void gotArriveDone() {
        if (arriver != null) {
            arriver.destroy();
            arriver = null;
        }
        // Shows this screen again once arrival handling has finished.
        display();
    }

    public void gotDelete() {
        boolean result = Dialogs.displayChoiceDialog("Are you sure you want to delete this reservation?", "Delete Reservation?", false);
        if (result) {
            // The deletion is marked and then persisted by save before being logged; panel buttons
            // are disabled before leaving.
            existingReservation.deleteReservation();
            existingReservation.save();
            TerminalEventLog.logReservationDeleted(existingReservation, LoginManager.getEventContext());
            gui.enableButtons(false);
            back.emit();
        }
    }

    public void gotOK() {
        saveReservation();
    }

    public void gotBack() {
        back.emit();
    }

    public void gotEditCustomer() {
        if (theCustomer != null) {
            // The customer screen is built once and reused, and its signals are connected only at
            // creation so repeated edits do not connect them twice.
            if (addCustomerState == null) {
                addCustomerState = new AddCustomer();
                // Leaving the customer screen returns to this one.
                addCustomerState.back.connect(this, "display");
                addCustomerState.customerSaved.connect(this, "gotCustomerSaved");
            }
            addCustomerState.edit(theCustomer);
        }
    }

    public void gotCustomerSaved(Customer customer) {
        OrderMate.LOG.info("Finished editing customer in Reservations:" + customer);
        display();
    }

    public void gotShowSalesHistory() {
        // The customer may be null; the button is disabled in that case by refreshNavButtons.
        SalesHistoryPanel.displayDialog(salesHistoryPanel, theCustomer);
    }

    public void gotResDiaryInfo() {
        // Does nothing for new reservations or for reservations without an external id.
        if( existingReservation == null || (existingReservation != null && existingReservation.getExternalId() == null) ){
            //do nothing
        }else {
            if (rdBookingSummary == null) {
                // The external id is parsed as a Long, so a non-numeric id throws
                // NumberFormatException. The summary is cached and reused on later presses,
                // including when it is not valid.
                rdBookingSummary = new RDBookingSummary(existingReservation.getExternalId() == null ? null : Long.valueOf(existingReservation.getExternalId()));
            }
            // An invalid summary shows a connection error instead of the booking view.
            if(rdBookingSummary.isValid()){
                RDBookingView rdBookingView = new RDBookingView(rdBookingSummary);
                rdBookingView.displayDialog();
            }else {
                Dialogs.displayOkDialog("Unable to get ResDiary booking information", "ResDiary Connection Problem");
            }
        }
    }
}
