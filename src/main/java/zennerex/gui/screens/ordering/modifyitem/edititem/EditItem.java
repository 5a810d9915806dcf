/*
 * Drives the screen for editing one order line, either a single item or a combo, on a given
 * account. Callers start it with startEditItem or startEditComboItem, which fill the panel and
 * then share startEditLineItem to store the line and account that every later handler works on.
 * Panel and nav-bar signals are wired in the constructor to the got* handlers, which open dialogs,
 * change the line (quantity, seat, notes, price level, refund state, combo breakup) and refresh
 * the panel. Leaving through back or ok, or breaking a combo, emits doneItem, and component clicks
 * are passed on as componentSelected.
 */
package zennerex.gui.screens.ordering.modifyitem.edititem;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.finance.CreditLimited;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesItemQuantity;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesLineItemHelper;
import ordermate.database.sales.TableAccount;
import ordermate.database.sales.customer.assignment.CustomerAssignmentHelper;
import ordermate.gui.ordering.OrderComboHelper;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.screens.ordering.modifyitem.PriceLevelSelector;
import zennerex.gui.screens.ordering.modifyitem.editprice.EditPrice;
import zennerex.gui.screens.ordering.refunditems.RefundItems;
import zennerex.gui.screens.payment.transactions.CreditLimitPanel;
import zennerex.gui.screens.selectaccount.table.CoversHelper;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class EditItem extends AbstractScreen
{
   private EditItemPanel gui;
   private EditItemNav navPanel;
   private EditPrice editPriceScreen;
   
   /**
    * Set by startEditLineItem and read by every handler, so no handler may run before a start
    * method has been called.
    */
   private SalesLineItem currentItem;
   private Account currentAccount;
   
   /**
    * Emitted by gotDone, which handles both back and ok and also runs after a combo is broken.
    */
   public Signal doneItem = Signals.createSignal();
   public Signal componentSelected = Signals.createSignal(Displayable.class ,"theItem");
   public Signal price = Signals.createSignal(SalesItem.class, "item");
   public Signal seat = Signals.createSignal(SalesItem.class, "item");
   
   public EditItem()
   {
      super();
      
      this.gui = new EditItemPanel();
      this.navPanel = new EditItemNav();
      
      this.gui.componentSelected.connect(this, "gotComponent");
      this.gui.quantity.connect(this, "gotQuantity");
      this.gui.price.connect(this, "gotPrice");
      this.gui.seat.connect(this, "gotSeat");
      this.gui.priceLevel.connect(this, "gotPriceLevel");
      this.gui.refund.connect(this, "gotRefund");
      
      // Back and OK end editing the same way; neither rolls anything back, because each handler
      // writes its change to the line as soon as it is made.
      this.navPanel.back.connect(this, "gotDone");
      this.navPanel.ok.connect(this, "gotDone");
      this.navPanel.notes.connect(this, "gotNotes");
      this.navPanel.breakCombo.connect(this, "gotBreakCombo");
      
      // One price editor is built here and reused for every line edited on this screen.
      this.editPriceScreen = new EditPrice();

   }
   
   /**
    * The fields are stored first because updatePrice and all the handlers read them. The quantity
    * button shows only when the line is modifiable in the current login event context, notes are
    * enabled only for lines not yet persisted, and the refund text follows the state of the line's
    * last quantity record. It ends by displaying the screen.
    */
   private void startEditLineItem(SalesLineItem editItem, Account theAccount)
   {
       this.currentItem = editItem;
       this.currentAccount = theAccount;
      
       
       this.gui.setQuantityVisible(editItem.isModifiable(LoginManager.getEventContext()));
       
       this.gui.setSeat(editItem.getSeat());
       
       this.gui.setRefundText(SalesLineItemHelper.getLastSalesItemQuantity(editItem).getItemState());
       this.gui.setRefundButtonStatus(editItem);
       updatePrice();
       
       this.navPanel.setNotesEnabled(!editItem.isPersistent());
       
       this.navPanel.setBreakComboVisible(this.currentItem instanceof SalesCombo);
       
       this.display();
   }
   
   
   public void startEditItem(SalesItem editItem, Account account)
   {
      this.gui.setConstituents(editItem.getQuantity(), editItem.getLabel(), 
         editItem.getComponentList(), hasManyPriceLevels((List) editItem.getComponentList()));
      
      // This must follow setConstituents, whose reset hides the seat button. Seats show only when
      // both the account and this terminal use seat numbers.
      this.gui.setSeatVisible(account.usesSeatNums() && Terminal.getLocalHost().getSeatNums());
      
      
      this.gui.setPriceVisible(true);
      this.navPanel.setNotesVisible(true);
          
      this.startEditLineItem(editItem, account);      
   }
   
   public void startEditComboItem(SalesCombo editCombo, Account account)
   {
      // The combo's items are copied into a new list, so sorting by sequence leaves the combo's
      // own collection untouched.
      List<SalesItem> salesItemList = new ArrayList(editCombo.getSalesItems());
      salesItemList.sort(SalesItem.getSortBySequenceComparator());
      
      this.gui.setConstituents(editCombo.getQuantity(), editCombo.getLabel(), 
         salesItemList, hasManyPriceLevels((salesItemList)));
         
      this.gui.setPriceVisible(true);
      this.navPanel.setNotesVisible(false);
          
      this.gui.setSeatVisible(account.usesSeatNums() && Terminal.getLocalHost().getSeatNums());
      
      this.navPanel.setBreakComboVisible(true);
      this.startEditLineItem(editCombo, account);
   }
   
   
   
   /**
    * Returns true when any unit has more than one price. A SalesComponent in the list is checked
    * on its own unit, a SalesItem through each of its components, and any other object is skipped.
    * An empty list gives false. For example, a combo whose drink item has a component unit priced
    * at two levels returns true, which shows the price-level button.
    */
   private boolean hasManyPriceLevels(List components)
   {  
      boolean levelsAvailable = false;
      for(Object nextComponent : components)
      {
         if(!(nextComponent instanceof SalesComponent))
         {  
            if(nextComponent instanceof SalesItem)
            {  
               
               for(SalesComponent subComp : ((SalesItem) nextComponent).getComponentList())
               {  
                  if(subComp.getUnit().getPrices().size() > 1 )
                  {
                     levelsAvailable = true;
                     break;
                  }
               }
            }
            
            continue;
         }
         
         if(((SalesComponent) nextComponent).getUnit().getPrices().size() > 1 )
         {
            levelsAvailable = true;
            break;
         }
      }
      
      return levelsAvailable;
   }


   
   
   //gotChanged quantity
   void gotQuantity()
   {
      // Kept so that a combo set to zero can fall back to it below.
      SalesQuantity oldQuantity = currentItem.getQuantity();
      boolean isRefund = currentItem.isRefund();
      
      // Refund lines hold negative quantities, and the dialog shows and takes the positive amount.
      // For example, a stored -2 opens as 2, and an entry of 3 is saved as -3.
      BigDecimal currentQty = isRefund 
      ? currentItem.getQuantity().negate().getValue()
      : currentItem.getQuantity().getValue();
        
      String unitStr = Internationalization.getLiteralFor("QUANTITY")+":";
      if(isRefund)
      {
         unitStr+="-";
      }
      
      BigDecimal newAmount = null;
      
      if(SystemProperty.getInstance().isFractionalQtys())
      {
         newAmount = Dialogs.getBigDecimal(unitStr, 
                  currentQty, 
                     SystemProperty.getInstance().getMaxNumbFigures(),
                  true,"");
      }
      else
      {
         // Integer.MIN_VALUE is taken as no entry; newAmount then stays null and the method
         // returns with nothing changed.
         int value = Dialogs.getInteger(unitStr, currentQty.intValue());
         if(value > Integer.MIN_VALUE)
         {
            newAmount=new BigDecimal(value);
         }
      }
      
      if(newAmount == null)
      {
         return;
      }
      
      
      SalesQuantity newQuantity = isRefund?new SalesQuantity(newAmount.negate()):new SalesQuantity(newAmount);
      
      //oversell checking.
      //a negative quantity indicates additional refund which is ok
      if(newQuantity.greaterThan(0L) && currentAccount instanceof CreditLimited )
      {            
         // Only the increase is checked. With 5.00 per item, a current price of 10.00 and a new
         // amount of 3, the new price is 15.00, and the delta of 5.00 is what must fit within the
         // credit limit.
         Price newPrice = this.currentItem.getPricePerItem().multiply(newAmount.doubleValue());
         Price delta = newPrice.subtract(this.currentItem.getPrice());
         if(!checkOversell(delta))
         {
            return;
         }
      }
      
      // A combo cannot be set to zero here; it keeps its old quantity, and setQuantity is still
      // called with that value.
      if(newQuantity.equals(0L) && currentItem instanceof SalesCombo)
      {
    	  newQuantity= oldQuantity;
      }
      
      currentItem.setQuantity(newQuantity, LoginManager.getEventContext());
      
      this.gui.setQuantity(newQuantity);
      this.gui.setPrice(this.currentItem.getPricePerItem().multiply(newQuantity));
      // The constituent buttons are rebuilt with the new quantity, sorted the same way as in
      // startEditComboItem.
      if(this.currentItem instanceof SalesCombo)
      {
         List<SalesItem> sortedItems = new ArrayList(currentItem.getSalesItems());
         sortedItems.sort(SalesItem.getSortBySequenceComparator());
         this.gui.setConstituents(newQuantity, currentItem.getLabel(), 
            sortedItems, hasManyPriceLevels(sortedItems));
      }
   }
   
   void gotComponent(Displayable theComponent)
   {
      componentSelected.emit(theComponent);
   }
       
   void gotDone()
   {
      doneItem.emit();
   }
   
   
   void gotPrice()
   {
      // After start returns, the price button and the base-price label are refreshed from the
      // line.
      this.editPriceScreen.start(this.currentItem);
      this.gui.setPrice(currentItem.getItemLevelPrice());
      updatePrice();
   }
   
   
   void gotSeat()
   {
      String text = CoversHelper.getCorrectCoverLiteral();

      // Integer.MIN_VALUE means no number was entered, and nothing changes.
      int newSeat = Dialogs.getInteger(text+" #");
      
      if(newSeat != Integer.MIN_VALUE)
      {
         // A seat above the account's seat count shows an error dialog and leaves the line as it
         // was.
         if(newSeat > CoversHelper.getValueForSeats(currentAccount))
         {            
            String dialogTitle = Internationalization.getLiteralFor("INVALID_SEAT_NUMBER")+"!";
            String dialogText = Internationalization.getLiteralFor("THERE_IS_NO_SEAT_NUMBER")+" "+newSeat+" "
               +Internationalization.getLiteralFor("FOR_THIS_TABLE")+".";
            dialogTitle = CoversHelper.amendLiteral(dialogTitle);
            dialogText = CoversHelper.amendLiteral(dialogText);
            
            Dialogs.displayOkDialog(dialogText, dialogTitle);            
         }
         else
         {
            currentItem.setSeat(newSeat);
            this.gui.setSeat(newSeat);
            
            // A new seat can bring a new customer when customers are assigned per seat.
            reassignCustomer(newSeat);
         }
         
      }
      
   }
    
    void gotNotes()
    {
        String notes = null;
        // Existing notes prefill the dialog.
        if(currentItem.hasNotes())
        {
            notes = Dialogs.getString(
                Internationalization.getLiteralFor("NOTES")+":", currentItem.getNotes());
        }
        else
        {
            notes = Dialogs.getString(
                Internationalization.getLiteralFor("NOTES")+":");
        }
       
      // "\0" is returned when the dialog is cancelled
      if(!notes.equals("\0"))
      {   
         currentItem.setNotes(notes);
      }
      
    }
    
    public JComponent getMainArea()
   {
      return gui;
   }
   
   public NavBar getNavBar()
   {
      return navPanel;
   }

   void gotPriceLevel()
   {
        // The selector picks and applies the level, with the login event and the account as
        // trigger context; the shown price is refreshed afterwards.
        PriceLevelSelector.getInstance().doPriceLevel(this.currentItem, 
            new TriggerActivationContext(LoginManager.getEventContext(),currentAccount));
        updatePrice();
   }
    
   
   void gotBreakCombo()
   {
      if( this.currentItem instanceof SalesCombo )
      {  
         // Replaces the combo on the account, using this terminal and the logged-in user, then
         // closes the screen because the edited combo has been replaced.
         new OrderComboHelper(new ZennerexGuiHandler()).replaceCombo(currentAccount, (SalesCombo) this.currentItem, Terminal.getLocalHost(), LoginManager.getInstance().getUser());
         this.gotDone();
      } 
      else if (Config.isDebuging())
      {
         // A plain item reaching this point fails loudly only in the debug configuration;
         // otherwise the call is logged and ignored.
         throw new IllegalStateException("Cannot call break combo when editing an item");
      }
      else
      {
         ZenneRex.LOG.warn("Call to break combo from edit item screen when NOT editing a combo");
      }
   }
   
   /**
    * Takes the price increase, not the full price. Returns true for accounts without a credit
    * limit, or when the increase stays within the limit; otherwise the credit-limit dialog decides
    * and its answer is returned.
    */
   private boolean checkOversell(Price newPriceOfItem)
   {  Account account = this.currentAccount;
      if(account!=null && account instanceof CreditLimited )
      {  
         final CreditLimited theAccount = (CreditLimited)account; 
      
         if(  theAccount.exceedsCreditLimit( newPriceOfItem ) )
         { 
            return CreditLimitPanel.doCreditLimitDialog(theAccount, newPriceOfItem,  
                 account.getLabel(), true);
         }
      }
      return true;
   }
   
//NEW REFUND
  void gotRefund()
   { String dialogResult = null;
      //IF NOT ALREADY REFUNDED
      //IF ALREADY REFUNDED IT MUST REVERSE IT
      if( !this.currentItem.isRefund() )
      {
         // A null answer means the question was declined, and the line is left as it is.
         dialogResult = RefundItems.doRefundQuestionDialog(this.currentItem);
      }
      else
      {
         // An already refunded line is set back to ACTIVE, which reverses the refund.
         dialogResult = "ACTIVE";
      }
      if(dialogResult != null)
      {
          this.currentItem.markAsQuickRefunded(LoginManager.getEventContext(),dialogResult);    
      }
      // These refreshes run even when the refund question was declined.
      this.updatePrice();
      this.updateRefundButton();
      this.gui.setQuantity(this.currentItem.getQuantity());
      this.display();
   }
   
   private void updatePrice()
   {
      // The base-price line appears only while the enforce-base-prices property is on.
      Price itemLevelPrice = currentItem.getItemLevelPrice();
      gui.setPrice(itemLevelPrice);
      if (SystemProperty.getInstance().isEnforceBasePricesEnabled())
      {
         gui.showBasePriceNotification(currentItem.getBasePrice());
      }
      else
      {
         gui.hideBasePriceNotification();
      }
   }
   
   private void updateRefundButton()
   {
      // A refunded line shows the state of its last quantity record, which picks between the two
      // reverse-refund texts.
      if( this.currentItem.isRefund() )
      {
          SalesItemQuantity mostRecentQuantity = SalesLineItemHelper.getLastSalesItemQuantity(this.currentItem);
          this.gui.setRefundText(mostRecentQuantity.getItemState());
      }
      else
      {
         this.gui.setRefundText("ACTIVE");
      }
      this.gui.setRefundButtonStatus(this.currentItem);
   }
   
   private void reassignCustomer(int targetSeat)
   {
      // When customers are assigned per seat, the account is treated as a table account, and the
      // line takes the customer sitting at the new seat.
      if (new CustomerAssignmentHelper().isAssignmentPerSeat(currentAccount))
      {
         TableAccount tableAcc = (TableAccount) currentAccount;
         Customer customer = tableAcc.getCustomerForSeat(targetSeat);
         currentItem.setCustomer(customer);
      }
   }
}
