package zennerex.gui.screens.payment.transactions;

import au.com.ordermate.util.Price;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;

/**
 * Little wrapper class to house the logic regarding working out if the warning 
 * should or shouldn't be displayed. It also creates and defines the panel that 
 * will be displayed to the user.
 */

public class LoyaltyRefundWarningHelper
{

  private ItemGroup itemGroup = null;

  public LoyaltyRefundWarningHelper(ItemGroup itemGroup)
  {
    this.itemGroup = itemGroup;
  }

  private ItemGroup getItemGroup()
  {
    return itemGroup;
  }

  /**
   * A warning is needed only when all of these hold: loyalty is enabled, a customer is attached, a
   * positive payment covers a zero-quantity line with a component that adds loyalty, and some
   * transaction on the group was paid at a negative amount.
   */
  public boolean isLoyaltyRefundWarningRequired()
  {
    boolean hasRefund = false;
    boolean hasLoyaltyEarn = false;

    //If Loyalty is enabled and a customer is attached
    if(SystemProperty.getInstance().isLoyaltyEnabled() && getItemGroup().getCustomer() != null)
    {
      //Loop through all finance transacitons to make sure we have a positive payment
      for(FinanceTransaction tran : getItemGroup().getFinanceTransactions())
      {
        if(tran.getPaid().greaterThan(Price.ZERO_DOLLAR))
        {
          //now loop through all zero-quantity sales items and see if there are any with a value in the loyalty field
          for(SalesLineItem item : getItemGroup().getItemHelper().getItemsForTransaction(tran))
          {
            // Only zero-quantity lines are checked for loyalty, matching getLoyaltyForAccount.
            if(item.getQuantity().equals(0L))
            {
              //iterate over each sales item
              for(SalesItem sItem : item.getSalesItems())
              {
                //Cycle through the all components of the menu item
                for(SalesComponent comp : sItem.getComponentList())
                {
                  if(comp.getMenuLoyaltyAdd() > 0)
                  {
                    hasLoyaltyEarn = true;
                  }
                }
              }
            }
          }
        }
      }

      // The refund check scans every transaction, not only those scanned above.
      for(FinanceTransaction trans : getItemGroup().getFinanceTransactions())
      {
        if(trans.getPaid().lessThan(Price.ZERO_DOLLAR))
        {
          hasRefund = true;
        }
      }
    }

    return (hasRefund && hasLoyaltyEarn);
  }

  public JComponent createLoyaltyRefundWarningPanel()
  {
    JPanel toReturn = new JPanel();
    toReturn.setLayout(new BoxLayout(toReturn, BoxLayout.Y_AXIS));
    // This assumes a customer is attached, otherwise getName fails. isLoyaltyRefundWarningRequired
    // being true guarantees one.
    toReturn.add(new JLabel("<html>" + getItemGroup().getCustomer().getName() + " earned " + getLoyaltyForAccount() + 
      " point(s) on this account.</html>"));
    toReturn.add(new JLabel("Refunding it will remove these points."));
    toReturn.add(new JLabel("<html><br></html>"));
    JLabel currentBalance = new JLabel("<html>Current Points Balance: " + getCurrentLoyaltyForCustomer() + "</html>");
    currentBalance.setHorizontalAlignment(SwingConstants.CENTER);
    toReturn.add(currentBalance);
    toReturn.add(new JLabel("<html><br></html>"));
    JLabel postRefundBalance = new JLabel("<html>After Refund Balance: " + calculatePostRefundLoyaltyBalance() + "</html>");
    postRefundBalance.setHorizontalAlignment(SwingConstants.CENTER);
    toReturn.add(postRefundBalance);
    return toReturn;
  }

  public int calculatePostRefundLoyaltyBalance()
  {
    // The result can be negative. For example, a balance of 10 with 15 points earned on the
    // account gives -5.
    return getCurrentLoyaltyForCustomer() - getLoyaltyForAccount();
  }

  public int getCurrentLoyaltyForCustomer()
  {
    return getItemGroup().getCustomer().getLoyaltyPoints();
  }

  /**
   * This sums each component's loyalty add times its sales item's ACTIVE quantity, over
   * non-deleted zero-quantity lines only. For example, two components adding 2 and 1 on an item
   * with active quantity 3 give 9.
   */
  public int getLoyaltyForAccount()
  {
    int toReturn = 0;

    for(SalesLineItem sLItem : getItemGroup().getAccount().getAllItemsExcDeleted())
    {
      //if quantity is zero
      if(sLItem.getQuantity().equals(0L))
      {
        //cycle through all items
        for(SalesItem sItem : sLItem.getSalesItems())
        {
          //cycle through the components of those menu items
          for(SalesComponent currentComponent : sItem.getComponentList())
          {
            // The quantity belongs to the sales item, so every component of that item is
            // multiplied by the same number.
            int purchasedQty = sItem.getQuantity("ACTIVE").getValue().intValue();
            toReturn += (currentComponent.getMenuLoyaltyAdd() * purchasedQty);
          }
        }
      }
    }
    return toReturn;
  } 
}
