/*
 * Shows one delivered phone account as a single row: a check box for selection, the account's
 * creation time, customer and driver text, and the total with a payment icon. setAccount fills the
 * row from an account and a selection state supplied by the caller. A user click on the check box
 * emits accountSelected with whatever account setAccount last stored and the box's new state.
 * DeliveredAccountsRenderer connects to that signal to keep its selected set and totals in step.
 */
package zennerex.gui.screens.selectaccount.phone.settle;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.HtmlBuilder;
import au.com.ordermate.util.StringUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.sales.Customer;
import ordermate.database.sales.Delivery;
import ordermate.database.sales.PhoneAccount;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;
import zennerex.guikit.HtmlText;

public class DeliveredAccountPanel extends JPanel
{
    /**
     * Account currently shown, or null after setAccount(null). The check box listener reads it at
     * click time, so it must match the row on display.
     */
    private PhoneAccount account;
    private JLabel itemLabel;
    private JLabel priceLabel;
    private JLabel deliveryLabel;
    private JCheckBox selectedCheck;
    
    /** Account selected signal **/
    public final Signal<PhoneAccount, Boolean, ?, ?, ?> accountSelected = Signals.createSignal(PhoneAccount.class, "account", Boolean.class, "selected");
    
    public DeliveredAccountPanel()
    {
        // Grid of 25 columns by one row: the check box takes columns 0-2, the time 3-5, the
        // customer text 6-18 and the price 20-23, leaving columns 19 and 24 empty.
        this.setLayout(new GraphPaperLayout(25, 1));
        
        initSelectedCheck();
        deliveryLabel = new JLabel();
        itemLabel = new JLabel();
        priceLabel = new JLabel();
        priceLabel.setHorizontalAlignment(SwingConstants.CENTER);
        priceLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        
        this.add(selectedCheck, new Rectangle(0, 0, 3, 1));
        this.add(deliveryLabel, new Rectangle(3, 0, 3, 1));
        this.add(itemLabel, new Rectangle(6, 0, 13, 1));
        this.add(priceLabel, new Rectangle(20, 0, 4, 1));
    }
    
    private void initSelectedCheck()
    {
        selectedCheck = new JCheckBox();
        OrderMateTheme.setupTransparentButton(selectedCheck);
        selectedCheck.setIcon(IconLoader.get("/zennerex/images/cancel32.png"));
        selectedCheck.setSelectedIcon(IconLoader.get("/zennerex/images/ok32.png"));
        // Swing fires ActionListener on user clicks, not on setSelected, so updateSelectedCheck
        // refreshing the box never emits the signal. isSelected here already holds the state after
        // the click.
        selectedCheck.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                accountSelected.emit(account, selectedCheck.isSelected());
            }
        });
    }

    public PhoneAccount getAccount()
    {
        return account;
    }

    public void setAccount(PhoneAccount anAccount, boolean selected)
    {  
        this.account = anAccount;
        
        // With no account, only the three labels are blanked. The method returns before the check
        // box and icon steps, which need a non-null account.
        if(account == null)
        {
            deliveryLabel.setText("");
            itemLabel.setText("");
            priceLabel.setText("");
            return;
        }
        
        updateSelectedCheck(selected);
        deliveryLabel.setText("<html><b><font color=\"#ff0000\">" + DateTimeUtils.getSimpleTimeFormat().format(account.getCreationDateTime()) + "</font></b></h3><html>");
        deliveryLabel.setForeground(account.getBackgroundColor());
        itemLabel.setText(getDeliveryItemText(account));
        priceLabel.setText(account.getTotal().toString());
        priceLabel.setBackground(account.getBackgroundColor());
        priceLabel.setOpaque(true);
        // For accounts paid with money, the icon comes from the first finance transaction's icon
        // path. Otherwise it is cleared, so an earlier account's icon does not stay when the panel
        // is set up again.
        if(account.isPaidWithMoney())
        {
            FinanceTransaction tran = account.getFinanceTransactions().get(0);
            priceLabel.setIcon(IconLoader.get(tran.getIcon()));
        }
        else
        {
            priceLabel.setIcon(null);
        }
    }
    
    /**
     * Builds "<name>- <suburb> (<phone>)" from escaped customer fields, e.g. Ann, Kew and 555 give
     * "Ann- Kew (555)". A green "(Driver: ...)" line is added below when the delivery has a
     * non-empty external driver name.
     */
    private String getDeliveryItemText(PhoneAccount account)
    {
        Customer customer = account.getCustomer();
        HtmlBuilder builder = new HtmlBuilder().append(HtmlText.escape(customer.getName())).append("- ").append(HtmlText.escape(customer.getSuburb())).append(" (")
                .append(HtmlText.escape(customer.getPrimaryPhoneNumber())).append(")");
        
        if(account.getDelivery() != null && !StringUtils.isEmpty(account.getDelivery().getExtDriverName()))
        {
            builder.appendLineBreak().appendColor("(Driver: " + account.getDelivery().getExtDriverName() + ")", "green");
        }
        return builder.toString();
    }
    
    /**
     * Sets the check box state; it is only enabled when the delivery driver uses driver tracking.
     * 
     * @param selected whether the account is selected
     */
    private void updateSelectedCheck(boolean selected)
    {
        selectedCheck.setSelected(selected);
        // Names the box from the account ID, e.g. ID 42 gives "42selectedCheck".
        selectedCheck.setName(account.getID() + "selectedCheck");
        
        Delivery delivery = account.getDelivery();
        
        // Selection can only be changed when the delivery, its driver and that driver's tracking
        // are all present. Otherwise the box still shows its state but is disabled.
        if(delivery != null && delivery.getDriver() != null && delivery.getDriver().getDriverTracking() != null)
        {
            selectedCheck.setEnabled(true);
        }
        else
        {
            selectedCheck.setEnabled(false); 
        }
    }
}
