/*
 * Shows the top band of the ordering screen: an account label above a customer line, both centred
 * over a transparent image panel. OrderingPanel creates it, styles it through applyCustomerDisplay
 * and refreshes its text through setAccount whenever the shown account changes.
 */
package zennerex.gui.customerdisplay.ordering;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.customerdisplay.OrderCustomerDisplay;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;

import zennerex.gui.customerdisplay.advertising.ImagedPanel;

class OrderingHeaderPanel extends ImagedPanel {


    private static final int TOP_PAD = 5;
    private static final int BOTTOM_PAD = 5;

    private static final int LEFT_PAD = 5;
    private static final int RIGHT_PAD = 5;
    private JLabel customerLabel;
    private JLabel headerLabel;

    OrderingHeaderPanel() {
        // Starts with no background image; OrderingPanel sets one later from the display settings,
        // and the transparency lets that image or the parent show through.
        super(null);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(null);
        setOpaque(false);
        customerLabel = new JLabel();
        headerLabel = new JLabel();
        headerLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        customerLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(headerLabel);
        add(customerLabel);
        setBorder(new EmptyBorder(new Insets(TOP_PAD, LEFT_PAD, BOTTOM_PAD, RIGHT_PAD)));



    }

    void setAccount(Account theAccount) {
        if (theAccount == null) {
            // A single space rather than empty text keeps each label one text line tall, so the
            // band does not collapse when no account is shown.
            headerLabel.setText(" ");
            customerLabel.setText(" ");
        } else {
            headerLabel.setText(theAccount.getLabel());
            if (theAccount.getCustomer() != null) {
                Customer customer = theAccount.getCustomer();
                // Points appear only when all three hold: the customer has a category, that
                // category enables loyalty points, and loyalty is on system-wide. For example, a
                // first name of Sam with 120 points gives "Sam - Points:120".
                if (customer.getCategory() != null && customer.getCategory().isLoyaltyPointsEnabled() && SystemProperty.getInstance().isLoyaltyEnabled()) {
                    StringBuilder SB = new StringBuilder(customer.getFirstName());
                    SB.append(" - ").append("Points:").append(customer.getLoyaltyPoints());
                    customerLabel.setText(SB.toString());
                } else {
                    customerLabel.setText(customer.getFirstName());
                }
            } else {
                customerLabel.setText(" ");
            }
        }
    }

    void applyCustomerDisplay(OrderCustomerDisplay theDisplay) {
        customerLabel.setFont(theDisplay.getHeaderAttributes().generateFont());
        headerLabel.setFont(theDisplay.getHeaderAttributes().generateFont());
        customerLabel.setForeground(theDisplay.getHeaderAttributes().getColour());
        headerLabel.setForeground(theDisplay.getHeaderAttributes().getColour());
        // The header sits in the NORTH of a BorderLayout, which stretches it to full width, so
        // only the height from the display settings takes effect and the width of 20 is
        // overridden.
        setPreferredSize(new Dimension(20, theDisplay.getOrderHeaderHeight()));

    }

}
