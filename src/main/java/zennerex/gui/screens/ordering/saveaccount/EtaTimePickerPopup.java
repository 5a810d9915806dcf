/*
 * Popup for confirming when an online order will be ready; it returns the chosen date and time. It
 * shows the customer's request, an ETA picker and a date-time spinner. setCustomerRequestDetails
 * reads the account's due date and requested instant, fills the label and nav text, and seeds the
 * spinner through initTimePanel. The panels' change signals call etaDefaultChange and
 * timePickerChanged by name, and these keep the nav buttons in step with the choices. gotSetAndOk
 * saves the picked ETA to the shared configuration before closing.
 */
package zennerex.gui.screens.ordering.saveaccount;

import au.com.ordermate.util.DateTimeUtils;

import java.awt.BorderLayout;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.integration.online.EtaMode;
import ordermate.database.integration.online.OnlineIntegrationETA;
import ordermate.database.sales.Account;

import zennerex.gui.screens.ordering.saveaccount.details.EtaPickerPanel;
import zennerex.gui.screens.ordering.saveaccount.details.TimeSpinnerPanel;
import zennerex.guikit.dialogs.ObjectPopupWindow;
import zennerex.guikit.dialogs.PopupWindow;

public class EtaTimePickerPopup extends PopupWindow {

    private OnlineIntegrationETA etaConfiguration;
    /**
     * The day used for ETA-based times; it is today when the account has no due date.
     */
    private Date requestedDate;
    /**
     * The requested instant from AccountDetailsHelper; timePickerChanged treats it as the earliest
     * time that can be confirmed.
     */
    private Date requestedDateTime;
    private JLabel requestDetailsLabel;
    private TimeSpinnerPanel timePanel;
    private EtaPickerPanel etaPickerPanel;

    /**
     * Builds the UI, then fills it from the account. getEta(Account) fills it again, so the
     * details always come from the account passed last.
     */
    public EtaTimePickerPopup(OnlineIntegrationETA etaConfig, Account account) {
        this(etaConfig);
        setCustomerRequestDetails(account);
    }

    public EtaTimePickerPopup(OnlineIntegrationETA etaConfig) {
        super(new EtaTimePickerNav());
        ((EtaTimePickerNav)getNavBar()).setAndOk.connect(this, "gotSetAndOk");
        ((EtaTimePickerNav)getNavBar()).options.connect(this, "gotOptions");

        this.etaConfiguration = etaConfig;
        // The picker starts at the saved current ETA, so etaDefaultChange finds no difference
        // until the operator moves it.
        etaPickerPanel = new EtaPickerPanel(etaConfiguration.getCurrentETA());
        etaPickerPanel.changed.connect(this, "etaDefaultChange");
        JPanel centerEtaPanel = new JPanel(new BorderLayout());
        centerEtaPanel.add(etaPickerPanel, BorderLayout.CENTER);

        requestDetailsLabel = new JLabel();
        requestDetailsLabel.setName("customerDetails");
        requestDetailsLabel.setVerticalTextPosition(SwingConstants.CENTER);
        requestDetailsLabel.setVerticalAlignment(SwingConstants.CENTER);
        requestDetailsLabel.setHorizontalAlignment(SwingConstants.CENTER);
        requestDetailsLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.setBorder(BorderFactory.createTitledBorder("Customer Details:"));
        labelPanel.add(requestDetailsLabel, BorderLayout.CENTER);

        JPanel etaChangerPanel = new JPanel(new BorderLayout());
        etaChangerPanel.add(centerEtaPanel, BorderLayout.CENTER);
        etaChangerPanel.add(labelPanel, BorderLayout.SOUTH);

        timePanel = new TimeSpinnerPanel();
        timePanel.changed.connect(this, "timePickerChanged");
        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(etaChangerPanel, BorderLayout.NORTH);
        centerPanel.add(timePanel, BorderLayout.CENTER);

        setComponent(centerPanel);
    }

    public void setETAConfig(OnlineIntegrationETA config) {
        etaConfiguration = config;
        // Resets the picker to the new configuration's ETA, so later comparisons in
        // etaDefaultChange use the new value as their baseline.
        etaPickerPanel.setCurrentETA(etaConfiguration.getCurrentETA());
    }

    public Date getEta(Account account) {
        setCustomerRequestDetails(account);
        // When start() returns false, the current moment is returned instead of the spinner's
        // value.
        if(start()) {
            return timePanel.getSelectDatetime();
        } else {
            return new Date();
        }
    }

