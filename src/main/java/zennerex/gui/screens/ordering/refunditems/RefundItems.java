/*
 * Runs item refunds for an account through a shared SelectItems screen, through one instance
 * reached by getInstance. startRefund lists all of the account's sellables and preselects those
 * that are already refunds. When the selection returns, items newly selected are refunded by
 * negating their quantity with a refund state chosen in a dialog, and items no longer selected are
 * negated back. The refund state passes through a static field that the two dialog actions write
 * and doRefundQuestionDialog reads back.
 */
package zennerex.gui.screens.ordering.refunditems;

import au.com.ordermate.gui.actions.BasicAction;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.image.IconLoader;

import ca.odell.glazedlists.GlazedLists;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ordermate.database.misc.license.LicenseType;
import ordermate.database.misc.license.PersistentLicenseManager;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesLineItemWrapper;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.signals.Signal;

import org.apache.commons.collections.CollectionUtils;

import zennerex.LoginManager;
import zennerex.gui.screens.ordering.transferitems.selectitems.SelectItems;
import zennerex.guikit.dialogs.Dialogs;

public class RefundItems 
{

	/**
	 * Both signals are set by startRefund, which must run before the selection screen reports
	 * back.
	 */
	private Signal refundDone;
    private Signal back;

    private Account account;
    private final SelectItems itemSelection;
    private List< Sellable > itemList;
    private Set< Sellable > refundedItems;
    
    /**
     * Static and shared: set by the ItemRefunded and ItemRefundedWastage actions, reset and
     * returned by doRefundQuestionDialog.
     */
    private static String selectedRefundState = null;
    
    private SellableWrapperFactory sellableFactory = new SellableWrapperFactory();
    	
	/**
	 * The constructor connects the selection screen's signals once, so each startRefund reuses
	 * those connections.
	 */
	private static final RefundItems instance = new RefundItems();
	 
    public static RefundItems getInstance()
    {
       return instance;
    }
    
    private RefundItems()
	{
    	itemSelection = new SelectItems(true, false);
    	itemSelection.setPreOkCondition(null);
    	
    	
        itemSelection.back.connect( this, "gotBack" );
        itemSelection.items.connect( this, "gotItemList" );
        itemSelection.itemsSplit.connect(this, "gotItemsSplit");
	}
	
    void gotBack()
    {
       back.emit();
    }
    
	/**
    * Start item refunds
    * @param accountToRefundItems The account to use
    * @param done Signal to emit when selection is done
    * @param backSignal Signal to emit when user wants to go to previous step
    */
   public void startRefund(Account accountToRefundItems, Signal done, Signal backSignal)
   {
      this.account = accountToRefundItems;
      this.refundDone = done;
      this.back = backSignal;
      // A new set on each start, so refund state from an earlier account does not carry over.
      this.refundedItems = new HashSet<>();

      List<Sellable> allAccountSellables = sellableFactory.getSellables(account);

      for (Sellable item: allAccountSellables)
      {
          // Items that are already refunds are passed as the preselected set, while the full list
          // is still shown.
          if (item.isRefund())
              refundedItems.add(item);
      }

      itemSelection.startSelection( allAccountSellables, refundedItems );
   }

   void gotItemsSplit(Account forAccount)
   {
      // An account whose items were split is saved straight away.
      forAccount.save();
   }
      
   void gotItemList(Set<Sellable> items)
   {
      itemList = new ArrayList<>(items);

      // Items newly selected become refunds; items no longer selected are made active again
      List<Sellable> newRefunds = ( ArrayList< Sellable > ) CollectionUtils.subtract(itemList, refundedItems);
      // For example, with refundedItems {A} and selection {B}, newRefunds is {B} and newActives is
      // {A}; with selection {A, B}, newRefunds is {B} and newActives is empty.
      List<Sellable> newActives = ( ArrayList< Sellable > ) CollectionUtils.subtract(refundedItems, itemList);

      if ( !newRefunds.isEmpty() )
      {
          // A null item gives the plural wording for the question.
          String refundStateResult = doRefundQuestionDialog(null);

          // If no state was chosen, nothing is changed, including items that were deselected, and
          // refundDone is not emitted.
          if (refundStateResult ==  null) return;

          for ( Sellable sellable : newRefunds )
          {
              // Only line item wrappers are changed; negating turns a quantity of 2 into -2, with
              // the chosen refund state passed along.
              if (sellable instanceof SalesLineItemWrapper)
              {
                  ( ( SalesLineItemWrapper ) sellable )
                          .getSalesLineItem().setQuantity( sellable.getQuantity().negate(), LoginManager.getEventContext(), refundStateResult );
              }
          }
      }

      // Deselected refunds are negated again without a state, so -2 goes back to 2.
      for ( Sellable sellable : newActives )
      {
          if (sellable instanceof SalesLineItemWrapper)
          {
              ( ( SalesLineItemWrapper ) sellable )
              .getSalesLineItem().setQuantity( sellable.getQuantity().negate(), LoginManager.getEventContext() );
          }
      }
      refundDone.emit();
   }


    /**
     * Each option only records its refund state; doRefundQuestionDialog reads it after the dialog
     * call returns.
     */
    public static class ItemRefunded extends BasicAction {
        public ItemRefunded() {
            super("Refund", IconLoader.get("/zennerex/images/money_small.png"));
        }
        public void actionPerformed(ActionEvent e) {
            selectedRefundState = "REFUNDED";
        }
    }

    public static class ItemRefundedWastage extends BasicAction {
        public ItemRefundedWastage() {
            super("Refund (Waste Stock)", IconLoader.get("/zennerex/images/money_small.png"));
        }
        public void actionPerformed(ActionEvent e) {
            selectedRefundState = "REFUNDED_WASTED";
        }
    }
    /**
     * The state is cleared first, so the result is null unless an option sets it; without stock
     * control licensed, no question is shown and the result is always REFUNDED.
     */
    public static String doRefundQuestionDialog(Displayable displayableItem)
    {
        selectedRefundState = null;

       if ( PersistentLicenseManager.getInstance().getBoolean(LicenseType.StockControlEnabled ))
       {
           Dialogs.displayOptionsDialog( (displayableItem==null? "Were the Items Wasted? " : "Was the Item Wasted?") ,
                   (displayableItem==null? "" : "Refunding " + displayableItem),
                   GlazedLists.eventListOf(new BasicAction[] {

                           new RefundItems.ItemRefunded(),
                           new RefundItems.ItemRefundedWastage()})

                           , true);
       }else{
           selectedRefundState = "REFUNDED";
       }

       return selectedRefundState;
    }
}
