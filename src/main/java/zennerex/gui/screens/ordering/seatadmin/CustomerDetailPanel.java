/*
 * Shows one customer's name, category, loyalty points, card number, tenure and note as a
 * fixed-size column of six labels in the theme's medium font, and setCustomer fills them through
 * CustomerDetailHelper.
 */
package zennerex.gui.screens.ordering.seatadmin;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.sales.Customer;
import ordermate.database.sales.customer.CustomerDetailHelper;
import ordermate.gui.themes.OrderMateTheme;

class CustomerDetailPanel extends JPanel
{
    private final JLabel customerName;
    private final JLabel categoryName;
    private final JLabel loyaltyPoints;
    private final JLabel cardNumber;
    private final JLabel customerTenure;
    private final JLabel customerNote;

    CustomerDetailPanel()
    {
        // Axis 1 stacks the labels top to bottom.
        setLayout(new BoxLayout(this, 1));
        setPreferredSize(new Dimension(300, 200));

        add(this.customerName = new JLabel());
        add(this.categoryName = new JLabel());
        add(this.loyaltyPoints = new JLabel());
        add(this.cardNumber = new JLabel());
        add(this.customerTenure = new JLabel());
        add(this.customerNote = new JLabel());
        // Runs after all six labels are added, so every one of them gets the font.
        for (Component comp : getComponents())
            comp.setFont(OrderMateTheme.getMediumFont());
    }

    void setCustomer(Customer customer)
    {
        // SeatAdmin passes null when a seat is cleared, so the helper's texts for a null customer
        // are what an empty seat shows.
        CustomerDetailHelper helper = new CustomerDetailHelper(customer);
        this.customerName.setText(helper.getName());
        this.categoryName.setText(helper.getCategory());
        this.loyaltyPoints.setText(helper.getPoints());
        this.cardNumber.setText(helper.getCardID());
        this.customerTenure.setText(helper.getTenure());
        this.customerNote.setText(helper.getComment());
    }
}
