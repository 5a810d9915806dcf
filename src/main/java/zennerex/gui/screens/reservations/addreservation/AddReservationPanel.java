/*
 * Shows and edits a reservation's details: customer name and phone, date, time, section, table,
 * covers, and comments typed on an on-screen keyboard. Each field button opens a picker, and an
 * accepted choice goes out on the matching typed signal. The date, time and section buttons keep
 * their text until the owner pushes values back through updateDisplay, while covers and table set
 * their own text. updateDisplay also stores the date, time and reservation that later pickers and
 * availability checks read. With RDConfiguration configured, time and table changes on an existing
 * reservation are checked with ReservationUtils and the section is read-only; otherwise the table
 * is.
 */
package zennerex.gui.screens.reservations.addreservation;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.DateTimeUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Time;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;

import ordermate.database.RequiredFields;
import ordermate.database.integration.RDConfiguration;
import ordermate.database.queries.tables.LogicalTableQueries;
import ordermate.database.queries.tables.TableGroupQueries;
import ordermate.database.sales.reservation.Reservation;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.TableGroup;
import ordermate.gui.button.CustomButton;
import ordermate.gui.keyboard.Keyboard;
import ordermate.gui.reservation.ReservationUtils;
import ordermate.integration.ReservationIntegrationUtils;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.dialogs.DateSelectDialog;
import zennerex.gui.dialogs.TimeSelectDialog;
import zennerex.gui.mandatory.ButtonMandatoryFieldsPanel;
import zennerex.gui.screens.selectaccount.table.TableAccountSelection;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

/** Provide a holder for the info about a new Reservation **/

public
class AddReservationPanel extends ButtonMandatoryFieldsPanel implements ActionListener
{
    private JLabel customerNameLabel;
    private JLabel customerName;
    private JLabel customerPhoneNumberLabel;
    private JLabel customerPhoneNumber;
    private JLabel dateLabel;
    private JLabel idLabel;
    private JLabel timeLabel;
    private JLabel sectionLabel;
    private JLabel patronsLabel;
    private JLabel tableLabel;

    private JButton date;
    private JButton time;
    private JButton section;
    private JButton patrons;
    private JButton table;

    private JLabel id;

    /**
     * Last date and time passed to updateDisplay or accepted from a picker; they seed the pickers
     * and feed the availability checks.
     */
    private Date currentDate;
    private Date currentTime;

    private JLabel commentsLabel;
    private JLabel comments;

    private Keyboard theKeyboard;

    /**
     * Listeners receive only the new value, typed as Date, Time, TableGroup, LogicalTable, Integer
     * or String, not the whole reservation.
     */
    public final Signal dateUpdated = Signals.createSignal(Date.class, "date");
    public final Signal timeUpdated = Signals.createSignal(Time.class, "time");
    public final Signal sectionUpdated = Signals.createSignal(TableGroup.class, "section");
    public final Signal tableUpdated = Signals.createSignal(LogicalTable.class, "table");
    public final Signal patronsUpdated = Signals.createSignal(Integer.class, "patrons");
    public final Signal commentsUpdated = Signals.createSignal(String.class, "comments");

    /**
     * Created once in the constructor and reused for every press, so the section list holds the
     * table groups loaded at that time.
     */
    SectionSelectDialog sectionSelect;
    DateSelectDialog dateSelect;
    TimeSelectDialog timeSelect;

    private TableAccountSelection tableSelect;
    private PopupWindow tableSelectPopup = new PopupWindow();

    /**
     * Null for a new booking, which switches off the time and table availability checks.
     */
    private Reservation currentReservation;

    private final ReservationUtils reservationUtils = new ReservationUtils(new ZennerexGuiHandler());

    /**
     * Both false by default, so isFieldsRequired is false until setFieldsRequired(true) is called.
     */
    private boolean sectionRequired = false;
    private boolean patronsRequired = false;


