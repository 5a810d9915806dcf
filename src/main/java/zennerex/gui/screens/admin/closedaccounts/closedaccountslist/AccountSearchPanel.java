/*
 * A panel of buttons for entering closed-account search criteria. Each button opens a dialog and
 * publishes the chosen value through its own signal; accountID, shift, amount and EFTPOS reference
 * emit null when cleared, meaning no filter. Buttons sit on a 20 by 18 GraphPaperLayout grid, and
 * actionPerformed routes each click by source. A valid receipt number excludes every other
 * criterion by disabling their buttons until it is cleared. resetSearch fills the labels from a
 * shift and must be called before the labels mean anything.
 */
package zennerex.gui.screens.admin.closedaccounts.closedaccountslist;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import ordermate.database.finance.Shift;
import ordermate.database.sales.Customer;
import ordermate.gui.DisplayableString;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.AbstractScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.dialogs.DateSelectDialog;
import zennerex.gui.screens.customer.SelectCustomer;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.KeypadDialog;
import zennerex.guikit.dialogs.OnePressPopupWindow;

public class AccountSearchPanel extends JPanel implements ActionListener
{
    private CustomButton accountIDButton = new CustomButton();
    private AbstractButton dateButton = new JButton();
    private CustomButton customerButton = new CustomButton();
    private CustomButton shiftButton = new CustomButton();
    private CustomButton amountButton = new CustomButton();
    private CustomButton eftposReferenceButton = new CustomButton();

    //==========================================================================
    // C L A S S   S I G N A L S
    public final Signal accountIDSignal = Signals.createSignal(Long.class, "AccountID");
    /**
     * Emitted only after both dates are confirmed, with a start that is never after the end.
     */
    public final Signal dateRangeSignal = Signals.createSignal(Date.class, "startDate", Date.class, "endDate");
    public final Signal customerSignal = Signals.createSignal(Customer.class, "Customer");
    public final Signal shiftSignal = Signals.createSignal(String.class, "Shift");
    public final Signal amountSignal = Signals.createSignal(Price.class, "startPriceRange", Price.class, "endPriceRange");
    public final Signal eftposReferenceSignal = Signals.createSignal(String.class, "eftpsoReference");

    //==========================================================================
    // A T T R I B U T E S
    private Date startDate = Calendar.getInstance().getTime();
    /**
     * These dates hold the last chosen range and are offered as defaults by the date dialogs.
     * Construction and resetSearch set both to the current time.
     */
    private Date endDate = Calendar.getInstance().getTime();


    //==========================================================================
    // C O N S T R U C T O R
    public AccountSearchPanel()
    {
        setName("accountSearchPanel");

        int width = 6;
        int totalWidth = 20;
        int totalHeight = 18;
        int height = 2;
        // y is a row cursor. Each "y += height" starts a new row, and each y++ after a blank-line
        // add gives one extra spacer row. Traced, the rows are: title 0, receipt 2, date 5, shift
        // 7, customer 10 (3 rows high), amount 14 and EFTPOS 16, whose 2-row button ends at row 17
        // within the 18-row height.
        int y = 0;
        int borderPx = 10;

        setBorder(new EmptyBorder(borderPx,borderPx,borderPx,borderPx));
        setLayout(new GraphPaperLayout(totalWidth, totalHeight));
        setPreferredSize(new Dimension(300, 440));

        // Listeners and names are attached before the buttons are added to the layout.
        initButtons();

        JLabel blankLine = new JLabel("");


        JLabel title = new JLabel("<HTML><H2>" +
                                    Internationalization.getLiteralFor("ENTER_FIELDS_TO_SEARCH_ON") + ":" +
                                "</H2></HTML>");
        add(title, new Rectangle(0, y, totalWidth, height));

        JLabel accountIDLabel = new JLabel(Internationalization.getLiteralFor("RECEIPT_NUMBERSIGN"));
        add(accountIDLabel, new Rectangle(0, y += height, width, 1));
        add(accountIDButton, new Rectangle(width + 1, y, totalWidth - width - 1, height));
        add(blankLine, new Rectangle(0, y++, totalWidth, 1));

        add(new JLabel(Internationalization.getLiteralFor("DATE_RANGE") + ":"), new Rectangle(0, y += height, width, 1));
        add(dateButton, new Rectangle(width + 1, y, totalWidth - width - 1, height));

        add(new JLabel(Internationalization.getLiteralFor("SHIFT")), new Rectangle(0, y += height, width, 1));
        add(shiftButton, new Rectangle(width + 1, y, totalWidth - width - 1, height));
        add(blankLine, new Rectangle(0, y++, totalWidth, 1));

        add(new JLabel(Internationalization.getLiteralFor("CUSTOMER")), new Rectangle(0, y += height, width, height+1));
        add(customerButton, new Rectangle(width + 1, y++, totalWidth - width - 1, height+1));
        add(blankLine, new Rectangle(0, y++, totalWidth, 1));

        add(new JLabel(Internationalization.getLiteralFor("AMOUNT")), new Rectangle(0, y += height, width, 1));
        add(amountButton, new Rectangle(width + 1, y, totalWidth - width - 1, height));

        add(new JLabel(Internationalization.getLiteralFor("EFTPOS_CODE")), new Rectangle(0, y += height, width, 1));
        add(eftposReferenceButton, new Rectangle(width + 1, y, totalWidth - width - 1, height));
    }

