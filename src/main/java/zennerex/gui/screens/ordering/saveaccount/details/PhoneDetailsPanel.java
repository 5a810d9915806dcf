package zennerex.gui.screens.ordering.saveaccount.details;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Time;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import ordermate.database.users.User;
import ordermate.gui.button.CustomButton;

import zennerex.LoginManager;
import zennerex.gui.screens.selectaccount.phone.drivers.AutoAssignDriverSelector;
import zennerex.guikit.dialogs.Dialogs;

/**
 * 
 * Contains all the widgets which we display and collect input from for the PhoneDetails screen.
 */
class PhoneDetailsPanel extends JPanel implements ActionListener {
    /**
     * Brings up a keyboard to type something into the commentLabel.
     */
    private JButton commentButton;
    /**
     * String representation of the comment entered by the user.
     */
    private String commentString = "";

    /**
     * Contains the string entry by the user, just to show it to the user.
     */
    private JLabel commentLabel;
    /**
     * Panel which contains a time picker.
     */
    private TimePanel timePanel;
    /**
     * Panel which contains a date picker.
     */
    private CalendarPanel datePanel;
    /**
     * Holds the delivery and pickup buttons.
     */
    private JPanel deliveryPanel;
    /**
     * Button which displays a pickup toggle.
     */
    private JToggleButton pickupButton;
    /**
     * Button which displays a delivery toggle.
     */
    private JToggleButton deliveryButton;
    /**
     * Current selected delivery driver.
     */
    private SelectedDriver selectedDriver;