    public AddReservationPanel(){
        // Every add below places a component by Rectangle(x, y, width, height) on this grid.
        super(new GraphPaperLayout(new Dimension(20, 50)));


        customerName = new JLabel("");
        customerNameLabel = new JLabel("Customer Name");

        customerPhoneNumber = new JLabel("");
        customerPhoneNumberLabel = new JLabel("Phone Number");

        date = new JButton("");
        dateLabel = new JLabel("Date");

        id = new JLabel("");
        id.setName("id-label");
        idLabel = new JLabel("Booking ID");

        time = new JButton("");
        time.setName("time");
        timeLabel = new JLabel("Time");

        section = new JButton("");
        section.setName("section");
        sectionLabel = new JLabel("Section");

        table = new JButton("");
        table.setName("table");
        tableLabel = new JLabel("Table");

        patrons = new JButton("");
        patrons.setName("patrons");
        // Label text comes from the COVERS key, so it follows the active language.
        patronsLabel = new JLabel(Internationalization.getLiteralFor("COVERS"));


        comments = new JLabel("");
        // The comments label changes only in updateDisplay and reset; keystrokes go out on
        // commentsUpdated instead.
        Border blackLineBorder = new BorderUIResource(new LineBorder(Color.BLACK));
        comments.setBorder(blackLineBorder);
        comments.setHorizontalAlignment(JLabel.CENTER);
        commentsLabel = new JLabel("Comments");

        date.addActionListener(this);
        time.addActionListener(this);
        section.addActionListener(this);
        table.addActionListener(this);
        patrons.addActionListener(this);

        theKeyboard = new Keyboard(false, false,false);
        // The handler is bound by its method name string, so renaming keyboardUpdated would break
        // the link.
        theKeyboard.updated.connect(this, "keyboardUpdated");

        add(customerNameLabel, new Rectangle(1, 2, 8, 2));
        add(customerName, new Rectangle(4, 1, 8, 4));

        add(customerPhoneNumberLabel, new Rectangle(12, 2, 3, 2));
        add(customerPhoneNumber, new Rectangle(15, 1, 3, 4));

        // The cloud layout adds a Booking ID column and narrows the other fields; without cloud
        // reservations the id label is never added.
        if(!ReservationIntegrationUtils.isCloudReservationsConfigured()){
            setupNoCloud();
        }
        else{
            setupCloud();
        }

        
        add(commentsLabel, new Rectangle(1, 11, 18, 2));
        add(comments, new Rectangle(1, 13, 18, 10));
        
        add(theKeyboard, new Rectangle(0, 26, 21, 28));

        sectionSelect = new SectionSelectDialog();

        dateSelect = new DateSelectDialog();
        timeSelect = new TimeSelectDialog();

        tableSelect = new TableAccountSelection(false, false);
        tableSelect.tableSelected.connect(this, "gotTableNames");
        // A table is taken by tapping it, so OK is hidden and gotTableNames closes the popup
        // instead.
        tableSelectPopup.getNavBar().getOkButton().setVisible(false);
        theKeyboard.clear();
    }

    private void setupCloud(){

        add(idLabel, new Rectangle(1, 5, 6, 2));
        add(id, new Rectangle(1, 7, 6, 4));

        add(dateLabel, new Rectangle(8, 5, 2, 2));
        add(date, new Rectangle(8, 7, 2, 4));

        add(timeLabel, new Rectangle(10, 5, 2, 2));
        add(time, new Rectangle(10, 7, 2, 4));

        add(sectionLabel, new Rectangle(13, 5, 2, 2));
        add(section, new Rectangle(13, 7, 2, 4));

        add(tableLabel, new Rectangle(15, 5, 2, 2));
        add(table, new Rectangle(15, 7, 2, 4));

        add(patronsLabel, new Rectangle(18, 5, 1,2));
        add(patrons, new Rectangle(18, 7, 1, 4));
    }