    private void setCustomerRequestDetails(Account account) {
        requestedDate = account.getDateDue();
        if (requestedDate == null) {
            requestedDate = new Date();
        }

        requestedDateTime = AccountDetailsHelper.getRequestedDateTime(account);

        requestDetailsLabel.setText(AccountDetailsHelper.getCustomerOrderDetails(account, requestedDateTime));

        ((EtaTimePickerNav)getNavBar()).setText("Please select an estimated time for this order: "+AccountDetailsHelper.getAccountType(account));
        initTimePanel();
    }

    private void initTimePanel() {
        //Use the requested time unless it is today and the current time plus the ETA falls after it
        if (!DateTimeUtils.dateIsToday(requestedDateTime)) {
            timePanel.setDateTime(requestedDateTime, requestedDateTime);
        } else {
            // Example: it is now 12:00 with an ETA of 20, giving 12:20. With a request for 12:30
            // today, 12:20 is before it, so 12:30 is kept; a request for 12:10 would show 12:20
            // instead.
            Date combinedEta = getEtaTime(new Time(System.currentTimeMillis()), etaConfiguration.getCurrentETA());
            if (combinedEta.before(requestedDateTime)) {
                timePanel.setDateTime(requestedDateTime, requestedDateTime);
            } else {
                timePanel.setDateTime(combinedEta, combinedEta);
            }
        }
    }
    
    /**
     * The day always comes from requestedDate, so only the clock part moves. For example, 11:50
     * plus 20 minutes with a due date of tomorrow gives tomorrow at 12:10.
     */
    private Date getEtaTime(Time time, int eta) {
        Time etaTime = DateTimeUtils.addMinutesToTime(time, eta);
        return DateTimeUtils.combineDateAndTime(requestedDate, etaTime);
    }

    public void etaDefaultChange() {
        // getCurrentETA returns an int, so this is a numeric comparison. An equal pick shows Ok,
        // and any other pick shows Set And Ok.
        if (etaConfiguration.getCurrentETA() != etaPickerPanel.getETA()) {
            ((EtaTimePickerNav)getNavBar()).getOkButton().setVisible(false);
            ((EtaTimePickerNav)getNavBar()).getSetAndOkButton().setVisible(true);
        } else {
            ((EtaTimePickerNav)getNavBar()).getOkButton().setVisible(true);
            ((EtaTimePickerNav)getNavBar()).getSetAndOkButton().setVisible(false);
        }

        //If the time has not been changed by hand, an ETA change moves the set time.
        if(timePanel.isOriginalSet()) {
            // Rolls from the current clock rather than from the requested time, so the new value
            // may land earlier than the request.
            Date rolledDate = getEtaTime(new Time(System.currentTimeMillis()), etaPickerPanel.getETA());
            timePanel.setDateTime(rolledDate, rolledDate);
        }
    }

    /**
     * Runs whenever the spinner signals a change, so the buttons follow every edit.
     */
    public void timePickerChanged() {
        //Disable the ok buttons when the selected time is before the requested time.
        if(requestedDateTime.after(timePanel.getSelectDatetime())) {
            ((EtaTimePickerNav)getNavBar()).getOkButton().setEnabled(false);
            ((EtaTimePickerNav)getNavBar()).getSetAndOkButton().setEnabled(false);
        } else {
            ((EtaTimePickerNav)getNavBar()).getOkButton().setEnabled(true);
            ((EtaTimePickerNav)getNavBar()).getSetAndOkButton().setEnabled(true);
        }
    }

    public void gotSetAndOk() {
        // Stores the picker's ETA, not the spinner's time, as the new default, then emits the same
        // ok signal as the Ok button.
        etaConfiguration.setCurrentETA(etaPickerPanel.getETA());
        etaConfiguration.save();

        getNavBar().ok.emit();
    }

    public void gotOptions(){
        // Same mode chooser as EtaPopup: every EtaMode is listed by its label, and a null result
        // leaves the saved mode unchanged.
        List<Object> buttons = new ArrayList<Object>();
        Collections.addAll(buttons, EtaMode.values());

        ObjectPopupWindow optionsWindow = new ObjectPopupWindow("ETA Options", buttons, 1, buttons.size(), true, new ObjectPopupWindow.ObjectDisplayableLabelStrategy<EtaMode>() {
            @Override
            public String getDisplayableLabel(EtaMode object) {
                return object.getLabel();
            }
        });
        EtaMode newMode = (EtaMode) optionsWindow.start();

        if(newMode != null){
            etaConfiguration.setETAMode(newMode);
            etaConfiguration.save();
        }
    }

    /**
     * Reads the spinner directly, so it returns the latest choice whether or not the popup was
     * confirmed.
     */
    public Date getSelectedEstimatedDate() {
        return timePanel.getSelectDatetime();
    }
}