    /**
     * Uses a 40x16 grid. Comment and delivery share the top six rows; the date takes the left ten
     * rows below. Time and driver split the right side five rows each.
     */
    public PhoneDetailsPanel() {
        commentButton = new JButton("Edit Comment");
        commentButton.addActionListener(this);

        commentLabel = new JLabel("");
        commentLabel.setHorizontalAlignment(SwingConstants.CENTER);

        JPanel commentPanel = new JPanel();
        commentPanel.setLayout(new GraphPaperLayout(new Dimension(12, 5)));
        commentPanel.add(commentButton, new Rectangle(4, 4, 4, 1));
        commentPanel.add(commentLabel, new Rectangle(0, 0, 12, 4));
        commentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Comment:"), BorderFactory
            .createEmptyBorder(5, 5, 5, 5)));

        deliveryButton = new JToggleButton("Delivery");
        deliveryButton.setIcon(IconLoader.get("/zennerex/images/delivery.png"));
        pickupButton = new JToggleButton("Pickup");
        pickupButton.setIcon(IconLoader.get("/zennerex/images/phoneOrder.png"));

        ButtonGroup group = new ButtonGroup();
        group.add(deliveryButton);
        group.add(pickupButton);

        // Either toggle re-evaluates whether the driver controls are enabled.
        pickupButton.addActionListener(this);
        deliveryButton.addActionListener(this);

        deliveryPanel = new JPanel();
        deliveryPanel.setLayout(new GraphPaperLayout(new Dimension(12, 6)));
        deliveryPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Delivered:"), BorderFactory
            .createEmptyBorder(5, 10, 5, 10)));

        timePanel = new TimePanel();
        datePanel = new CalendarPanel();
        datePanel.setName("datePanel");
        datePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Date Due:"), BorderFactory
            .createEmptyBorder(5, 10, 5, 10)));

        selectedDriver = new SelectedDriver();

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new GraphPaperLayout(new Dimension(40, 8)));
        topPanel.add(commentPanel, new Rectangle(0, 0, 20, 8));
        topPanel.add(deliveryPanel, new Rectangle(20, 0, 20, 8));

        setLayout(new GraphPaperLayout(new Dimension(40, 16)));
        add(topPanel, new Rectangle(0, 0, 40, 6));
        add(datePanel, new Rectangle(0, 6, 20, 10));
        add(timePanel, new Rectangle(20, 6, 20, 5));
        add(selectedDriver.driverPanel, new Rectangle(20, 11, 20, 5));
    }

    private void setupForDelivery() {
        // The panel is cleared first so each reset lays out only the buttons for the current mode.
        deliveryPanel.removeAll();
        deliveryPanel.add(deliveryButton, new Rectangle(0, 2, 5, 2));
        deliveryPanel.add(pickupButton, new Rectangle(7, 2, 5, 2));
        selectedDriver.setEnabled(true);
    }

    /**
     * Without delivery mode only the pickup button is shown. The delivery button stays in the
     * button group.
     */
    private void setupForNoDelivery() {
        deliveryPanel.removeAll();
        deliveryPanel.add(pickupButton, new Rectangle(4, 2, 4, 1));
        selectedDriver.setEnabled(true);
    }

    /**
     * Used to reset the components to a known state before displaying to the user.
     * 
     * @param dispComment The comment to display to the user.
     * @param deliveryMode Whether to display delivery options.
     * @param deliverable False means the order is for pickup, true means for delivery.
     */
    public void reset(String dispComment, boolean deliveryMode, boolean deliverable) {
        String comment = dispComment;
        // A null comment is shown and stored as an empty string.
        if (comment == null) {
            comment = "";
        }
        // If the order needs to be made ready at a certain time.
        timePanel.reset();
        datePanel.reset();

        commentString = comment;
        setCommentText(commentString);
        
        // This resets the shared auto-assign selector each time the screen is prepared.
        selectedDriver.init();

        if (deliveryMode) {
            setupForDelivery();

            if (deliverable) {
                deliveryButton.setSelected(true);
            }
            else {
                pickupButton.setSelected(true);
            }
        }
        else {
            setupForNoDelivery();
            pickupButton.setSelected(true);
        }

        // depending on whether it is a delivery or not,
        // grey out the assigned driver component.
        selectedDriver.setEnabled(deliveryButton.isSelected());
    }

    /**
     * Checks to see whether a time or a date other than today has been set by the user.
     * 
     * @return True if the time has been set or a day other than today is selected, false otherwise.
     */
    public boolean hasTimeOrDate() {
        // A default time with today's date counts as nothing chosen.
        return timePanel.hasTime() || !datePanel.isToday();
    }

    /**
     * Returns true if the order has a comment, false otherwise. This requires the comment to not equal the empty string.
     * 
     */

    public boolean hasComment() {
        return !getComment().equals(""); //$NON-NLS-1$
    }

    public String getComment() {
        return commentString;
    }

    private void setCommentText(String text) {
        // The text is shown as a level-2 HTML heading in the label.
        commentLabel.setText("<html><h2>" + text + "</h2><html>");
    }

    public Time getTimeDue() {
        return timePanel.getTimeDue();
    }

    /**
     * Returns true when the chosen date plus time falls before the original time due.
     */
    public boolean isTimeIsAfterDue() {
        Date dueDate = DateTimeUtils.combineDateAndTime(datePanel.getSelectedDate(), timePanel.getTimeDue());
        return dueDate.before(getOriginalTimeDue());
    }

    public Time getOriginalTimeDue() {
        return timePanel.getOriginalTime();
    }

    public Date getDateDue() {
        return datePanel.getSelectedDate();
    }

    public boolean isDeliverable() {
        // In no-delivery mode pickup is always selected by reset, so this is false unless delivery
        // is chosen.
        return !pickupButton.isSelected();
    }

    /**
     * Handles the comment button and the pickup and delivery toggles.
     * 
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == commentButton) {
            String str = Dialogs.getString("Comment: ", commentString);
            // A dialog result equal to "\0" leaves the comment unchanged. Any other string,
            // including an empty one, replaces it.
            if (!"\0".equals(str)) {
                commentString = str;
                setCommentText(commentString);
            }
        }
        else if ((event.getSource() == pickupButton) || (event.getSource() == deliveryButton)) {
            selectedDriver.setEnabled(deliveryButton.isSelected());
        }
    }

    /**
     * shows the current auto assign driver.
     */
    class SelectedDriver {
        private CustomButton driverButton;
        private JLabel notes;
        private JLabel instructions;
        private JPanel driverPanel;

        /**
         * Components must exist before init() because init() writes into driverButton.
         */
        SelectedDriver() {
            setupComponents();
            init();
        }

        public void init() {
            // Resets the shared selector and shows whichever driver it now reports.
            AutoAssignDriverSelector.getInstance().reset();
            driverButton.setData(AutoAssignDriverSelector.getInstance().getSelectedDriver());
        }

        void setEnabled(boolean enabled) {
            driverButton.setEnabled(enabled);
            instructions.setEnabled(enabled);
            notes.setEnabled(enabled);
        }

        private void setupComponents() {

            driverPanel = new JPanel(new BorderLayout(5, 10));
            driverPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Driver:"), BorderFactory
                .createEmptyBorder(5, 10, 5, 10)));

            notes = new JLabel("This order will be assigned to");
            notes.setHorizontalTextPosition(SwingConstants.CENTER);
            driverPanel.add(notes, BorderLayout.NORTH);

            User user = AutoAssignDriverSelector.getInstance().getCurrentAutoAssign();

            // Falls back to the logged-in user when no auto-assign user is set.
            driverButton = new CustomButton(user == null ? LoginManager.getInstance().getUser() : user);

            driverButton.setName("driverButton");
            driverButton.setAction(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    changeDriver();
                }
            });
            driverPanel.add(driverButton, BorderLayout.CENTER);

            instructions = new JLabel("Click button to change the driver");
            instructions.setHorizontalTextPosition(SwingConstants.CENTER);
            driverPanel.add(instructions, BorderLayout.SOUTH);
        }

        private void changeDriver() {
            // Shows whatever user the selector returns for assignment.
            driverButton.setData(AutoAssignDriverSelector.getInstance().selectUserToAssign());
        }
    }

}