    private void setupNoCloud(){

        add(dateLabel, new Rectangle(1, 5, 4, 2));
        add(date, new Rectangle(1, 7, 4, 4));

        add(timeLabel, new Rectangle(6, 5, 3, 2));
        add(time, new Rectangle(6, 7, 3, 4));

        add(sectionLabel, new Rectangle(10, 5, 2, 2));
        add(section, new Rectangle(10, 7, 2, 4));

        add(tableLabel, new Rectangle(13, 5, 3, 2));
        add(table, new Rectangle(13, 7, 3, 4));

        add(patronsLabel, new Rectangle(17, 5, 2, 2));
        add(patrons, new Rectangle(17, 7, 2, 4));
    }

    /**
     * theComments must not be null, since resetKeyboard calls equalsIgnoreCase on it.
     * currentReservation is replaced after the texts, and the required-field marks are repainted
     * last.
     */
    public void updateDisplay(Date theDate, Date theTime, String theSection, int thePatrons, String theComments, String theTable, Reservation reservation){
        currentDate = theDate;
        date.setText(DateTimeUtils.getMediumDateFormat().format(theDate));
        // A null reservation leaves the previous id showing until reset clears it.
        if(reservation!=null){
            id.setText(reservation.getExternalId());
        }

        currentTime = theTime;
        time.setText(DateTimeUtils.convertToTwelveHourTime(theTime));
        section.setText(theSection);
        table.setText(theTable);
        patrons.setText("" + thePatrons);
        // A JLabel whose text starts with <html> renders it as HTML, which lets long comments wrap
        // inside the bordered area.
        comments.setText("<html>" + theComments + "</html>");
        resetKeyboard(theComments);
        currentReservation = reservation;
        doRequiredFieldsVisualFeedback();
    }


    /**
     * Forwards every keyboard change; the comments label itself is not touched here.
     */
    void keyboardUpdated(String newValue) {
        commentsUpdated.emit(newValue);
    }


    public void actionPerformed(ActionEvent e){
        if (e.getSource() == date) {
            // When go returns false, nothing is stored or emitted.
            boolean result = dateSelect.go(currentDate);
            if (result) {
                currentDate = dateSelect.getNewDate();
                dateUpdated.emit(currentDate);
            }
        }
        else if(e.getSource() == time){
            boolean result = timeSelect.go(currentTime);
            if(result){
                boolean tableSelectable = true;
                //Check availability of table if integration with RD is set
                if(RDConfiguration.checkConfigured() && currentReservation != null){
                    // The stay keeps its length: getDuration measures from the old currentTime,
                    // which is why currentTime is updated only later. Example: 19:00 with leave
                    // time 21:00 gives 120 minutes, so a new time of 19:30 is checked up to 21:30.
                    Date newLeaveTime = DateTimeUtils.addTime(timeSelect.getNewTime(), Calendar.MINUTE, getDuration());
                    tableSelectable = reservationUtils.isTableSelectable(table.getText(),
                            TableGroupQueries.getTableGroupByName(section.getText()),
                            currentDate,
                            timeSelect.getNewTime(),
                            newLeaveTime,
                            currentReservation);
                }
                // A time whose table is not available is dropped with no signal, leaving
                // currentTime as it was.
                if(tableSelectable){

                    currentTime = timeSelect.getNewTime();
                    timeUpdated.emit(currentTime);
                }
            }
        }
        else if(e.getSource() == section){
            // A null result means no section was chosen; otherwise the pressed button is one of
            // the CustomButtons built from the table groups, and its data goes out on
            // sectionUpdated.
            JButton selectedButton = sectionSelect.start();
            if(selectedButton != null){
                CustomButton newSection = (CustomButton)selectedButton;
                sectionUpdated.emit(newSection.getData());
            }
        }
        else if(e.getSource() == table){
            doTableSelect();
        }
        else if(e.getSource() == patrons){

            // Blank or non-numeric text starts the picker at 0.
            int startingInt = 0;
            try {
                startingInt = Integer.parseInt(patrons.getText());
            }
            catch(NumberFormatException ex) {
            }
            int result = Dialogs.getInteger(Internationalization.getLiteralFor("NUMBER_OF_COVERS")+": ", startingInt);
            // Any result other than Integer.MIN_VALUE is shown and emitted; that value leaves the
            // covers unchanged.
            if(result != Integer.MIN_VALUE){
                patrons.setText("" + result);
                patronsUpdated.emit(result);
            }
        }

        // Runs after every button; only its side effect, repainting the required-field marks, is
        // used here.
        refreshOkButton();
    }

