/*
 * Builds a vertical Swing panel with a title row and labelled rows for the account, the customer,
 * a history start date and a room number. These rows sit in rows 0 to 4 of a one-column, seven-row
 * grid. The buttons do not filter anything themselves. Account and customer presses are passed on
 * through signals, while the date and room buttons open dialogs, store the chosen value and then
 * emit a change signal. Listeners read the stored values back through the getters. Subclasses
 * decide how the customer row reacts to a new debtor through updateButtonState, which setDebtor
 * calls each time, including once from this constructor. Because of that call, overrides run
 * before the subclass's own fields are assigned.
 */
package zennerex.gui.screens.debtor.components;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.implementation.SimpleDebtor;
import ordermate.database.sales.Customer;
import ordermate.database.users.AllPermissions;
import ordermate.gui.button.CustomButton;
import ordermate.gui.keypad.Keypad;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.dialogs.DateSelectDialog;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.KeypadDialog;

/**
 * Displays information related to a Debtor. 
 *
 */
public abstract class AbstractDebtorInfoPanel extends JPanel {
    /**
     * Constant signal emitted whenever the customer button is pressed
     */
    public final Signal customerSignal = Signals.createSignal();
    
    /**
     * Constant signal emitted whenever the debtor name button is pressed
     */
    public final Signal<AbstractDebtor, ?, ?, ?, ?> debtorSignal = Signals.createSignal(AbstractDebtor.class, "debtor");
    
    /**
     * Emitted with the newly stored date after the date dialog is confirmed. It is not emitted by
     * programmatic calls to setDateFilter.
     */
    public final Signal<Date, ?, ?, ?, ?> dateChangedSignal = Signals.createSignal(Date.class, "dateFilter");
    
    /**
     * Emitted with the raw keypad text, which may be an empty string even though the stored filter
     * is then null.
     */
    public final Signal<String, ?, ?, ?, ?> roomNumChangedSignal = Signals.createSignal(String.class, "roomNumFilter");
    
    private CustomButton<AbstractDebtor> accountNameButton;
    private JButton roomNumButton;
    private CustomButton<Customer> customerButton;
    private FieldPanel customerFieldPanel;
    private JButton dateRangeButton;
    /**
     * Debtor last passed to setDebtor, which subclasses read through getDebtor when updating the
     * customer row.
     */
    private AbstractDebtor debtor;
    
    /**
     * History start date. Null means no date filter, and the date button then shows an empty
     * label.
     */
    private Date dateFilter = null;
    /**
     * Null means no room filter. An empty keypad entry is stored as null, not as an empty string.
     */
    private String roomNumberFilter = null;
    
    /**
     * Instantiates new panel with the specified title
     * @param title title of the panel
     */
    public AbstractDebtorInfoPanel(final String title, final AbstractDebtor newDebtor, final boolean usePermissions) {
        // The buttons must exist before the layout adds them and before clearFilters writes to
        // them.
        initButtons();

        setLayout(new GraphPaperLayout(1, 7));
        setFont(OrderMateTheme.getLargeFont());
        final JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(OrderMateTheme.getLargeFont());
        add(titleLabel, new Rectangle(0,0,1,1));
        // With permissions on, the account and customer buttons are wrapped in security decorators
        // for the edit-details and set-customer permissions. The date and room buttons are never
        // wrapped.
        if (usePermissions) {
            final StandardSecurityDecorator acctDec = new StandardSecurityDecorator(accountNameButton, AllPermissions.DEBTOR_EDIT_DETAILS);
            add(new FieldPanel("Account ", acctDec), new Rectangle(0,1,1,1));

            final StandardSecurityDecorator custDec = new StandardSecurityDecorator(customerButton, AllPermissions.DEBTOR_SET_CUSTOMER);
            customerFieldPanel = new FieldPanel("Customer", custDec);
        } else {
            add(new FieldPanel("Account ", accountNameButton), new Rectangle(0,1,1,1));
            customerFieldPanel = new FieldPanel("Customer", customerButton);
        }
        add(customerFieldPanel, new Rectangle(0,2,1,1));
        
        add(new FieldPanel("Date", dateRangeButton), new Rectangle(0,3,1,1));
        add(new FieldPanel("Room #", roomNumButton), new Rectangle(0,4,1,1));
        
        // clearFilters blanks the account button, so setDebtor must come after it to put the given
        // debtor back on the button.
        clearFilters(null);
        setDebtor(newDebtor);
    }
    
    /**
     * Sets the debtor that is displayed in the debtor name button
     */
    public void setDebtor(final AbstractDebtor newDebtor) {
        debtor = newDebtor;
        accountNameButton.setData(debtor);
        // Subclasses refresh the customer row here. This runs before revalidate, so any visibility
        // change is included in the relayout.
        updateButtonState();
        
        revalidate();
    }

    public abstract void setAccountName(String accountName);
    
    protected abstract void updateButtonState();
    
    protected AbstractDebtor getDebtor() {
        return debtor;
    }
    
    public Date getStartDateFilter() {
        return dateFilter;
    }
    
    public String getRoomNumberFilter() {
        return roomNumberFilter;
    }
    
    protected void setVisibleCustomerFieldPanel(final boolean visible) {
        customerFieldPanel.setVisible(visible);
    }
    
    /**
     * A non-null customer forces the customer row visible. A null customer empties the button but
     * leaves the row's visibility unchanged, so hiding it is left to setVisibleCustomerFieldPanel.
     */
    protected void setCustomerData(final Customer cust) {
        customerButton.setData(cust);
        if (cust != null) {
            customerFieldPanel.setVisible(true);
        }
    }