    //==========================================================================
    // H E L P E R
    private void initButtons()
    {
        initButton(accountIDButton).setName("accountIDButton");
        initButton(dateButton).setName("dateButton");
        initButton(customerButton).setName("customerButton");
        initButton(shiftButton).setName("shiftButton");
        initButton(amountButton).setName("amountButton");
        initButton(eftposReferenceButton).setName("eftposReferenceButton");
    }

    /**
     * Registers this panel as the listener and returns its argument, so the caller can chain
     * setName.
     */
    private AbstractButton initButton(AbstractButton button)
    {
        button.addActionListener(this);
        return button;
    }

    // initialise the search and button text and stuff
    public void resetSearch(Shift shift)
    {
        // Only labels, stored dates and enabled states change here. No signal is emitted, so
        // listeners keep the criteria they last received.
        accountIDButton.setText(Internationalization.getLiteralFor("ANY"));
        dateButton.setText(shift.getTradingDay().getLabel());
        customerButton.setText("");
        shiftButton.setText(shift.getName());
        amountButton.setText("");
        eftposReferenceButton.setText("");
        startDate = Calendar.getInstance().getTime();
        endDate = Calendar.getInstance().getTime();

        disableAllButAccountID(false);
    }


    //==========================================================================
    // E V E N T   H A N D L I N G
    private void doAccountID()
    {
        // Accepts up to 10 keypad characters. Only a positive number is published, for example
        // "1234" emits 1234, shows "#1234" and disables the other buttons. Cancel, "0", or text
        // that does not parse all fall through to ANY, emit null and re-enable them.
        Long accountID;
        KeypadDialog dialog = new KeypadDialog();
        dialog.setup(false);
        dialog.setMaxChars(10);
        dialog.setUnits(Internationalization.getLiteralFor("ID") + " :");
        if (Dialogs.displayDialog(dialog, Internationalization.getLiteralFor("ENTER_THE_RECEIPT_NUMBER"), true))
        {
            try
            {
                accountID = Long.valueOf(dialog.getValue());
                if (accountID > 0)
                {
                    accountIDSignal.emit(accountID);
                    accountIDButton.setData(new DisplayableString("#" + accountID.toString()));
                    disableAllButAccountID(true);
                    return;
                }
            }
            catch (NumberFormatException e) {
                // no need to do anything here. nothing set
            }
        }
        accountIDButton.setData(new DisplayableString(Internationalization.getLiteralFor("ANY")));
        accountIDSignal.emit(null);
        disableAllButAccountID(false);
    }

    private void doEftposReference()
    {
        // Accepts up to 16 characters and publishes any non-empty code as text. Cancel or an empty
        // entry clears the button and emits null.
        String refCode;
        KeypadDialog dialog = new KeypadDialog();
        dialog.setup(false);
        dialog.setMaxChars(16);
        dialog.setUnits(Internationalization.getLiteralFor("REFERENCE_CODE") + " :");
        if (Dialogs.displayDialog(dialog,
                "<html>" + Internationalization.getLiteralFor("ENTER_THE_EFTPOS_AUTHORISATION_CODE_OR_TRANSACTION_REFERENCE_1") + "<br>" +
                    Internationalization.getLiteralFor("ENTER_THE_EFTPOS_AUTHORISATION_CODE_OR_TRANSACTION_REFERENCE_2") + "</html>",
                true))
        {
            try
            {
                refCode = dialog.getValue();
                if (!refCode.isEmpty())
                {
                    eftposReferenceSignal.emit(refCode);
                    eftposReferenceButton.setData(new DisplayableString("#" + refCode.toString()));
                    eftposReferenceButton.setName("eftposReferenceButton");
                    return;
                }
            }
            catch (NumberFormatException e) {
                // no need to do anything here. nothing set
            }
        }
        eftposReferenceButton.setData(new DisplayableString(""));
        eftposReferenceButton.setName("eftposReferenceButton");
        eftposReferenceSignal.emit(null);
    }