    private void doTableSelect() {
        // Only tables in the section currently shown can be picked; with none yet (a new booking
        // with ResDiary, where the table sets the section), the picker keeps its own section.
        TableGroup group = TableGroupQueries.getTableGroupByName(section.getText());
        if(group != null) {
            tableSelect.setTableGroup(group);
        }
        tableSelect.setDisplayLastTableAccessedText(false);
        tableSelect.getNavBar().setText("Select table for reservation");
        // Only the picker's main area goes into the popup, so the popup's own nav bar is the one
        // shown.
        tableSelectPopup.setComponent(tableSelect.getMainArea());
        tableSelectPopup.start();
    }

    public void setCustomerDetails(String name, String phone){
        // Name and phone are shown as HTML level-2 headings.
        customerName.setText("<html><h2>" + name + "<html></h2>");
        customerPhoneNumber.setText("<html><h2>" + phone + "<html></h2>");
    }


    public void resetKeyboard(String value) {
        theKeyboard.setValue(value);
        if(value.equalsIgnoreCase("")) {
            theKeyboard.setCaps(true);
        }
    }

    /**
     * True only when date, time and section are non-empty and the covers parse to a non-zero
     * number; the table is not checked. Example: covers text "abc" fails parsing, stays 0, and the
     * result is false.
     */
    public boolean refreshOkButton(){
        int patronsInt = 0;
        try{
            patronsInt = Integer.parseInt(patrons.getText());
        }
        catch(NumberFormatException e){

        }
        doRequiredFieldsVisualFeedback();

        if (date.getText().equalsIgnoreCase("") ||
                time.getText().equalsIgnoreCase("") ||
                (patronsInt == 0) ||
                (section.getText().equalsIgnoreCase(""))) {

            return false;
        }
        return true;

    }

    /**
     * Clears visible text only; currentDate, currentTime, currentReservation and the keyboard keep
     * their values.
     */
    public void reset(){
        customerName.setText("");
        customerPhoneNumber.setText("");
        id.setText("");
        date.setText("");
        time.setText("");
        section.setText("");
        table.setText("");
        patrons.setText("");
        comments.setText("");
    }

    /**
     * finalizeView runs last, so even enableButtons(true) leaves either section or table disabled.
     */
    public void enableButtons(boolean enable){
        date.setEnabled(enable);
        time.setEnabled(enable);
        section.setEnabled(enable);
        table.setEnabled(enable);
        patrons.setEnabled(enable);

        theKeyboard.enableKeys(enable);

        finalizeView();
    }

    //With ResDiary configured the section can't be edited, otherwise the table can't.
    public void finalizeView(){
        if(RDConfiguration.checkConfigured()){
            section.setEnabled(false);
        }
        else{
            table.setEnabled(false);
        }
    }

    @Override
    protected void doRequiredFieldsVisualFeedback() {
        // Only section and patrons get required-field marking.
        paintComponentAsRequired(section, isRequirementMet(section));
        paintComponentAsRequired(patrons, isRequirementMet(patrons));
    }

    @Override
    public boolean isFieldsRequired() {
        return isSectionRequired() || isPatronsRequired();
    }

    public void setFieldsRequired(boolean bFieldsRequired) {
        setSectionRequired(bFieldsRequired);
        setPatronsRequired(bFieldsRequired);
    }