    protected CustomButton getDebtorNameButton() {
        return accountNameButton;
    }

    /**
     * Resets every field and filter held by this panel. The date goes to initialDate rather than
     * always to null, so callers can seed a default start date.
     */
    public void clearFilters(final Date initialDate) {
        accountNameButton.setData(null);
        customerButton.setData(null);
        roomNumButton.setText(null);
        roomNumberFilter = null;
        resetDateFilter(initialDate);
    }
    
    protected void resetDateFilter(final Date initialDate) {
        setDateFilter(initialDate);
    }    
    
    /**
     * Stores the date and labels it as an open range. For example, a date in early March becomes
     * the locale's short date followed by " - NOW", and a null date leaves the label empty.
     */
    protected void setDateFilter(final Date newFilter) {
        dateFilter = newFilter;
        String dateLabel = "";
        if (dateFilter != null) {
            dateLabel = DateFormat.getDateInstance(DateFormat.SHORT).format(dateFilter);
            dateLabel += " - NOW";
        }
        dateRangeButton.setText(dateLabel);
    }

    /**
     * Keeps the stored filter and the button caption in step. A null filter clears the caption.
     */
    protected void setRoomNumFilter(final String newFilter) {
        roomNumberFilter = newFilter;
        roomNumButton.setText(newFilter);
    }
    
    private void initButtons() {
        accountNameButton = new CustomButton(new SimpleDebtor());
        accountNameButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // The button may hold no debtor after clearFilters, so a blank SimpleDebtor is
                // substituted. This ensures debtorSignal listeners always get a non-null debtor to
                // read a label from.
                AbstractDebtor data = accountNameButton.getData();
                if (data == null) {
                    data = new SimpleDebtor();
                }
                debtorSignal.emit(data);
            }
        });
        accountNameButton.showIcon(false);
        accountNameButton.showBackgroundColor(false);
        accountNameButton.setName("accountName");
        
        customerButton = new CustomButton();
        customerButton.setName("customerName");
        customerButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                customerSignal.emit();
            }
        });

        roomNumButton = new JButton();
        roomNumButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                final KeypadDialog keyDog = new KeypadDialog();
                keyDog.setup(false);
                keyDog.setRenderer(Keypad.STRING_RENDERER);
                // The filter is changed only when the dialog call returns true. Otherwise the
                // previous room filter and caption stay as they were.
                if (Dialogs.displayDialog(keyDog, "Room Number Seach", "OK", "Close", true, false, true)) {
                    final String entered = keyDog.getValue();
                    // An empty entry such as "" clears the filter to null, while "12" sets both
                    // the filter and the caption to "12".
                    if (!entered.isEmpty()) {
                        setRoomNumFilter(entered);
                    } else {
                        setRoomNumFilter(null);
                    }
                    roomNumChangedSignal.emit(entered);
                }
            }
        });
        
        dateRangeButton = new JButton();
        // Gives the date button its initial label before any filter has been chosen.
        resetDateFilter(null);
        dateRangeButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                final DateSelectDialog dialog = new DateSelectDialog(true);
                dialog.setText("Select history start date");
                // The dialog opens at the current filter date. The filter is replaced and the
                // signal emitted only when go returns true.
                if (dialog.go(dateFilter)) {
                    setDateFilter(dialog.getNewDate());
                    dateChangedSignal.emit(dateFilter);
                }
            }
        });
    }

    private static class FieldPanel extends JPanel {
        
        public static final int WIDTH_HALF = 1;
        public static final int WIDTH_FULL = 2;
        
        public FieldPanel(final String text, final JComponent component) {
            this(text, component, WIDTH_HALF);
        }
        
        /**
         * @param widthFlag WIDTH_HALF for a 10 column layout, anything else for a 20 column layout
         */
        public FieldPanel(final String text, final JComponent component, final int widthFlag) {
            // Any flag other than WIDTH_HALF, not only WIDTH_FULL, selects the 20-column split of
            // 4 label columns and 16 component columns.
            switch (widthFlag) {
                case WIDTH_HALF:
                    setup(text, component, 10, 3, 7);
                    break;
                default:
                    setup(text, component, 20, 4, 16);
                    break;
            }
        }
        
        /**
         * Splits one grid row into a right-aligned label followed by the component. Any columns
         * the two do not use become a left margin. For example, total 10, label 2 and component 5
         * give margin 3, with the label in columns 3 to 4 and the component in columns 5 to 9.
         */
        private void setup(final String text, final JComponent component, int newTotalWidth, int newLabelWidth, int newComponentWidth) {
            final int labelWidth;
            final int componentWidth;
            final int totalWidth;
            
            //check values, set to defaults if invalid
            if (newLabelWidth + newComponentWidth > newTotalWidth || newLabelWidth < 0 || newComponentWidth < 0) {
                labelWidth = 4;
                componentWidth = 6;
                totalWidth = 10;
            } else {
                labelWidth = newLabelWidth;
                componentWidth = newComponentWidth;
                totalWidth = newTotalWidth;
            }
            
            final JLabel textLabel = new JLabel(text);
            textLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            
            final int width = totalWidth, height = 1, margin = width - labelWidth - componentWidth;

            setLayout(new GraphPaperLayout(width, height));
            
            add(textLabel, new Rectangle(margin, 0, labelWidth, 1));
            add(component, new Rectangle(labelWidth + margin, 0,  componentWidth, 1));
            // Ties the label to the component so that accessibility tools read the label as the
            // component's name.
            textLabel.setLabelFor(component);
        }
        
    }
}
