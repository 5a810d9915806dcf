/*
 * Lets a user attach a swiped card ID, a loyalty point balance and an account-level discount to a
 * customer. Edits are held in fields until OK writes them. start copies the customer's current
 * values into those fields, and show pushes them into AddCardPanel and turns scanning on. The
 * panel's signals, card swipes from the input adapter and the discount picker's
 * gotSelectAdjustment callback then change the fields. gotOk takes a transferred card from its
 * previous owner, sends a changed point balance through head office, saves the customer and emits
 * back, while a separate path resets the customer's portal password at head office and prints it.
 */
package zennerex.gui.screens.customer.add.addcard;

import au.com.ordermate.util.Price;

import com.sun.jersey.api.client.WebResource;

import java.util.Collection;
import java.util.Collections;

import javax.swing.JComponent;

import ordermate.OrderMate;
import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.PriceAdjustmentLevel;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.HOConfig;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.LoyaltyType;
import ordermate.database.sales.Customer;
import ordermate.database.sales.loyalty.LoyaltyPointAdministrator;
import ordermate.database.web.CustomerWebInfo;
import ordermate.hom.synchronisation.LocalIdTranslator;
import ordermate.integration.jaxb.customerportal.CustomerPortalResult;
import ordermate.integration.webservice.RestHelper;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.screens.payment.selectadjustment.SelectPriceAdjustment;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class AddCard extends AbstractScreen {

  private AddCardPanel gui;
  private NavBar nav;
  private Customer currentCustomer;
  /**
   * True only between startScan and stopScan; while false, gotScanString ignores swiped card data.
   */
  private boolean scan;
  /**
   * Edited balance; in DOLLARS loyalty mode it holds cents, so 1250 stands for 12.50.
   */
  private int points;
  private String cardID;
  private InventoryPriceAdjustment discount;
  private SelectPriceAdjustment adjustmentScreen;
  /**
   * Customer whose card was scanned and accepted for transfer; the card is taken from them only in
   * gotOk, and only if cardID still matches theirs at that point.
   */
  private Customer previousCardOwner;

  public final Signal back = Signals.createSignal();

  public AddCard() {
    gui = new AddCardPanel();
    gui.points.connect(this, "gotEnterPoints");
    gui.syncPoints.connect(this, "gotSyncPoints");
    gui.discount.connect(this, "gotDiscount");
    gui.clearDiscount.connect(this, "gotClearDiscount");
    gui.clearCard.connect(this, "gotClearCard");
    gui.resetPortalPwdSignal.connect(this, "gotResetPortalPassword");
    
    adjustmentScreen = new SelectPriceAdjustment(false);
    adjustmentScreen.addAdjustment.connect(this, "gotSelectAdjustment");
    // Backing out of the discount picker re-shows this screen, which also turns scanning back on.
    adjustmentScreen.back.connect(this, "show");

    nav = new NavBar();
    nav.back.connect(this, "back");
    nav.ok.connect(this, "gotOk");
    nav.cancel.connect(this, "back");
    nav.addLeft(nav.getBackButton());
    nav.addRight(nav.getOkButton());
    nav.addRight(nav.getCancelButton());

    // Scanning starts off; show turns it on each time the screen is displayed.
    stopScan();
    if (ZenneRexInputAdapter.getInstance() != null) {
      ZenneRexInputAdapter.getInstance().swipecardInput.connect(this, "gotScanString");
    } else {
      ZenneRex.LOG.error("Could not obtain a InputAdapter instance.");
    }
  }

  /**
   * Must run before the screen is shown, since the handlers read currentCustomer; it also drops
   * any pending card transfer left from an earlier visit.
   */
  public void start(final Customer currentCust) {
    this.currentCustomer = currentCust;
    this.points = currentCustomer.getLoyaltyPoints();
    this.cardID = currentCustomer.getCardID();
    this.discount = currentCustomer.getPriceAdjustment();
    this.previousCardOwner = null;
    show();
  }

  /**
   * OK, cancel and the nav back button all come through here, so each of them turns scanning off
   * before listeners of back run.
   */
  private void back() {
    stopScan();
    back.emit();
  }

  public void gotOk() {
    // A cleared card becomes an empty string, so the customer is saved with no card.
    if (cardID == null) cardID = "";
    // remove card from old customer
    if (previousCardOwner != null && cardID.equals(previousCardOwner.getCardID())) {
      previousCardOwner.setCardID("");
      previousCardOwner.save();
    }
    previousCardOwner = null;
    currentCustomer.setCardID(cardID);
    currentCustomer.setPriceAdjustment(discount);
    LoginManager.getInstance();
    if (points != currentCustomer.getLoyaltyPoints()) {
      // resyncPoints overwrites points with the head office total through setPoints, so the edited
      // value is kept here first; e.g. an edited 500 with head office at 320 still sets 500 after
      // the resync.
      int tempPoints = points;
      boolean ok = resyncPoints();
      // The new balance is set only after a successful resync; if either step fails, the
      // connection dialog is shown and the points record is not saved.
      if (ok) ok = LoyaltyPointAdministrator.getInstance().setLoyaltyPoints(currentCustomer, tempPoints, LoginManager.getEventContext());
      if (!ok) {
        Dialogs.displayOkDialog("<html>" +
                Internationalization.getLiteralFor("COULD_NOT_SET_THE_CUSTOMER_POINTS") + 
                "<p> " +
                Internationalization.getLiteralFor("ENSURE_INTERNET_CONNECTION_IS_ACTIVE_AND_HEADOFFICE_IS_RUNNING") + "</html>", 
                Internationalization.getLiteralFor("UNABLE_TO_SYNCHRONISE"));

      } else {
        currentCustomer.getCustomerPoints().save();
      }
      // Shows the balance the customer now holds, whether or not the update went through.
      setPoints(currentCustomer.getLoyaltyPoints());
    }
    // The customer is saved even when the point update failed, so card and discount changes still
    // persist.
    currentCustomer.save();
    back();
  }

  private void show() {
    gui.setPoints(points);

    // A null or empty card ID shows a placeholder instead.
    if (cardID != null && !cardID.equalsIgnoreCase("")) {
      gui.setCardID(cardID);
    } else {
      gui.setCardID("Awaiting Scan...");
    }
    gui.setDiscount(discount);
    gui.showPortalPwdButton(true);
    startScan();
    display();
  }

  @Override
  public JComponent getMainArea() {
    return gui;
  }

  public NavBar getNavBar() {
    return nav;
  }

  void gotEnterPoints() {
    // In DOLLARS mode the cent balance is offered as a decimal, e.g. 1250 becomes 12.5, and the
    // entered amount is turned back into cents through Price with a 0.01 step.
    if (SystemProperty.getInstance().getLoyaltyPointsType().equals(LoyaltyType.DOLLARS)) {
      double value = Dialogs.getDouble("Card monetary value " + Internationalization.getLiteralFor("DOLLAR_SIGN"), (double) points / 100.0d);
      // If either dialog returns Integer.MIN_VALUE, the balance is left unchanged.
      if (value != Integer.MIN_VALUE) {
        Price newPoints = new Price(value, 0.01);
        setPoints(newPoints.getNumCents());
      }
    } else {
      int newPoints = Dialogs.getLongInteger("Card points", points, 10, true, "");
      if (newPoints != Integer.MIN_VALUE) setPoints(newPoints);
    }
  }

  void gotScanString(String data) {
    // Swipes that arrive while the screen is not scanning are dropped.
    if (scan) {
      Customer oldCustomer = Customer.getCustomerByCard(data);
      
      // A card already held by another customer needs confirmation; declining keeps the current
      // card ID, and accepting only records the old owner for gotOk to update.
      if ( oldCustomer != null ) {
        boolean ok = Dialogs.displayChoiceDialog(
                Internationalization.getLiteralFor("CUSTOMER") + " " + oldCustomer.getName() + " " + 
                Internationalization.getLiteralFor("HAS_THIS_CAR_ASSIGNED_TO_THEM") + "\n" +
                Internationalization.getLiteralFor("TRANSFER_CONTROL_OF_THIS_CARD_TO") + " " + currentCustomer.getName(), 
                Internationalization.getLiteralFor("CHANGE_CARD_OWNDER_QUESTIONMARK"), true);
        
        if ( ok ) {
          cardID = data;
          gui.setCardID(cardID);

          // the old customer loses the card when OK is pressed
          previousCardOwner = oldCustomer;
        }
      } else {
        cardID = data;
        gui.setCardID(cardID);
      }
    }
  }

  /**
   * Scanning and the adapter's input parsing are exclusive: parsing is off while swipes are
   * captured here and is turned back on when scanning stops.
   */
  public void stopScan() {
    scan = false;
    ZenneRexInputAdapter.getInstance().enableInputParsing(true);
  }

  public void startScan() {
    scan = true;
    ZenneRexInputAdapter.getInstance().enableInputParsing(false);
  }

  public void setPoints(int pts) {
    points = pts;
    gui.setPoints(points);
  }

  public void gotDiscount() {
    Collection existing = Collections.emptyList();

    // Opens the picker with no existing adjustments, limited to customer discounts at account
    // level; the choice arrives in gotSelectAdjustment.
    adjustmentScreen.
      start(
            existing, 
            null, 
            PriceAdjustmentDirection.DISCOUNT, 
            PriceAdjustmentType.CUSTOMER, 
            PriceAdjustmentLevel.ACCOUNT_LEVEL, 
            new TriggerActivationContext(LoginManager.getEventContext(), currentCustomer));
  }

  public void gotSelectAdjustment(InventoryPriceAdjustment selectedAdj) {
    // An adjustment without a value counts as removing the discount.
    if (!selectedAdj.hasValue()) {
      discount = null;
    } else {
      discount = selectedAdj;
    }

    // Redisplay this screen to show the updated adjustment
    this.show();
  }

  public void gotClearCard() {
    // Only the field and label change here; the customer keeps the card until gotOk saves the
    // empty ID.
    cardID = null;
    gui.setCardID(cardID);
  }

  public void gotClearDiscount() {
    discount = null;

    // Redisplay this screen to show the updated adjustment
    show();
  }

  
  void gotSyncPoints() {
    if (!resyncPoints()) Dialogs.displayOkDialog( Internationalization.getLiteralFor("HEAD_OFFICE_COULD_NOT_BE_REACHED_POINTS_ARE_NOT_SYNCHRONISED"), 
                                                  Internationalization.getLiteralFor("CANNOT_SYNCHRONISE_POINTS") );
  }

  private boolean resyncPoints() {
    // A customer that is not persisted is never resynced and the method returns false; on success
    // the points record is saved and the shown balance is replaced by the head office total.
    if ((currentCustomer.isPersistent()) && (LoyaltyPointAdministrator.getInstance().resynchPointsForCustomer(currentCustomer))) {
      currentCustomer.getCustomerPoints().save();
      setPoints(currentCustomer.getCustomerPoints().getTotalPoints());
      gui.repaint();
      return true;
    }
    return false;
  }
  
  
  void gotResetPortalPassword() {

    boolean reset;
    // For a customer that is not persisted, resetPassword throws; that is reported the same way as
    // a failed head office call.
    try {
      reset = resetPassword(currentCustomer, true);
    } catch (IllegalStateException ex) {
      reset = false;
    }
    if (reset) {
      Dialogs.displayOkDialog(Internationalization.getLiteralFor("CUSTOMER_PORTAL_PASSWORD_WAS_RESET_SUCCESSFULLY"), Internationalization.getLiteralFor("CUSTOMER_PORTAL_PASSWORD_RESET"));
    } else {
      Dialogs.displayOkDialog(Internationalization.getLiteralFor("ERROR_RESETTING_CUSTOMER_PORTAL_PASSWORD"), Internationalization.getLiteralFor("ERROR_RESETTING_CUSTOMER_PORTAL_PASSWORD_"));
    }
  }
  
  private boolean resetPassword(Customer customer, boolean printDocket) throws IllegalStateException {
    if (!customer.isPersistent()) {
      throw new IllegalStateException("Password can only be generated once a Customer is persisted.");
    }
    
    // The default password is derived from the head office ID, not the local ID, and the docket is
    // printed only after head office accepts it.
    LocalIdTranslator idTranslator = new LocalIdTranslator();
    Long custHoId = idTranslator.convertToHOId(customer.getID());
    String password = CustomerWebInfo.generateDefaultCustomerPassword(custHoId);
    
    if (sendToHeadOffice(custHoId, password)) {
      if (printDocket) {
        CustomerWebInfo.printPasswordDocketText(customer, password);
      }
      return true;
    }
    
    return false;
  }
  
    private boolean sendToHeadOffice( long id, String pwd ) {
        
        // Sends the new password to the Head Office
        
        try {
            RestHelper helper = new RestHelper();
            
            // The ID and password are sent as parameters of a GET with basic auth; result code 0
            // means success, and any other code is logged with its description.
            WebResource resource = helper.getResource( HOConfig.getInstance().getServerLocation() + "portal/customer/updateCustomer" );
            resource = helper.addParameter( resource, "id", Long.toString(id) );
            resource = helper.addParameter( resource, "pwd", pwd );
            resource = helper.addBasicAuth( resource, OrderMate.CUSTOMER_PORTAL_USER, OrderMate.CUSTOMER_PORTAL_PWD );
            CustomerPortalResult doc = resource.get( CustomerPortalResult.class );

            if( doc.getResultCode().intValue() == 0 ) { return true; }
            
            OrderMate.LOG.error("Error sending Customer password reset to HO for Customer ID: " + id +
                    ", error code: " + doc.getResultCode() + ", description: " + doc.getResultDesc());
            return( false );

            
        } catch(Exception ex) { OrderMate.LOG.error("Error sending Customer password reset to HO for Customer ID: " + id, ex); }
        
        // Reached only when the request threw; the exception is logged with the customer ID.
        return( false );
    }
  
  
}