    void setSectionRequired(boolean SectionRequired){
        sectionRequired = SectionRequired;
    }

    boolean isSectionRequired(){
        return sectionRequired;
    }

    void setPatronsRequired(boolean PatronsRequired){
        patronsRequired = PatronsRequired;
    }

    boolean isPatronsRequired(){
        return patronsRequired;
    }

    @Override
    public boolean hasPanelMetRequirements() {
        // Each field passes when it is met or not required. Example: with patrons required, the
        // text "0" fails isRequirementMet, so the panel fails whatever the section holds.
        return (isRequirementMet(patrons) || !isPatronsRequired()) && (isRequirementMet(section) || !isSectionRequired());
    }

    @Override
    protected boolean isRequirementMet(AbstractButton button) {
        if (button == patrons) {
            // Patrons greater than 0
            try {
                // Text such as "abc" makes Integer.valueOf throw, which is caught as not met; "3"
                // passes.
                return button.getText()!=null &&
                        !button.getText().equalsIgnoreCase("") &&
                        Integer.valueOf(button.getText()) > 0;
            }
            catch (NumberFormatException ex) {
                return false;
            }
        }
        else if (button == section) {
            // If the base class requires the field, then so do we
            return super.isRequirementMet(button);
        }
        // Any button other than patrons and section is never counted as met.
        return false;
    }

    @Override
    protected RequiredFields getRequiredObject() {
        // No RequiredFields object is returned; here the section and patrons flags decide what is
        // required.
        return null;
    }

    @Override
    protected void setSelectedButton(AbstractButton button) {
        if(button != null) {
            theKeyboard.setValue(button.getText());
        }
        else {
            theKeyboard.setValue("");
        }
        // Caps and shift both turn on when the keyboard ends up empty.
        if(theKeyboard.getValue().equalsIgnoreCase("") || theKeyboard.getValue() == null) {
            theKeyboard.setCaps(true);
            theKeyboard.setShift(true);
        }
    }

    /**
     * Connected by name to tableSelected in the constructor. The logical table is checked first,
     * then its table names over the current date, time and leave time. A new booking has no
     * reservation and so no leave time yet: as on a time change, its table is not checked.
     */
    public void gotTableNames(LogicalTable logicalTable){

        //Check whether the selected table can be added to the current reservation
        if(currentReservation == null || reservationUtils.isTableSelectable(logicalTable, currentReservation)){

            // Names of the tables behind the chosen logical table, checked as one string against
            // the date, time and leave time.
            String tableNames = LogicalTableQueries.getTableNames(logicalTable);

            //If the returned tables can be assigned to the current reservation
            if(currentReservation == null || reservationUtils.isTableSelectable(tableNames, logicalTable.getTableGroup(), currentDate, currentTime,
                    currentReservation.getLeaveTime(), currentReservation))
            {
                // Closes the popup through its nav bar's ok signal, then sets both texts before
                // tableUpdated goes out.
                tableSelectPopup.getNavBar().ok.emit();
                table.setText(tableNames);
                // The section follows the chosen table's group, which is how it gets filled while
                // its button is disabled.
                section.setText(logicalTable.getTableGroup().getName());
                tableUpdated.emit(logicalTable);
            }
        }
    }

    /**
     * Minutes between currentTime and the reservation's leave time, at 60000 ms each; for example
     * 7,200,000 ms gives 120. Needs a non-null currentReservation, which the time check ensures
     * before calling.
     */
    private int getDuration(){
        return (int)((currentReservation.getLeaveTime().getTime() - currentTime.getTime() ) / 60000);
    }

    public void setTimeMinuteChange() {
        // The time picker steps by the slot interval reported for currentTime; without
        // RDConfiguration or a context it keeps its current step.
        if(RDConfiguration.checkConfigured() && reservationUtils.getRDContext() != null){
            timeSelect.setMinuteChange(reservationUtils.getRDContext().getTimeSlotInterval(currentTime));
        }
    }
}
