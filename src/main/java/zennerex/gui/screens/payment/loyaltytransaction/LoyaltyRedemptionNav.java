/*
 * Builds the top bar of the loyalty redemption screen: a back button on the left, an OK button on
 * the right, and a titled grid in the centre showing the customer and the points available, used
 * and remaining. The owner calls setDetails after each change to refresh the figures. Until then
 * every amount shows 0 and the customer shows None.
 */
package zennerex.gui.screens.payment.loyaltytransaction;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.sales.Customer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

class LoyaltyRedemptionNav extends NavBar
{
    private JLabel customerLabel;
    private JLabel available;
    private JLabel used;
    private JLabel remaining;
    private JLabel availableAmount;
    private JLabel usedAmount;
    private JLabel remainingAmount;
    public final Signal addItems = Signals.createSignal();

    public LoyaltyRedemptionNav()
    {
        setupComponents();
    }

    private void setupComponents()
    {
        JComponent infoPanel = makeInfoPanel();
        addLeft(getBackButton());
        add(infoPanel, "Center");
        addRight(getOkButton());
    }


    private JComponent makeInfoPanel()
    {
        JPanel informationPanel = new JPanel();
        // Four rows of label and value pairs, filled row by row in the add order below: customer,
        // available, used, then remaining.
        informationPanel.setLayout(new GridLayout(4, 2, 5, 5));
        informationPanel.setBorder(BorderFactory.createTitledBorder("Loyalty Points:"));
        available = new JLabel("Points available");
        used = new JLabel("Points used");
        remaining = new JLabel("Points remaining");

        remaining.setForeground(Color.RED);

        availableAmount = new JLabel("0");

        usedAmount = new JLabel("0");

        remainingAmount = new JLabel("0");
        remainingAmount.setForeground(Color.RED);
        usedAmount.setName("used_Amount");
        remainingAmount.setName("remaining_Amount");
        informationPanel.add(new JLabel("Customer"));
        informationPanel.add(customerLabel = new JLabel("None"));
        informationPanel.add(available);
        informationPanel.add(availableAmount);
        informationPanel.add(used);
        informationPanel.add(usedAmount);
        informationPanel.add(remaining);
        informationPanel.add(remainingAmount);

        return informationPanel;
    }

    /**
     * Remaining is derived, not passed in: for example, 120 available and 50 used shows 70. The
     * customer must be non-null, because its name is read directly.
     */
    public void setDetails(Customer customer, int availablePoints, int usedPoints)
    {
        customerLabel.setText(customer.getNameAndTitle());
        availableAmount.setText(Integer.toString(availablePoints));
        usedAmount.setText(Integer.toString(usedPoints));
        remainingAmount.setText(Integer.toString(availablePoints - usedPoints));
    }
}
