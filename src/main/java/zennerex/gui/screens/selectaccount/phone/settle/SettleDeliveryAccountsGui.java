/*
 * Shows one driver's delivered accounts in a scroll pane with running totals. displayAccounts
 * loads the accounts, marks all of them selected in the renderer and computes the item total and
 * the fee total. Each later selection change arrives through gotAccountSelected, which adds or
 * subtracts that account's amounts. setPricesLabel turns the totals and the driver's float into
 * the four values shown beside the fixed captions. cleanUp resets the state for the next driver.
 */
package zennerex.gui.screens.selectaccount.phone.settle;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.HtmlBuilder;
import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.sales.PhoneAccount;
import ordermate.database.users.User;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;

class SettleDeliveryAccountsGui extends JPanel
{ 
    private CustomScrollPane scrollPane;
    private RendererScrollPaneModel model;
    private JLabel driverLabel;
    private JLabel pricesLabel;
    private JLabel numDeliveriesLabel;
    
    /** The current driver whose tab is currently being settled from. */
    private User theDriver;
    
    /** Total of all selected accounts. */
    private Price selectedAccountsTotal = Price.ZERO_DOLLAR;
    /** Total of all selected accounts delivery fees. */
    private Price selectedAccountsFeeTotal = Price.ZERO_DOLLAR;
    
    private DeliveredAccountsRenderer renderer;
        
    public SettleDeliveryAccountsGui()
    {
        renderer = new DeliveredAccountsRenderer();
        model = new RendererScrollPaneModel(renderer, 1, 5);
        scrollPane = new CustomScrollPane(model);
        // Totals follow the renderer's re-emitted signal, which fires only after its selected set
        // has changed.
        renderer.accountSelected.connect(this, "gotAccountSelected");
        driverLabel = new JLabel("");
        driverLabel.setFont(OrderMateTheme.getLargeFont());
        pricesLabel = new JLabel("");
        numDeliveriesLabel = new JLabel("");
        // Fixed captions; pricesLabel beside them supplies the four values in the same order.
        JLabel infoLabel = new JLabel("<html>Total Unsettled Items: <br>Total Unsettled Delivery Fees: <br>Float: <br><h2>Total Cash On Hand: </h2>");
        
        this.setLayout(new GraphPaperLayout(new Dimension(10, 10)));
        
        this.add(driverLabel, new Rectangle(1, 0, 9, 1));
        this.add(scrollPane, new Rectangle(1, 1, 8, 6));
        this.add(infoLabel, new Rectangle(5, 7, 3, 4));
        this.add(pricesLabel, new Rectangle(8, 7, 1, 4));
        this.add(numDeliveriesLabel, new Rectangle(1, 9, 4, 1));
    }
    
    /**
     * Displays the delivered accounts of a driver, all initially selected.
     * 
     * @param accounts the delivered accounts
     * @param driver the driver
     */
    public void displayAccounts(List<PhoneAccount> accounts,User driver)
    {
        double accountTotal = 0.0;
        double feeTotal = 0.0;
        for(PhoneAccount account : accounts)
        {
            // Every account must be both deliverable and delivered, or the whole call fails before
            // any state changes.
            if(!(account.isDeliverable() && account.isDelivered()))
                throw new IllegalArgumentException("All accounts must be delivered!");
            
            accountTotal += account.getDue().doubleValue();
            // A fee counts only for accounts with a positive due. E.g. dues of 20.00 and 0.00,
            // each with a fee of 5.00, give an account total of 20.00 and a fee total of 5.00.
            if(account.getDue().doubleValue() > 0)
            {
                feeTotal += account.getDeliveryFee().doubleValue();
            }
        }
        
        driverLabel.setText("Unsettled Delivery Accounts for " + driver.getName());
        
        //All accounts start out selected
        renderer.setSelectedAccounts(accounts);
        // Selection is set before the objects, so any row set up from these objects finds every
        // account selected.
        model.setObjects(accounts);
        
        // theDriver must be set before setPricesLabel, which reads its float.
        this.theDriver = driver;
        
        selectedAccountsTotal = new Price(accountTotal, 0.01);
        selectedAccountsFeeTotal = new Price(feeTotal, 0.01);
        setPricesLabel();
    }
    
    /**
     * Updates the totals when an account is selected or deselected.
     * 
     * @param account the account
     * @param selected whether it is now selected
     */
    public void gotAccountSelected(PhoneAccount account, final Boolean selected)
    {
        // A null flag is handled as a deselect. The fee rule matches displayAccounts and reads the
        // account's due at the time of the click.
        if(selected != null && selected)
        {
            selectedAccountsTotal = selectedAccountsTotal.add(account.getDue());
            if(account.getDue().doubleValue() > 0.0)
            {
                selectedAccountsFeeTotal = selectedAccountsFeeTotal.add(account.getDeliveryFee());
            }
        }
        else
        {
            selectedAccountsTotal = selectedAccountsTotal.subtract(account.getDue());
            if(account.getDue().doubleValue() > 0.0)
            {
                selectedAccountsFeeTotal = selectedAccountsFeeTotal.subtract(account.getDeliveryFee());
            }
        }
        setPricesLabel();
    }
    
    /**
     * Set the prices label text using current selected accounts.
     */
    private void setPricesLabel()
    {
        HtmlBuilder htmlBuilder = new HtmlBuilder();
        // Continuing the example with a float of 50.00, the label shows items 15.00, fees 5.00,
        // float 50.00 and cash on hand 70.00, which is the selected total plus the float.
        htmlBuilder.append(selectedAccountsTotal.subtract(this.selectedAccountsFeeTotal).toString());
        htmlBuilder.appendLineBreak();
        htmlBuilder.append(this.selectedAccountsFeeTotal.toString());
        htmlBuilder.appendLineBreak();
        htmlBuilder.append(this.theDriver.getFloatAmount().toString());
        htmlBuilder.appendLineBreak();
        htmlBuilder.appendTextWithHeading(selectedAccountsTotal.add(this.theDriver.getFloatAmount()).toString(), 2);
        pricesLabel.setText(htmlBuilder.toString());
    }

    /**
     * @return the selectedAccounts
     */
    public Set<PhoneAccount> getSelectedAccounts()
    {
        // The renderer's view is already read-only; wrapping it again does not change what is
        // seen.
        return Collections.unmodifiableSet(renderer.getSelectedAccounts());
    }

    public void cleanUp()
    {
        // Totals return to zero and the renderer drops its selections. theDriver is set again by
        // the next displayAccounts.
        theDriver = null;
        selectedAccountsTotal = Price.ZERO_DOLLAR;
        selectedAccountsFeeTotal = Price.ZERO_DOLLAR;
        renderer.cleanUp();
    }
}