    /**
     * The receipt-number button itself is never disabled, so the user can always clear an ID and
     * get the other criteria back.
     */
    private void disableAllButAccountID(boolean disableIt)
    {
        customerButton.setEnabled(!disableIt);
        shiftButton.setEnabled(!disableIt);
        dateButton.setEnabled(!disableIt);
        amountButton.setEnabled(!disableIt);
        eftposReferenceButton.setEnabled(!disableIt);
    }

    /**
     * Both dialogs must be confirmed before the button changes or the signal is emitted.
     * Cancelling the end date still leaves the new startDate stored for the next time.
     */
    private void doDateRange()
    {
        DateSelectDialog dialog = new DateSelectDialog(true);
        dialog.setText(Internationalization.getLiteralFor("SELECT_START_DATE"));
        if (dialog.go(startDate))
        {
            startDate = dialog.getNewDate();
            dialog.setText(Internationalization.getLiteralFor("SELECT_END_DATE"));
            if (dialog.go(endDate))
            {
                endDate = dialog.getNewDate();
                // For example, a start on the 12th and an end on the 10th become the 10th at start
                // of day through the 12th at end of day.
                if (startDate.after(endDate))
                {
                    // swap the dates if required
                    Date localDate = endDate;
                    endDate = startDate;
                    startDate = localDate;
                }
                startDate = DateTimeUtils.getStartOfDay(startDate);
                endDate = DateTimeUtils.getEndOfDay(endDate);

                String text = DateTimeUtils.getShortDateFormat().format(startDate);
                text += " - ";
                text += DateTimeUtils.getShortDateFormat().format(endDate);
                dateButton.setText(text);
                dateRangeSignal.emit(startDate, endDate);
            }
        }

    }

    private void doShift()
    {

        // Every known shift name becomes a button in the popup.
        String[] shifts = Shift.getShiftNames();

        //convert to list of buttons for the scroll pane model
        final List buttons = AbstractScrollPaneModel.constructButtons(shifts);

        final OnePressPopupWindow shiftNamePopup = new OnePressPopupWindow(Internationalization.getLiteralFor("SELECT_SHIFT"),buttons,1,4);

        final JButton selectedButton = shiftNamePopup.start();
        // A null selection, with no button pressed, clears the shift to ANY and emits null.
        if (selectedButton == null)
        {
            shiftSignal.emit(null);
            shiftButton.setData(new DisplayableString(Internationalization.getLiteralFor("ANY")));
        }
        else
        {
            String newShiftName = selectedButton.getText();
            shiftButton.setData(new DisplayableString(newShiftName));
            shiftSignal.emit(newShiftName);
        }

    }

    private void doAmount()
    {
        KeypadDialog dialog = new KeypadDialog();
        dialog.setup(true);
        dialog.setUnits(Internationalization.getLiteralFor("AMOUNT") + " :");
        // All buttons are re-enabled before the dialog opens, whatever the result turns out to be.
        disableAllButAccountID(false);
        if (Dialogs.displayDialog(dialog, Internationalization.getLiteralFor("ENTER_AN_APPROXIMATE_AMOUNT") + ":", true))
        {
            try
            {
                // The amount is rounded to 0.01, and only an amount whose intValue is positive
                // sets a range.
                Price amount = new Price(Double.parseDouble(dialog.getValue()), 0.01);
                if (amount.intValue() > 0)
                {
                    // The range is plus or minus 20 percent, for example an entry of 50 publishes
                    // 40.00 to 60.00. Cancel, or an entry that does not parse, emits null for both
                    // bounds.
                    Price startPriceRange = new Price(amount.doubleValue() * 0.8, 0.01);
                    Price endPriceRange = new Price(amount.doubleValue() * 1.2, 0.01);
                    amountSignal.emit(startPriceRange, endPriceRange);
                    amountButton.setData(new DisplayableString(startPriceRange + " - " + endPriceRange));
                    return;
                }
            }
            catch (NumberFormatException e) {
                // no need to do anything here. nothing set
            }
        }
        amountSignal.emit(null, null);
        amountButton.setData(new DisplayableString(""));
    }

    private void doCustomer()
    {
        // The customer from the modal selection goes unchecked to both the button and the signal.
        Customer cust = SelectCustomer.startModal(Collections.EMPTY_LIST, false);
        customerButton.setData(cust);
        customerSignal.emit(cust);
        // Makes the panel visible again after the modal selection closes.
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Sources are compared by identity. Events from any other source are ignored.
        if (e.getSource() == accountIDButton)
        {
            doAccountID();
        }
        else if (e.getSource() == dateButton)
        {
            doDateRange();
        }
        else if (e.getSource() == customerButton)
        {
            doCustomer();
        }
        else if (e.getSource() == shiftButton)
        {
            doShift();
        }
        else if (e.getSource() == amountButton)
        {
            doAmount();
        }
        else if (e.getSource() == eftposReferenceButton)
        {
            doEftposReference();
        }
    }
}
