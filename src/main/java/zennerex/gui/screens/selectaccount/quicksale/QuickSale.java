/*
 * Runs a point-of-sale quick sale screen that keeps one current TakeawayAccount, fills it from
 * menu groups, barcodes, search, combos and coupons, takes payment by cash, card, tab, debtor,
 * card bar tab, web, voucher or loyalty, then closes it and starts a fresh account. The
 * constructor binds signals from the panel, nav bar, payment screens and input singletons to the
 * handler methods below by method name. The handlers share currentAccount, the in-progress
 * cashTransaction, inBistroMode and the currentSaleLineItems list, which BistroModeHelper also
 * holds. Most handlers change the account and then call itemsUpdated or setupScreen, which
 * recompute the paid amount, redraw the screen and push totals to every finance display. Payment
 * handlers run preTransaction first, and on success postTransaction and closeAccount, which
 * prints, unlocks and calls newAccount.
 */
package zennerex.gui.screens.selectaccount.quicksale;

import au.com.ordermate.glazedlists.PropertyAccessorComparator;
import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.action.ActionManager;
import ordermate.database.EventContext;
import ordermate.database.dbconstants.SystemState;
import ordermate.database.debtors.DebtorTransactionManager;
import ordermate.database.finance.ChangeCalculator;
import ordermate.database.finance.CreditLimited;
import ordermate.database.finance.Denomination;
import ordermate.database.finance.FinanceInfo;
import ordermate.database.finance.FinanceSurchargeCalculator;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.implementation.CustomerDebtor;
import ordermate.database.finance.debtors.implementation.RoomAccount;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.PriceAdjustmentLevel;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.finance.priceadjustment.sales.SalesPriceAdjustmentI;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.finance.transactions.VoucherTransactionHelper;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.TicketDataConfig;
import ordermate.database.integration.adyen.AdyenIntegrationConfig;
import ordermate.database.integration.coupon.administration.CouponAdministratorRemote;
import ordermate.database.integration.webpayment.WebPaymentType;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.InventoryProfile;
import ordermate.database.inventory.PriceLevel;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.inventory.coupon.CouponHandlerFactory;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.CustomerCard;
import ordermate.database.misc.SystemCurrentInfo;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.action.ActionFireOn;
import ordermate.database.misc.enums.ItemBarcodeType;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.Customer;
import ordermate.database.sales.CustomerCardHelper;
import ordermate.database.sales.CustomerUpdateManager;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesLineItemWrapper;
import ordermate.database.sales.SalesPriceAdjustmentUsage;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.sales.VoucherTransactionWrapper;
import ordermate.database.sales.loyalty.LoyaltyPointAdministrator;
import ordermate.database.stock.StockUtilities;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.integration.loyalty.LoyaltyResyncTask;
import ordermate.integration.videopro.CCTVIntegration;
import ordermate.internationalization.Internationalization;
import ordermate.services.finance.transactions.FinanceTransactionFactory;
import ordermate.services.hardware.physical.eftpos.CashDrawerManager;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.ZenneRexInputAdapter;
import zennerex.ZenneRexUpdater;
import zennerex.gui.ZennerexAccountGui;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.additems.search.InventoryItemSearchPanel;
import zennerex.gui.customerdisplay.ZenneRexCustomerDisplay;
import zennerex.gui.dialogs.AutoComboSelector;
import zennerex.gui.screens.admin.closedaccounts.viewclosedaccount.ClosedAccountItemSignals;
import zennerex.gui.screens.admin.closedaccounts.viewclosedaccount.ClosedAccountItems;
import zennerex.gui.screens.customer.SelectCustomer;
import zennerex.gui.screens.debtor.components.DebtorPaymentProcessor;
import zennerex.gui.screens.discount.DiscountGuiUtils;
import zennerex.gui.screens.ordering.VoucherTransactionReturner;
import zennerex.gui.screens.ordering.accountadmin.AccountAdmin;
import zennerex.gui.screens.ordering.additems.AddItems;
import zennerex.gui.screens.ordering.additems.OrderedItemDetails;
import zennerex.gui.screens.ordering.additems.UpgradeCombo;
import zennerex.gui.screens.ordering.coupon.ZenneRexCoupons;
import zennerex.gui.screens.ordering.coupon.handlers.ZenneRexCouponHandlerFactory;
import zennerex.gui.screens.ordering.giftvoucher.ZenneRexGiftVouchers;
import zennerex.gui.screens.ordering.modifyitem.ModifyItem;
import zennerex.gui.screens.ordering.saveaccount.ZenneRexTicketData;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.ordering.transferitems.TransferItems;
import zennerex.gui.screens.payment.Payments;
import zennerex.gui.screens.payment.cashtransaction.DenominationPopup;
import zennerex.gui.screens.payment.debtorTransaction.DebtorTransaction;
import zennerex.gui.screens.payment.eftpos.EftposController;
import zennerex.gui.screens.payment.loyaltytransaction.LoyaltyRedemptionScreen;
import zennerex.gui.screens.payment.selectadjustment.DiscountReasonPopup;
import zennerex.gui.screens.payment.selectadjustment.SelectPriceAdjustment;
import zennerex.gui.screens.payment.tabtransaction.TabTransactionScreen;
import zennerex.gui.screens.payment.transactions.CreditLimitPanel;
import zennerex.gui.screens.payment.transactions.DebtorSaleHandler;
import zennerex.gui.screens.payment.voucher.VoucherPayment;
import zennerex.gui.screens.selectaccount.AbstractAccountSelection;
import zennerex.guikit.NavBar;
import zennerex.guikit.NotificationManager;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.ProgressDialog;
import zennerex.guikit.showitem.ShowItemsUtils;
import zennerex.webpayment.ZennerexWebPayment;

public class QuickSale extends AbstractAccountSelection {
  /**
   * Set only from the answer to moreCustomers() in closeAccount(); while true, payment leaves the
   * account open for further customers, and gotPay, gotQuickPay, gotClearTendered, gotAddItemDone
   * and setupNavButtons all branch on it.
   */
  private boolean inBistroMode = false;
  /**
   * Set by both payment-screen return handlers before display(); while true, itemsUpdated keeps
   * the existing currentSaleLineItems instead of rebuilding them. setUp clears it again.
   */
  private boolean gotPayDone = false;
  private BistroModeHelper bistroModeHelper;
  /**
   * Snapshot of the current sale's unpaid line items. BistroModeHelper holds the same list, so
   * every reassignment of this field is followed by setCurrentSaleLineItems to keep the two in
   * step.
   */
  private List<SalesLineItem> currentSaleLineItems = new ArrayList<SalesLineItem>();

  public final Signal<?, ?, ?, ?, ?> logout = Signals.createSignal();
  public final Signal<?, ?, ?, ?, ?> payDone = Signals.createSignal();
  public final Signal<?, ?, ?, ?, ?> payBack = Signals.createSignal();
  /**
   * Emitted at the end of setupScreen and of closeAccount(boolean) with this screen as the
   * argument.
   */
  public final Signal<QuickSale, ?, ?, ?, ?> changed = Signals.createSignal(QuickSale.class, "this");
  /**
   * Emitted by emitAccountChanged with the current account and quickSaleUser, which is null while
   * the tab is unlocked.
   */
  public final Signal<Account, User, ?, ?, ?> accountChanged = Signals.createSignal(Account.class, "current account", User.class, "locker user");
  /**
   * Emitted by newAccount with the outgoing account, only when that account still has sellables.
   */
  public final Signal<Account, ?, ?, ?, ?> prevAccount = Signals.createSignal(Account.class, "prevAccount");
  public final Signal<?, ?, ?, ?, ?> printLast = Signals.createSignal();
  /**
   * Emitted by gotTab only after the credit limit check and preTransaction have both passed.
   */
  public final Signal<QuickSale, BarTabAccount, ?, ?, ?> payToTab = Signals.createSignal(QuickSale.class, "thisQuickSale", BarTabAccount.class, "");
  /**
   * Handed to AccountAdmin as its found-item callback and routed to gotFoundItem(Account,
   * InventoryItem), which checks that the account matches.
   */
  private final Signal<Account, InventoryItem, ?, ?, ?> itemFound = Signals.createSignal(Account.class, "currentAccount", InventoryItem.class, "foundItem");

  private final QuickSalePanel gui;
  private final QuickSaleNav nav;

  private final AddItems addItemState;
  private final CouponHandlerFactory couponHandlerFactory;
  /**
   * Passed to ModifyItem and to nothing else; it brings the screen back through display() when
   * item editing ends.
   */
  private final Signal<?, ?, ?, ?, ?> modifyDone = Signals.createSignal();

  private final TabTransactionScreen selectTabScreen;
  private final SelectPriceAdjustment selectAdjustmentScreen;
  private final ClosedAccountItemSignals closedAccountSignals = new ClosedAccountItemSignals();
  private final Signal<?, ?, ?, ?, ?> debtorScreenCancelled = Signals.createSignal();
  /**
   * Handed to DebtorTransaction by startPayToDebtor; the chosen debtor arrives in gotDebtor.
   */
  private final Signal<AbstractDebtor, ?, ?, ?, ?> debtorSelected = Signals.createSignal(AbstractDebtor.class, "debtor");
  /**
   * Every receiver of totals: the panel itself first, then the terminal's pole displays.
   * updateFinanceInfo gives each one the same values.
   */
  private final List<FinanceInfo> financeInfo;
  private FinanceTransaction cashTransaction; // Transaction currently being entered on the screen..... not yet finished
  /**
   * Set by gotDone to the transaction it just completed. updatePaid uses it to find the account's
   * active transaction again when its payoff group is the current account.
   */
  private FinanceTransaction lastCashTransaction;

  private LoyaltyRedemptionScreen loyaltyScreen;
  private TakeawayAccount currentAccount;
  private final Signal<?, ?, ?, ?, ?> display = Signals.createSignal();
  private final Signal<?, ?, ?, ?, ?> autoComboDone = Signals.createSignal();
  private final Signal<?, ?, ?, ?, ?> finishedUpgrade = Signals.createSignal();
  private InventoryItemSearchPanel searchPanel;
  /**
   * Set when an item comes from the search panel, so gotAddItemDone reopens the search instead of
   * showing the order; gotItemOrderingComplete and gotAddItemDone clear it.
   */
  private boolean itemOrderedFromSearch = false;

  /**
   * Property for tab name. Used for locking.
   */
  private String unlockedName = Internationalization.getLiteralFor("QUICK_SALE");
  /**
   * Value returned by getTabName. lock() replaces it with the user's first name and unlock()
   * restores unlockedName, each through setCurrentName so listeners are told.
   */
  private String currentName = Internationalization.getLiteralFor("QUICK_SALE");
  private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
  /**
   * Property name fired by setCurrentName; it matches the currentName field name.
   */
  public static final String QUICKSALE_TAB_NAME_PROP = "currentName";
  private JPanel quickLogoutPanel;
  /**
   * The user the tab is locked to; null means unlocked, which is what isLocked tests.
   */
  private User quickSaleUser;
  private final FinanceTransactionFactory transactionFactory = new FinanceTransactionFactory();
  private final EftposController eftposController;
  private ZennerexWebPayment webPay;
  private VoucherPayment voucherPay;
  private final DebtorPaymentProcessor debtorPaymentProcesser = new DebtorPaymentProcessor();
  /**
   * Created lazily by getTransactionManager; setCurrentAccount drops it when the account is
   * swapped.
   */
  private DebtorTransactionManager debtorTransactionManager;
  /**
   * Set from outside through setMoved; setUp reads it to replace the account and then always
   * clears it.
   */
  private boolean moved;
  
   
  /**
   * Handlers are bound by method name strings, so each name here must match a method of this
   * class. The panel must exist before its signals are connected and before it is added to
   * financeInfo, and BistroModeHelper is created last with the same list object held in
   * currentSaleLineItems.
   */
  public QuickSale() {
    quickTransferDone.connect(this, "gotQuickTransferDone");
    autoComboDone.connect(this, "gotMakeComboDone");
    // Every new quick sale screen starts with no items allowed to oversell.
    StockUtilities.clearPermittedOversellItems();

    gui = new QuickSalePanel(Terminal.getLocalHost().getQuickSaleMenuWidth());
    gui.groupSelected.connect(this, "gotGroupSelected");
    gui.newItem.connect(this, "gotNewItem");
    gui.newCombo.connect(this, "gotNewCombo");
    
    nav = new QuickSaleNav();
    display.connect(this, "display");
    // The item adder reports back through orderingComplete and done; both are wired before any
    // item can be added.
    addItemState = new AddItems(true);
    addItemState.orderingComplete.connect(this, "gotItemOrderingComplete");
    addItemState.done.connect(this, "gotAddItemDone");
    // Built on the same AddItems as the screen; setupScreen installs this factory into
    // CouponAdministratorRemote on every refresh.
    couponHandlerFactory = new ZenneRexCouponHandlerFactory(addItemState);

    modifyDone.connect(this, "display");
    payDone.connect(this, "gotPayDone");
    payBack.connect(this, "gotPayBack");
    financeInfo = new ArrayList<FinanceInfo>();
    // Order matters only in that the panel is updated before the pole displays in
    // updateFinanceInfo.
    financeInfo.add(gui);
    financeInfo.addAll(Terminal.getLocalHost().getAvailablePoleDisplays());

    gui.item.connect(this, "gotItem");
    gui.quantity.connect(this, "gotQuantity");
    gui.delete.connect(this, "gotDelete");
    gui.upgrade.connect(this, "gotUpgrade");
    gui.clearTendered.connect(this, "gotClearTendered");
    gui.resyncPoints.connect(this, "gotResyncPoints");

    nav.addCash.connect(this, "gotAddCash");
    nav.cashdrawer.connect(this, "gotNoSale");
    nav.pay.connect(this, "gotPay");
    nav.quickPay.connect(this, "gotQuickPay");
    nav.config.connect(this, "gotAdmin");
    nav.tabPay.connect(this, "gotTabPay");
    nav.customerDebtorPay.connect(this, "gotDebtorPay");
    nav.roomAccountPay.connect(this, "gotRoomAccountPay");
    nav.discount.connect(this, "gotDiscount");
    nav.customer.connect(this, "gotSetCustomer");
    nav.printOrder.connect(this, "gotPrintOrder");
    nav.showOrder.connect(this, "gotShowItems");
    nav.ticketData.connect(this, "gotTicketData");
    nav.usePriceLevel.connect(this, "usePriceLevel");
    nav.useCheapestPriceLevels.connect(this, "useCheapestPriceLevel");
    nav.makeCombo.connect(this, "gotMakeCombo");
    nav.quickTransfer.connect(this, "gotQuickTransfer");
    nav.findItem.connect(this, "gotFindItem");
    // Forwarded straight to the public printLast signal; no handler in this class runs for it.
    nav.printLast.connect(printLast);
    nav.admin.connect(this, "gotSysAdmin");
    nav.creditPay.connect(this, "gotCreditPay");
    nav.payPalPay.connect(this, "gotPayPalPay");
    nav.payToCard.connect(this, "gotPayToCard");
    nav.payByLoyalty.connect(this, "gotPayByLoyalty");
    nav.customerMessage.connect(this, "gotCustomerMessage");
    nav.changeToDineIn.connect(this, "gotChangeToDineIn");
    nav.changeToTakeaway.connect(this, "gotChangeToTakeaway");
    // Both the debtor-pay and pay-to-debtor buttons lead to gotDebtorPay, that is, to customer
    // debtors.
    nav.payToDebtor.connect(this, "gotDebtorPay");
    nav.voucherPay.connect(this, "gotVoucherPay");
    nav.purchaseVoucher.connect(this, "gotPurchaseVoucher");
    nav.showPreviousAccount.connect(this, "showPreviousAccount");
    // Back and OK on the closed-account view both just return to this screen.
    closedAccountSignals.back.connect(this, "showPreviousAccountDone");
    closedAccountSignals.ok.connect(this, "showPreviousAccountDone");

    selectTabScreen = new TabTransactionScreen();
    selectTabScreen.tabSelectedSignal.connect(this, "gotTab");
    selectTabScreen.cancel.connect(this, "display");
    debtorSelected.connect(this, "gotDebtor");
    debtorScreenCancelled.connect(this, "display");

    selectAdjustmentScreen = new SelectPriceAdjustment(true);
    selectAdjustmentScreen.back.connect(this, "display");
    selectAdjustmentScreen.addAdjustment.connect(this, "gotDiscountDone");
    selectAdjustmentScreen.removeAdjustment.connect(this, "gotRemoveDiscount");
    finishedUpgrade.connect(this, "display");
    itemFound.connect(this, "gotFoundItem");
    eftposController = new EftposController();
    eftposController.txnAdded.connect(this, "gotEftposAdded");
    eftposController.txnRemoved.connect(this, "gotEftposRemoved");
    eftposController.eftposFinished.connect(this, "gotEftposFinished");

    // These are process-wide singletons; displose disconnects several of them so a discarded
    // screen stops receiving input.
    ZenneRexInputAdapter.getInstance().barcodeInput.connect(this, "gotBarcode");
    ZenneRexInputAdapter.getInstance().barcodedItemScanned.connect(this, "gotBarcodedItemScanned");
    ZenneRexInputAdapter.getInstance().couponScanned.connect(this, "gotCouponScanned");
    ZenneRexInputAdapter.getInstance().customerInput.connect(this, "setCustomer");
    ZenneRexInputAdapter.getInstance().customerCardInput.connect(this, "gotCustomerCard");
    CustomerUpdateManager.getInstance().customerUpdated.connect(this, "gotUpdateCustomer");
    NotificationManager.getInstance().newUserSignal.connect(this, "gotNewUser");
    LoginManager.getInstance().refreshUserSignal.connect(this, "gotRefreshUser");
    ZenneRexUpdater.getInstance().updatePerformed.connect(this, "gotUpdate");

    loyaltyScreen = new LoyaltyRedemptionScreen();
    // on cancel or back just return
    loyaltyScreen.getNavBar().back.connect(this, "display");
    loyaltyScreen.getNavBar().cancel.connect(this, "display");
    // on done close the account
    loyaltyScreen.getNavBar().ok.connect(this, "gotLoyaltyDone");
    // The helper receives the very list held in currentSaleLineItems, not a copy.
    bistroModeHelper = new BistroModeHelper(currentSaleLineItems);
  }
  
  /**
   * Menu group tap: replace a stale empty account first, then let AddItems walk the group for the
   * current account.
   */
  private void gotGroupSelected(InventoryGroup group) {
    scrapAccountIfTradingDayHasChanged();
    addItemState.startAddingItem(getCurrentAccount(), group, new OrderedItemDetails());
  }

  /**
   * Replaces the account only when shouldAccountBeScrapped says it belongs to an older trading day
   * and holds no items.
   */
  private void scrapAccountIfTradingDayHasChanged() {
    if (shouldAccountBeScrapped()) {
      newAccount();
    }
  }

  /**
   * Compares both the date and the time of the account's trading day with the system's current
   * trading day. Example: an empty account opened in the previous trading day returns true and is
   * replaced; the same account with one item returns false and is kept.
   */
  private boolean shouldAccountBeScrapped() {
    Account currentAccount = getCurrentAccount();
    
    boolean sameTradingDay = 
      currentAccount.getTradingDay().getDate().equals(SystemCurrentInfo.getInstance().getCurrentTradingDay().getDate()) && 
      currentAccount.getTradingDay().getTime().equals(SystemCurrentInfo.getInstance().getCurrentTradingDay().getTime());
    
    boolean accountHasItems = currentAccount.hasItems();

    return !sameTradingDay && !accountHasItems;
  }

  /**
   * Uses the keypad quantity and the increment flag from the panel, so a number typed before the
   * tap becomes the ordered quantity.
   */
  void gotNewItem(InventoryItem newItem) {
    scrapAccountIfTradingDayHasChanged();
    addItemState.startAddingItem(getCurrentAccount(), newItem, new OrderedItemDetails(), gui.getKeyPadQuantity(), gui.getIncrementQuantityFlag());
  }

  void gotNewCombo(InventoryCombo newItem) {
    scrapAccountIfTradingDayHasChanged();
    addItemState.startAddingCombo(getCurrentAccount(), newItem, new OrderedItemDetails(), gui.getKeyPadQuantity(), gui.getIncrementQuantityFlag());
  }

  /**
   * Only line items can be modified; other sellables such as voucher transactions are ignored.
   * ModifyItem returns through modifyDone, which redisplays.
   */
  void gotItem(Sellable theItem) {
    scrapAccountIfTradingDayHasChanged();

    if (theItem instanceof SalesLineItemWrapper) {
      ModifyItem.getInstance().startModify((SalesLineItem) theItem.getSellingObject(), getCurrentAccount(), modifyDone);
    }
  }

  /**
   * The snapshot is rebuilt from the account's unpaid items unless a payment screen has just
   * returned; price level labels and the whole screen are then refreshed.
   */
  private void itemsUpdated() {
    if (!gotPayDone) {
      currentSaleLineItems = new ArrayList<SalesLineItem>();
      currentSaleLineItems.addAll(getCurrentAccount().getItemHelper().getUnpaidItems());
      bistroModeHelper.setCurrentSaleLineItems(currentSaleLineItems);
    }
    priceLevelCheckForChange();
    setupScreen();
  }

  /**
   * Runs only when more than one price level exists and a user is logged in. The labels and
   * colours are set on the PriceLevel objects themselves, so inactive levels show red with an
   * "(Inactive)" suffix wherever these objects are displayed.
   */
  private void priceLevelCheckForChange() {
    if (PriceLevel.getAllPriceLevels().size() > 1 && LoginManager.getInstance().getUser() != null) {
      // Users without USE_INACTIVE_PRICE_LEVEL are offered only the active levels.
      boolean onlyActive = !LoginManager.getInstance().getUser().hasPermission(AllPermissions.USE_INACTIVE_PRICE_LEVEL);

      Set priceLevelSet = getCurrentAccount().getPriceAdjHelper().getPossiblePriceLevels(onlyActive,
                                                                                         LoginManager.getEventContext());
      Iterator it = priceLevelSet.iterator();

      while (it.hasNext()) {
        PriceLevel currentPriceLevel = (PriceLevel) it.next();

        if (!currentPriceLevel.isActive(new TriggerActivationContext(LoginManager.getEventContext(), new Date(),
                                                                     getCurrentAccount()))) {
          currentPriceLevel.setLabelFormat("%s (Inactive)");
          currentPriceLevel.setForegroundColor(Color.RED);
        } else {
          currentPriceLevel.setLabelFormat("");
          currentPriceLevel.setForegroundColor(OrderMateTheme.getDefaultTextColor());
        }
      }

      nav.setPossiblePriceLevels(priceLevelSet);
    }
  }
  
  /**
   * A quantity tap grows the line's size by one away from zero: 2 becomes 3, 0 becomes 1 and -2
   * becomes -3, so refund lines stay negative. Stock rules are checked first, then the credit
   * limit, and only if both pass is the quantity applied and auto combos re-run.
   */
  void gotQuantity(Sellable theItem) {    
    if (theItem.isQuantifiable() && theItem instanceof SalesLineItemWrapper) {
      SalesLineItem salesItem = (SalesLineItem) theItem.getSellingObject();
      SalesQuantity newQuantity;
      
      if (theItem.getQuantity().lessThan(0L)) {
        newQuantity = theItem.getQuantity().subtract(SalesQuantity.ONE);
      } else {
        newQuantity = theItem.getQuantity().add(SalesQuantity.ONE);
      }

      boolean allowQuantityEdit = StockUtilities.allowQuantityEdit(getCurrentAccount(),
                                                                   new ArrayList<>(),
                                                                   salesItem,
                                                                   newQuantity,
                                                                   LoginManager.getInstance().getUser());

      // The credit check is made against the price of one item, the amount the tap adds; the
      // dialog lets the user accept the overrun.
      if (allowQuantityEdit && currentAccount instanceof CreditLimited &&
          ((CreditLimited) currentAccount).exceedsCreditLimit(salesItem.getPricePerItem())) {
        allowQuantityEdit = allowQuantityEdit &&
                            CreditLimitPanel.doCreditLimitDialog((CreditLimited) currentAccount,
                                                                 salesItem.getPricePerItem(),
                                                                 currentAccount.getLabel(),
                                                                 true);
      }

      if (allowQuantityEdit) {
        salesItem.setQuantity(newQuantity, LoginManager.getEventContext());
        // AddItems must be pointed at the account before doAutoCombos so combos form on this
        // account's items.
        addItemState.setAccount(currentAccount);
        addItemState.doAutoCombos(currentAccount, null);
        itemsUpdated();
      }
    }    
  }

  /**
   * Line items are removed from the account and voucher transactions are handed back through
   * VoucherTransactionReturner. A saved account left with no items is closed without further
   * prompting when the account allows closing; the screen is refreshed in both cases.
   */
  void gotDelete(Sellable theItem) {
    if (theItem instanceof SalesLineItemWrapper) {
      getCurrentAccount().getItemHelper().removeItem((SalesLineItem) theItem.getSellingObject(),
                                            LoginManager.getEventContext());
    } else if (theItem instanceof VoucherTransactionWrapper) {
      new VoucherTransactionReturner(new ZennerexGuiHandler())
        .returnTransaction((GiftVoucherTransaction) theItem.getSellingObject(),
                           LoginManager.getEventContext());
    }

    if (getCurrentAccount().isPersistent() && getCurrentAccount().getItems().isEmpty()
        && getCurrentAccount().isClosePossible()) {
      ZennerexSaveAccount.getInstance().closeAccount(getCurrentAccount(), true, false,
                                                       LoginManager.getEventContext());
    }
    itemsUpdated();
  }

  /**
   * UpgradeCombo reports back through finishedUpgrade, which redisplays; null and non-line-item
   * sellables are ignored.
   */
  void gotUpgrade(Sellable theItem) {
    if (theItem != null && theItem instanceof SalesLineItemWrapper) {
      UpgradeCombo.getInstance().configureSignal(finishedUpgrade);
      UpgradeCombo.getInstance().upgradeRequested((SalesItem) theItem.getSellingObject(),getCurrentAccount(), LoginManager.getEventContext());
    }
  }

  /**
   * Replaces any existing cash entry with a new one for the given tendered and paid amounts and a
   * zero rounding amount.
   */
  void createTransaction(Price tendered, Price paid) {
    cashTransaction = new CashTransaction(
        new FinanceTransactionContext(LoginManager.getEventContext(), Terminal.getLocalHost().getAssignedCashDrawer(LoginManager.getInstance().getUser())),
        tendered,
        paid,        
        new Price(0.0, Price.DEFAULT_ROUND_AMOUNT));
  }

  /**
   * Each denomination press adds to tendered; paid is capped at the rounded due. Example: due
   * 12.50, press 10 gives tendered 10 and paid 10, then press 5 gives tendered 15 and paid 12.50,
   * leaving 2.50 over.
   */
  void gotAddCash(Price addAmount) { // adds to the current transaction.
    if (cashTransaction == null) {
      cashTransaction = new CashTransaction(
          new FinanceTransactionContext(LoginManager.getEventContext(), Terminal.getLocalHost().getAssignedCashDrawer(LoginManager.getInstance().getUser())),
          Price.ZERO_DOLLAR,
          Price.ZERO_DOLLAR,
          Price.ZERO_DOLLAR);
    }

    cashTransaction.setTendered(cashTransaction.getTendered().add(addAmount));

    Price due = currentAccount.getDue(Price.DEFAULT_ROUND_AMOUNT);
    if (cashTransaction.getTendered().greaterThan(due)) { // allocate whatever is still left over.
      cashTransaction.setPaid(due);
    } else {
      cashTransaction.setPaid(cashTransaction.getTendered());
    }
    // Rounding accumulates the applied rounding of every amount added, not just the last one.
    cashTransaction.setRoundingAmt(cashTransaction.getRoundingAmt().add(addAmount.getAppliedRoundingAmt()));
    setupScreen();
  }

  /**
   * showDialog may be null; only Boolean.TRUE shows the items affected by the change.
   */
  void usePriceLevel(PriceLevel toUse, Boolean showDialog) {
    getCurrentAccount().getPriceAdjHelper().usePriceLevel(toUse, true, LoginManager.getEventContext());
    itemsUpdated();

    if (Boolean.TRUE.equals(showDialog)) {
      new ShowItemsUtils(ZennerexSaveAccount.getInstance()).showItemsOnPriceLevelChange(getCurrentAccount());
    }
  }

  /**
   * Switches each item to its cheapest level and reports the changed lines in an OK dialog built
   * by itemsToString.
   */
  void useCheapestPriceLevel() {
    List changedList = getCurrentAccount().getPriceAdjHelper().useCheapestPriceLevel(false,
                                                                                     LoginManager.getEventContext());
    itemsUpdated();
    Dialogs.displayOkDialog(itemsToString(changedList),
                            Internationalization.getLiteralFor("CHEAPEST_PRICES"));
  }

  /**
   * The count is the sum of quantities, not the number of lines. Example: lines of 2 and 1 give "3
   * items", each listed as "quantity - label"; the "s" is left off only when the total is exactly
   * 1.
   */
  private String itemsToString(List updatedItems) {
    StringBuffer itemList = new StringBuffer();
    SalesQuantity itemCount = SalesQuantity.ZERO;

    Iterator it = updatedItems.iterator();

    while (it.hasNext()) {
      SalesLineItem item = (SalesLineItem) it.next();
      itemCount = itemCount.add(item.getQuantity());
      itemList.append("<li>"
                     + item.getQuantity()
                     + " - "
                     + item.getLabel()
                     + "</li>");
    }

    StringBuffer string = new StringBuffer("<html>"+itemCount);
    string.append(" "+Internationalization.getLiteralFor("_ITEM"));
    if (itemCount.notEquals(1)) {
      string.append('s');
    }
    string.append(" "+Internationalization.getLiteralFor("UPDATED_FULLSTOP")+"<ul>");
    string.append(itemList);
    string.append("</ul><html>");
    return string.toString();
  }

  /**
   * In bistro mode an account with sellables and nothing due is simply closed. Otherwise
   * preTransaction must pass (ticket data, account type, oversell) before the Payments screen
   * opens, which returns through payBack or payDone.
   */
  void gotPay() {
    boolean accountEmpty = !getCurrentAccount().hasSellables();
    boolean zeroDue = getCurrentAccount().getDue().equals(Price.ZERO_DOLLAR);
    boolean keepOpen = false;
    Terminal localhost = Terminal.getLocalHost();

    if (inBistroMode && !accountEmpty && zeroDue) {
      closeAccount();
    } else {
      if (preTransaction() ) {
        nav.setEnableQuickEftpos(true);

        if (getCurrentAccount().hasSellables()) {
          Payments.getInstance().startPayment(getCurrentAccount(), payBack, payDone, true);
        } else {
          Dialogs.displayOkDialog(Internationalization.getLiteralFor("THERE_ARE_NO_ITEMS_TO_PAY_OFF"),
                                  Internationalization.getLiteralFor("NO_ITEMS"));
        }
      }
    }
  }
  
  /**
   * Prompts for ticket data and shows whatever the account holds afterwards, even if the prompt
   * was cancelled.
   */
  void gotTicketData() {
    ZennerexSaveAccount.getInstance().getTicketData(getCurrentAccount());
    gui.setOrderInfo(getCurrentAccount().getTicketData());
  }

  /**
   * gotPayDone is set before display() so the returning refresh keeps the existing sale snapshot.
   * Under the TicketDataFirst config the entered ticket data is discarded when payment is backed
   * out.
   */
  void gotPayBack() {
    gotPayDone = true;
    display();
    if (Terminal.getLocalHost().getTicketDataConfig().equals(TicketDataConfig.TicketDataFirst)) {
      currentAccount.clearTicketData();
    }
  }

  /**
   * An open account with sellables or a saved record is closed; anything else is replaced with a
   * new account. In bistro mode the cash entry's paid and tendered are recomputed by the helper
   * for the current sale only.
   */
  void gotPayDone() {
    gotPayDone = true;
    display();

    if (getCurrentAccount().isOpen() && (getCurrentAccount().hasSellables() || getCurrentAccount()
                                                                                  .isPersistent())) {
      if (inBistroMode) {
        if (cashTransaction != null) { //payments screen has created a transaction
          cashTransaction.setPaid(bistroModeHelper.getPaid(cashTransaction));
          cashTransaction.setTendered(bistroModeHelper.calculateCurrentTendered());
        }
      } else {
        // When the account is fully settled but holds no finance transaction yet, a cash
        // transaction is recorded so the close has a payment.
        if (getCurrentAccount().getFinanceTransactions().isEmpty() && getCurrentAccount().getDue().equals(Price.ZERO_DOLLAR)) {
          if (cashTransaction == null) {
            // gotAddCash creates the entry from zero and adds the rounded due as the tendered
            // amount.
            gotAddCash(getCurrentAccount().getDue(Price.DEFAULT_ROUND_AMOUNT));
          }
          getCurrentAccount().addFinanceTransaction(cashTransaction);
        }
      }

      closeAccount();
    } else {
      newAccount();
    }
  }

  /**
   * Offers only normal account-level discounts; the choice returns through gotDiscountDone or
   * gotRemoveDiscount.
   */
  void gotDiscount() {
    selectAdjustmentScreen.start(getCurrentAccount()
                                     .getPriceAdjHelper()
                                     .getDiscounts(),
                                 null,
                                 PriceAdjustmentDirection.DISCOUNT,
                                 PriceAdjustmentType.NORMAL,
                                 PriceAdjustmentLevel.ACCOUNT_LEVEL,
                                 getTriggerActivationContext());
  }

  /**
   * A custom discount may first need a reason: cancelling the reason prompt returns to the screen
   * without applying anything, while a terminal with no reasons configured logs a warning and
   * applies the discount with a null reason.
   */
  void gotDiscountDone(InventoryPriceAdjustment newAdjustment) {
    String reason = null;
    if (newAdjustment.getDirection().equals(PriceAdjustmentDirection.DISCOUNT)
        && newAdjustment.getType().equals(PriceAdjustmentType.CUSTOM)
        && Terminal.getLocalHost().isPromptForCustomDiscountReason()) {
      if (DiscountReasonPopup.areReasonsAvailable()) {
        reason = DiscountReasonPopup.promptForReason();
        if (reason == null) {
          display();
          return;
        }
      } else {
        ZenneRex.LOG.warn("Cannot supply reason code for items discount as none are available.");
      }
    }

    // Open-price normal discounts ask for the new price through DiscountGuiUtils; every other
    // adjustment is created directly on the account and given the reason.
    if (PriceAdjustmentDirection.DISCOUNT.equals(newAdjustment.getDirection()) && PriceAdjustmentType.NORMAL.equals(newAdjustment.getType())
        && newAdjustment.isOpenPrice()) {
      Account account = getCurrentAccount();
      DiscountGuiUtils.getNewPriceForOpenPriceDiscountAccount(newAdjustment, account);
    } else {
      SalesPriceAdjustment salesAdj = newAdjustment.createSalesPriceAdjustment(getCurrentAccount(), LoginManager.getEventContext());
      salesAdj.setReason(reason,LoginManager.getEventContext());
    }

    display();
  }

  void gotRemoveDiscount(SalesPriceAdjustmentI adjustment) {
    getCurrentAccount().removePriceAdjustment((SalesPriceAdjustment) adjustment,
                                              LoginManager.getEventContext());
    display();
  }

  /**
   * In bistro mode the entry is zeroed but kept as the current cash transaction; otherwise it is
   * removed from the account and forgotten. Outside bistro mode an account that is missing, empty
   * or no longer open is then replaced.
   */
  void gotClearTendered() {
    if (cashTransaction != null) {
      if (inBistroMode) {
        // this is a bit dodgy, we are removing it as part of this transaction so it dont turn up on the receipt.
        getCurrentAccount().getFinanceTransactions().remove(cashTransaction);
        cashTransaction.setPaid(Price.ZERO_DOLLAR);
        cashTransaction.setTendered(Price.ZERO_DOLLAR);
      } else {
        getCurrentAccount().removeFinanceTransaction(cashTransaction);
        cashTransaction = null;
      }
    }

    if (!inBistroMode && (getCurrentAccount() == null || !getCurrentAccount().hasSellables() || !getCurrentAccount()
        .isOpen())) {
      newAccount(); // If account is empty we want to create a new account.
    }
    setupScreen();
  }

  /**
   * Finishes a cash payment for the whole rounded due: with no cash entered, tendered and paid
   * both equal the due; otherwise paid is set to the due. Example: due 20 with 50 tendered leaves
   * paid 20.
   */
  void gotDone() {
    if (preTransaction()) {
      Price due = currentAccount.getDue(Price.DEFAULT_ROUND_AMOUNT);
      if (cashTransaction == null) {
        createTransaction(due, due);
      } else {
        cashTransaction.setPaid(due);
      }
      // Kept so updatePaid can later find this payment again through its payoff group.
      lastCashTransaction = cashTransaction;

      // no more action after this point should happen to this account!! Until the transaction is destoryed.
      nav.setDoneEnabled(false);
      nav.setEnableQuickEftpos(false);

      // The transaction is added before postTransaction so the drawer, CCTV and change popups see
      // a recorded payment, and before closeAccount prints receipts.
      getCurrentAccount().addFinanceTransaction(cashTransaction);
      postTransaction(cashTransaction);
      closeAccount();
    }
  }

  /**
   * Outside bistro mode entered cash must cover the rounded due. Example: due 20 and paid 15 does
   * nothing, paid 20 finishes; bistro mode always finishes.
   */
  void gotQuickPay() {
    if (cashTransaction != null) {
      if (inBistroMode) {
        gotDone();
      } else {
        if (cashTransaction.getPaid().greaterThan(getCurrentAccount().getDue(Price.DEFAULT_ROUND_AMOUNT))
            || cashTransaction.getPaid().equals(getCurrentAccount().getDue(Price.DEFAULT_ROUND_AMOUNT))) {
          gotDone();
        }
      }
    } else {
      // when null we work on the balance due so no money is actually entered.
      gotDone();
    }
  }

  /**
   * The screen is refreshed only when printing reports success.
   */
  void gotPrintOrder() {
    if (ZennerexSaveAccount.getInstance().printOrder(getCurrentAccount(), LoginManager.getEventContext())) {
      setupScreen();
    }
  }

  /**
   * The credit dialog is shown only when the due would exceed the tab's limit. If the user
   * declines or preTransaction fails the tab is unlocked again; otherwise the listener of payToTab
   * takes over the sale.
   */
  public void gotTab(BarTabAccount barTab) {
    boolean enoughCredit = !barTab.exceedsCreditLimit(getCurrentAccount().getDue())
                           || CreditLimitPanel.doCreditLimitDialog(barTab, getCurrentAccount().getDue(),
                                                                   barTab.getLabel(), true);
    if (enoughCredit && preTransaction()) {
      payToTab.emit(this, barTab);
    } else {
      barTab.unlock();
    }
  }

  public void gotDebtor(AbstractDebtor debtor) {
    // The account is captured before payment because printAndRestart replaces the current account,
    // while DebtorSaleHandler must receive the account that was paid.
    Account account = getCurrentAccount();
    if (preTransaction()) {
      boolean paymentSucceeded = debtorPaymentProcesser.payToDebtor(account, debtor, getTransactionManager());
      if (paymentSucceeded) {
        printAndRestart();
        new DebtorSaleHandler().salePerformed(debtor, account);
        display();
        startQuickLogoutDialog();
      } else {
        display();
      }
    }
  }

  /**
   * True when the terminal has any ticket data config at all or asks for a stand name or number
   * for dine-in or takeaway.
   */
  private boolean isTerminalConfigTicketDataEntryRequired() {
    Terminal localhost = Terminal.getLocalHost();
    return localhost.getTicketDataConfig() != null 
        || localhost.isQuicksaleDineinStandName() 
        || localhost.isQuicksaleDineinStandNum() 
        || localhost.isQuicksaleTakeawayStandName()
        || localhost.isQuicksaleTakeawayStandNum();
  }
  
  /**
   * Prompting happens only when the account has no ticket data yet and the terminal auto-prompts
   * in quick sale.
   */
  private boolean isTicketDataEntryRequired() {
    Terminal localhost = Terminal.getLocalHost();
    boolean shouldIBother = (!currentAccount.hasTicketData() && localhost.isAutoPromptQS());
    return shouldIBother && isTerminalConfigTicketDataEntryRequired();
  }
  
  /* 
   * Use for stopping things that should not be done to payment in progress accounts being 
   * processed. E.g ticket data, customer information. etc 
   */
  private boolean preTransaction() {
    boolean okToContinue = true;

    if (isTicketDataEntryRequired()) {
      okToContinue = ZennerexSaveAccount.getInstance().getTicketData(getCurrentAccount());
      if (!okToContinue) {
        return false;
      }
    }
    
    checkCurrentAccountType();

    if (okToContinue) {
      okToContinue = StockUtilities.checkAccountOversell(getCurrentAccount());
    }
    
    return okToContinue;
  }

  /**
   * The first ticket line containing either the dine-in or the takeaway marker decides, with
   * dine-in tested first on each line. Example: lines "Table 4" and "Takeaway" give takeawayType;
   * no marker at all leaves the type unchanged.
   */
  private void checkCurrentAccountType() {
    boolean foundTicket = false;
    boolean isDineIn = false;
    for (String ticketLine : getCurrentAccount().getTicketData()) {
      if (ticketLine.contains(ZenneRexTicketData.DINE_IN)) {
        isDineIn = true;
        foundTicket = true;
        break;
      } else if (ticketLine.contains(ZenneRexTicketData.TAKE_AWAY)) {
        isDineIn = false;
        foundTicket = true;
        break;
      }
    }

    if (foundTicket) {
      if (isDineIn) {
        getCurrentAccount().setAccountType(AccountType.quickSaleDineInType);
      } else {
        getCurrentAccount().setAccountType(AccountType.takeawayType);
      }
    }
  }

  /**
   * Bistro mode is only offered for accounts that carry ticket data.
   */
  boolean isBistroModePopUpRequired() {
    return !getCurrentAccount().getTicketData().isEmpty();
  }

  /**
   * Cash drawers open only when the transaction asks for it, CCTV is told of the payoff when
   * enabled and a camera exists, and with show-change on the calculator receives the tendered
   * amount and paid plus tip. Example: tendered 50, paid 42, tip 3 passes 50 and 45; the popup
   * appears only when denominations come back.
   */
  private void postTransaction(FinanceTransaction transaction) {
    if (transaction.needsOpenCashdrawer()) {
      CashDrawerManager.getInstance().openAllCashDrawersPayment(LoginManager.getInstance()
                                                                           .getUser(),
                                                                transaction, Terminal.getLocalHost());
    }

    if (SystemProperty.getInstance().isCctvEnabled() && Terminal.getLocalHost().getCCTVCamera() != null) {
      Set<FinanceTransaction> newTransaction = new HashSet<>();
      newTransaction.add(transaction);
      CCTVIntegration.showPayoff(getCurrentAccount(), newTransaction, LoginManager.getInstance().getUser(),
                                 Terminal.getLocalHost());
    }

    if (SystemProperty.getInstance().isShowChange()) {
      List<Denomination> deNoms = new ChangeCalculator(Denomination.getDenominations()).calculateChange(
        transaction.getTendered(), transaction.getPaid().add(transaction.getTip()));
      if (!deNoms.isEmpty()) {
        new DenominationPopup().showDenominations(deNoms);
      }
    }
    setupScreen();
  }

  /**
   * Closes the account with a context for trigger actions, then tells the coupon administrator so
   * scanned coupons are registered. A saved account is reacquired so the receipts printed in
   * printAndRestart read its stored state; printAndRestart then switches to a new account, and the
   * sale snapshot is cleared last.
   */
  protected void closeAccount(boolean doQuickLogout) {
    TriggerActivationContext context = new TriggerActivationContext(LoginManager.getEventContext(),
                                                                    getCurrentAccount());
    ZennerexSaveAccount.getInstance().closeAccount(getCurrentAccount(), true, true, context);

    // If its a coupon this will be the first time it has been registered.
    CouponAdministratorRemote.getInstance().accountSaved(context);
    if (currentAccount.isPersistent()) {
      currentAccount = (TakeawayAccount) PersistenceManager.reacquire(currentAccount);
    }
    emitAccountChanged();

    printAndRestart();

    if (doQuickLogout) {
      startQuickLogoutDialog();
    }

    changed.emit(this);
    currentSaleLineItems = new ArrayList<SalesLineItem>();
    bistroModeHelper.setCurrentSaleLineItems(currentSaleLineItems);
  }

  /**
   * Bistro mode is offered only on a bistro terminal, for an account with ticket data and no
   * pending ticket prompt; the answer to moreCustomers also sets inBistroMode. Keeping open saves
   * the account and leaves it current; otherwise it is closed with quick logout.
   */
  protected void closeAccount() {
    boolean keepOpen = false;
    Terminal localhost = Terminal.getLocalHost();

    if (localhost.isQuicksaleBistroMode() && isBistroModePopUpRequired() && !isTicketDataEntryRequired()) {
      keepOpen = ZennerexSaveAccount.getInstance().moreCustomers();
      inBistroMode = keepOpen;
    }

    if (keepOpen) {
      setupNavButtons();
      TriggerActivationContext context = new TriggerActivationContext(LoginManager.getEventContext(), getCurrentAccount());
      ZennerexSaveAccount.getInstance().saveAccount(getCurrentAccount(), context);
      updateFinanceInfo(null); // Resets the finance info
    } else {
      closeAccount(true);
    }
  }

  /**
   * Receipts, prep printing and the discount summary all use the old account, so they must run
   * before the account is unlocked and replaced by newAccount.
   */
  private void printAndRestart() {
    ZennerexSaveAccount.getInstance().printClosingReceipts(getCurrentAccount());
    ZennerexSaveAccount.getInstance().printPrep(getCurrentAccount());
    setupDiscountSurcharge(getCurrentAccount());
    getCurrentAccount().unlock();
    newAccount();
  }

  /**
   * Builds the figures shown on every finance display. A cash entry in a payoff group uses the
   * current sale total plus the entry's rounding; a plain cash entry uses the sale total minus the
   * account's rounding, re-rounded, and stores that rounding on the entry; otherwise the sale
   * total is used as is.
   */
  protected void updateFinanceInfo(FinanceTransaction transaction) {
    Price total;

    if (transaction != null && transaction instanceof CashTransaction) {
      if (transaction.getPayoffGroup() != null) { 
        // we are in a payoff group
        
        // So now, the total for this transaction should be the total for the current order 
        // MINUS the total for the payoff. That way if we have entered in more items we will get the updated total
        // and if we have entered more, less or exactly the same as the payoff used for payment
        // it doesn't matter.
        total = new Price(
            bistroModeHelper.calculateCurrentTotal().add(transaction.getRoundingAmt()), 
            Price.DEFAULT_ROUND_AMOUNT);
      } else {
        // Its not a payment ticket, this transaction is a simple regular cash transaction. 
        // Bistro mode IS NOT responsible in paying the pending rounding!
        
          total = new  Price(
            bistroModeHelper.calculateCurrentTotal().subtract(getCurrentAccount().getTotalRoundingAmt()),
            Price.DEFAULT_ROUND_AMOUNT);
        
        transaction.setRoundingAmt(total.getAppliedRoundingAmt());
      }
    } else {
      total = bistroModeHelper.calculateCurrentTotal();
    }

    Price paid = bistroModeHelper.calculateCurrentPaid(cashTransaction);
    Price change = Price.ZERO_DOLLAR;
    Price tendered = Price.ZERO_DOLLAR;
    Price rounding = getCurrentAccount().getTotalRoundingAmt();
    Price remaining = null;

    // A given transaction supplies change, tendered and voucher remaining; its rounding is used
    // only when the account has none of its own.
    if (transaction != null) {
      change = transaction.getChange();
      tendered = transaction.getTendered();
      
      if(getCurrentAccount().getTotalRoundingAmt().isZero())
        rounding = transaction.getRoundingAmt();
      
      remaining = VoucherTransactionHelper.getInstance().getRemainingBalance(transaction);
    } else if (!getCurrentAccount().getFinanceTransactions().isEmpty()) { // to cater for item deletions when account has unpaid items.
      List<FinanceTransaction> allTransactions = getCurrentAccount().getFinanceTransactions();
      Collections.sort(allTransactions, new PropertyAccessorComparator(FinanceTransaction.Properties.CREATION_TIME, true));
      
      FinanceTransaction lastTransaction = allTransactions.get(0);
      
      if (lastTransaction instanceof CashTransaction) {
        tendered = lastTransaction.getTendered();
        change = tendered.subtract(lastTransaction.getPaid());
      } else {
        tendered = Price.ZERO_DOLLAR;
      }
      remaining = VoucherTransactionHelper.getInstance().getRemainingBalance(lastTransaction);
    }

    // Rounding is added to the total only when non-zero.
    if (!rounding.isZero()) {
      total = total.add(rounding);
    }
    
    Price due = total;

    // Once the account has payments its own due figure is used; before that the due is total minus
    // the sale's paid amount.
    if (!currentAccount.getFinanceTransactions().isEmpty()) {
      due = currentAccount.getDue();
    } else {
      due = total.subtract(paid);
    }

    // A due that is approximately zero is passed to the displays as null rather than as zero.
    if (Price.ZERO_DOLLAR.approximatelyEquals(due)) {
      due = null;
    }
    
    for (FinanceInfo info : financeInfo) {
      info.setFinanceInfo(total, due, paid, tendered, change, remaining);
    }
    
  }

  /**
   * Only the cash entry is dropped; the displays change on the next updateFinanceInfo.
   */
  private void resetFinanceInfo() {
    cashTransaction = null;
  }

  /**
   * Outside bistro mode, with no sale snapshot, the account's own discount and surcharge summaries
   * are shown. Otherwise the saved totals of every price adjustment usage in the snapshot's line
   * items are summed by direction; the surcharge sum is negated for display, the discount sum is
   * shown as is, and a zero sum shows nothing.
   */
  private void setupDiscountSurcharge(Account theAccount) {
    String discount = null;
    String surcharge = null;

    if (!inBistroMode && currentSaleLineItems.isEmpty()) {
      if (theAccount.getPriceAdjHelper().isDiscounted()) {
        discount = theAccount.getPriceAdjHelper().stringifyDiscountSummary();
      }

      if (theAccount.getPriceAdjHelper().isSurcharged()) {
        surcharge = theAccount.getPriceAdjHelper().stringifySurchargeSummary();
      }
    } else {
      Price surchargeTotal = Price.ZERO_DOLLAR;
      Price discountTotal = Price.ZERO_DOLLAR;

      for (SalesLineItem lineItem : currentSaleLineItems) {
        for (SalesItem item : lineItem.getSalesItems()) {
          for (SalesComponent comp : item.getComponentList()) {
            for (SalesPriceAdjustmentUsage usage : comp.getPriceAdjustmentUsages()) {
              if (PriceAdjustmentDirection.SURCHARGE.equals(
                usage.getSalesPriceAdjustment().getDirection())) {
                surchargeTotal = surchargeTotal.add(usage.getSavedTotalValue());
              } else {
                discountTotal = discountTotal.add(usage.getSavedTotalValue());
              }
            }
          }
        }
      }

      if (!Price.ZERO_DOLLAR.equals(surchargeTotal)) {
        surcharge = surchargeTotal.negate().toString();
      }

      if (!Price.ZERO_DOLLAR.equals(discountTotal)) {
        discount = discountTotal.toString();
      }
    }

    gui.setDiscountAndSurcharge(discount, surcharge);
  }

  /**
   * A saved current account has its cash entry reset and is flagged as quick-sale originated
   * before it is replaced. An outgoing account with sellables is unlocked and announced through
   * prevAccount. The new account is locked to the logged-in user with the default quick sale type.
   */
  public void newAccount() {
    // Must be able to replace an empty unspillt account but still reuse existing persistent accounts
    if (getCurrentAccount() != null && getCurrentAccount().isPersistent()) {
      cashTransaction = null; // Resets the finance info once we have already persisted the old account.
      currentAccount.setQuickSaleOriginated(true); // so I can find it in admin later
      setupScreen();
    }

    Account previousAccount = getCurrentAccount();

    if (previousAccount != null && previousAccount.hasSellables()) {
      previousAccount.unlock();
      prevAccount.emit(previousAccount);
    }

    // Same monitor as getCurrentAccount and setCurrentAccount, so the account is replaced as one
    // step for any reader using them.
    synchronized (this) {

      OrderMate.LOG.info("Creating New Account in QuickSale");
      User user = LoginManager.getInstance().getUser();
      currentAccount = new TakeawayAccount(user, Terminal.getLocalHost(),
                                           SystemProperty.getInstance().getDefaultQuickSaleAccType());
      currentAccount.lock(user);
      currentAccount.setQuickSaleOriginated(true);
      currentAccount.setRequiresEatInTicket(true);

      // When dine-in or takeaway is preset, the type is applied at once and no eat-in ticket is
      // required.
      if (isPresetDineInTakeAway()) {
        currentAccount.setRequiresEatInTicket(false);
        changeAccountType(currentAccount.getAccountType());
      }
    }

    cashTransaction = null;
    gui.newAccount(getCurrentAccount());
    nav.setAccount(getCurrentAccount());
    emitAccountChanged();
    setupNavButtons();

    // setupScreen runs here only when the previous account was missing or never saved.
    if (previousAccount == null || !previousAccount.isPersistent()) {
      setupScreen();
    }
  }

  /**
   * True for the NoAccountTypePrompt config or when the nav bar's manual dine-in/takeaway choice
   * is active.
   */
  private boolean isPresetDineInTakeAway() {
    return TicketDataConfig.NoAccountTypePrompt.equals(
      Terminal.getLocalHost().getTicketDataConfig())
           || nav.isDineInTakeawayManual();
  }

  protected FinanceTransaction getCashTransaction() {
    return cashTransaction;
  }

  /**
   * updatePaid runs first so the cash entry's paid amount reflects the current total before the
   * nav buttons and finance displays read it. The coupon handler factory is installed on every
   * refresh.
   */
  private void setupScreen() {
    updatePaid();
    gui.showAccount(getCurrentAccount());
    setupNavButtons();
    updateFinanceInfo(cashTransaction);
    gui.setOrderInfo(getCurrentAccount().getTicketData());
    setupDiscountSurcharge(getCurrentAccount());

    // The ticket data prompt only runs on terminals that print prep while ordering, and a cancel
    // skips printing. The account is locked, saved, printed and unlocked in that order so prep
    // prints from the saved record.
    if (Terminal.getLocalHost().getPrintPrepAsOrdering() &&
          ZennerexSaveAccount.getInstance().getTicketData(getCurrentAccount()) &&
          getCurrentAccount().hasItems()) {
      ZennerexSaveAccount.getInstance().lockAccount(getCurrentAccount());
      ZennerexSaveAccount.getInstance().saveAccount(getCurrentAccount(), LoginManager.getEventContext());
      ZennerexSaveAccount.getInstance().printPrep(getCurrentAccount());
      ZennerexSaveAccount.getInstance().unlock(getCurrentAccount());
    }

    enablifyMakeCombos();
    changed.emit(this);
    emitAccountChanged();
    CouponAdministratorRemote.getInstance().setHandlerFactory(couponHandlerFactory);
  }

  /**
   * With no cash entry, outside bistro mode, the newest active transaction of the account becomes
   * the entry again when the last finished payment belongs to this account's payoff group.
   * Otherwise, for a plain entry, paid is capped at what the other payments leave. Example: total
   * 30, other payments 10, so 20 remains: tendered 50 gives paid 20, tendered 15 gives paid 15.
   */
  private void updatePaid() {
    if (cashTransaction == null) {
      if (!inBistroMode && lastCashTransaction != null && currentAccount.equals(
        lastCashTransaction.getPayoffGroup())) {
        List<FinanceTransaction> txns = currentAccount.getFinanceTransactions();

        // walk back from the newest transaction to the most recent active one
        for (int i = txns.size() - 1; i >= 0; i--) {
          if (txns.get(i).isActive()) {
            cashTransaction = txns.get(i);
            return;
          }
        }
      }
    } else if (cashTransaction.getPayoffGroup() == null) {
      double paid = 0.0;
      List payments = getCurrentAccount().getFinanceTransactions();
      Iterator it = payments.iterator();

      while (it.hasNext()) {
        FinanceTransaction payment = (FinanceTransaction) it.next();
        if (payment != cashTransaction) {
          paid += payment.getPaid().doubleValue();
        }
      }

      // The sum is done in double and then rounded back into a Price with the default rounding.
      paid = getCurrentAccount().getTotal().doubleValue() - paid;
      Price newPaid = new Price(paid, Price.DEFAULT_ROUND_AMOUNT);

      if (newPaid.doubleValue() < cashTransaction.getTendered().doubleValue()) {
        cashTransaction.setPaid(newPaid);
        // The entry's rounding is set only when the account carries no rounding of its own.
        if (getCurrentAccount().getTotalRoundingAmt().isZero()) {
          cashTransaction.setRoundingAmt(newPaid.getAppliedRoundingAmt());
        }
      } else {
        cashTransaction.setPaid(cashTransaction.getTendered());
      }
    }
  }

  /**
   * With no account every flag falls back to empty, zero due and the default type. Done needs
   * sellables, not a zero due in bistro mode, and a cash entry whose paid is zero or at least the
   * due. Example: due 20 with paid 15 disables Done, paid 0 enables it, since gotDone then pays
   * the full due.
   */
  private void setupNavButtons() {
    Price due = Price.ZERO_DOLLAR;
    boolean accountEmpty;
    boolean zeroDue;
    AccountType accType;

    if (getCurrentAccount() != null) {
      due = getCurrentAccount().getDue(Price.DEFAULT_ROUND_AMOUNT);
      accountEmpty = !getCurrentAccount().hasSellables();
      zeroDue = due.equals(Price.ZERO_DOLLAR);
      accType = getCurrentAccount().getAccountType();
    } else {
      accountEmpty = true;
      zeroDue = true;
      accType = SystemProperty.getInstance().getDefaultQuickSaleAccType();
    }

    nav.setAccountHasItems(!accountEmpty, zeroDue, inBistroMode);

    boolean enabled = true;
    if (cashTransaction != null) {
      enabled = cashTransaction.getPaid().equals(Price.ZERO_DOLLAR) || cashTransaction.getPaid().greaterThan(
        due) || cashTransaction.getPaid().equals(due);
    }
    nav.setDoneEnabled(!accountEmpty && (!zeroDue || !inBistroMode) && enabled);
    nav.setEnableQuickEftpos(!accountEmpty && (!zeroDue || !inBistroMode));
    nav.setAccountType(accType);
    nav.reset();
  }

  /**
   * The modal selector returns null on cancel, which leaves the customer unchanged.
   */
  public void gotSetCustomer() {
    Customer newCustomer = SelectCustomer.startModal(Customer.REQUIRE_BASIC, false);
    if (newCustomer != null) {
      setCustomer(newCustomer);
    }
  }

  /**
   * Ignored unless this screen is displaying; loyalty points are resynced first when loyalty is
   * on. The CustomerSet action, the coupon list and the final setupScreen run only when the
   * customer actually changed.
   */
  private void setCustomer(Customer customer) {
    if (isDisplaying()) {
      if (SystemProperty.getInstance().isLoyaltyEnabled()) {
        ProgressDialog.doProgressDialog(new LoyaltyResyncTask(new ZennerexGuiHandler(), customer));
      }

      boolean changed = getCurrentAccount().getCustomer() == null && customer != null ||
                        !getCurrentAccount().getCustomer().equals(customer);
      EventContext context = LoginManager.getEventContext();

      // Setting the customer returns a list of line items. With auto-fill on an empty list
      // triggers filling from the customer's last account; with auto-fill off a non-empty list
      // clears every item from the account.
      List<SalesLineItem> items = getCurrentAccount().setCustomer(customer, context);

      SystemProperty props = SystemProperty.getInstance();
      if (props.isAutoFillLastItemsQuicksale()) {
        if (items.isEmpty()) {
          getCurrentAccount().autoFillLastAccountForCustomer(context);
        }
    
        setupNavButtons();
      } else if (!items.isEmpty()) {
          getCurrentAccount().removeAllItems(context);
      }

      setupDiscountSurcharge(getCurrentAccount());
      updateFinanceInfo(cashTransaction);
      gui.showAccount(getCurrentAccount());
      ZennerexAccountGui.getInstance().accountChanged(getCurrentAccount());
      nav.customerChanged();

      if (changed) {
        ActionManager.getInstance().triggerAction(ActionFireOn.CustomerSet,
                                                  new TriggerActivationContext(
                                                    LoginManager.getEventContext(),
                                                    customer));
      }

      // The customer is queued for update whether or not it changed.
      CustomerUpdateManager.getInstance().addCustomerToUpdate(customer);
      
      // Combos are offered only when auto combos on order are enabled and the account has items
      // that can form one; the result returns through autoComboDone.
      if (SystemProperty.getInstance().formAutoCombosOnOrder()) {
      	if (AutoComboSelector.canMakeCombos(currentAccount, null)) {
	      	AutoComboSelector selector = AutoComboSelector.getInstance();
	        selector.configureSignal(autoComboDone);
	        selector.setContext(currentAccount, null, LoginManager.getEventContext());
	        selector.startMake();
      	}
      }
      
      // has changed means we havent set customer again.
      if (changed) {
        ZenneRexCoupons coupons = new ZenneRexCoupons(getCurrentAccount());
        // Disconnecting before connecting keeps this screen attached once to the redeem-done
        // signal.
        coupons.getRedeemDoneSignal().disconnect(this);
        coupons.getRedeemDoneSignal().connect(this, "gotCouponRedeemDone");
        coupons.showCustomerCoupons();
    
        // The helper gets the account's full item list here, while the currentSaleLineItems field
        // keeps its previous list until the next rebuild.
        bistroModeHelper.setCurrentSaleLineItems(getCurrentAccount().getItems());
        setupScreen();
      }
      
    }
  }

  /**
   * Refreshes only when this screen is showing and the updated customer is the one on the current
   * account.
   */
  public void gotUpdateCustomer(Customer toUpdate) {
    if (isDisplaying() && getCurrentAccount().getCustomer() != null &&
          getCurrentAccount().getCustomer().equals(toUpdate)) {
      setupDiscountSurcharge(getCurrentAccount());
      updateFinanceInfo(cashTransaction);
      gui.showAccount(getCurrentAccount());
      ZennerexAccountGui.getInstance().accountChanged(getCurrentAccount());
      nav.customerChanged();
    }
  }

  /**
   * Scans are ignored while another screen or a dialog is up; the code is resolved for the
   * account's type, and an unknown code adds nothing.
   */
  public void gotBarcode(String data) {
    if (isDisplaying() && !ScreenResource.isDialogShowing()) {
      InventoryItemUnit theUnit = ZenneRexInputAdapter.getInstance().parseBarcodeString(data,
                                                                                          getCurrentAccount()
                                                                                            .getAccountType());
      if (theUnit != null) {
        addItemState.startAddingItem(getCurrentAccount(), theUnit, new OrderedItemDetails(),
                                     gui.getKeyPadQuantity(), gui.getIncrementQuantityFlag());
      }
    }
  }

  /**
   * On a price-barcode system the payload is the item price, rounded to 0.01, for a single unit.
   * Otherwise a positive payload becomes the quantity, e.g. 0.75 for a weighed item, and a missing
   * or non-positive one means one unit.
   */
  public void gotBarcodedItemScanned(String PLU, Double payload) {
    if (isDisplaying() && !ScreenResource.isDialogShowing()) {
      InventoryItemUnit theUnit = ZenneRexInputAdapter.getInstance().parseBarcodeString(PLU,
                                                                                          getCurrentAccount()
                                                                                            .getAccountType());
      if (theUnit != null) {
        if (ItemBarcodeType.Price.equals(SystemProperty.getInstance().getItemBarcodeType())) {
          addItemState.startAddingItem(getCurrentAccount(), theUnit,
                                       new OrderedItemDetails(0, 0, new Price(payload.doubleValue(), 0.01)),
                                       SalesQuantity.ONE, false);
        } else {
          SalesQuantity qty = SalesQuantity.ONE;

          if (payload != null && payload > 0.0) {
            qty = new SalesQuantity(new BigDecimal(payload.doubleValue()));
          }

          addItemState.startAddingItem(getCurrentAccount(), theUnit, new OrderedItemDetails(0, 0, null),
                                       qty, false);
        }
      }
    }
  }

  @Override
  protected List<Terminal> getTerminals() {
    return Arrays.asList(Terminal.getLocalHost());
  }

  @Override
  public JComponent getMainArea() {
    return gui;
  }

  @Override
  public NavBar getNavBar() {
    return nav;
  }

  /**
   * Three cases: with no open account a new one is created; if the account has moved to another
   * terminal, the user is warned when it held items, then a new account is made and the tab locked
   * to the user; otherwise the existing account is redrawn. Afterwards the moved flag is cleared
   * and unknown cards return here through display.
   */
  @Override
  public void setUp() {
    boolean gotUserShouldShowAccount = true;
    User user = LoginManager.getInstance().getUser();

    if (getCurrentAccount() == null || !getCurrentAccount().isOpen()) {
      newAccount();
    } else if (isMoved()) {
      if (!isEmpty()) {
        Dialogs.displayOkDialog(Internationalization.getLiteralFor("ACCOUNT_HAS_MOVED_TO_ANOTHER_TERMINAL"),
                                user + " concurrent log in");
      }

      newAccount();
      lock(user);
    } else {
      // itemsUpdated already draws the account, so gotNewUser need not show it again.
      gotUserShouldShowAccount = false;
      itemsUpdated();
      // Cleared only after itemsUpdated, so a return from payment keeps its snapshot for this one
      // refresh.
      gotPayDone = false;  

      // Automatic adjustments are applied only to an unsaved account with no sellables.
      if (!getCurrentAccount().hasSellables() && !getCurrentAccount().isPersistent()) {
        getCurrentAccount().getPriceAdjHelper().applyAutomaticAdjustment(LoginManager.getEventContext(), null);
      }
    }
    
    moved = false;
    setupDiscountSurcharge(getCurrentAccount());

    if (user != null) {
      gotNewUser(user, gotUserShouldShowAccount);
    }

    ZenneRexInputAdapter.getInstance().getUnknownCardHandler().done.connect(this, "display");
    ZenneRexInputAdapter.getInstance().enableUnknownCardHandler(true);
  }

  /**
   * The account is relocked to the new user unless it is saved and locked by someone else, so
   * another user's saved sale is left alone. Pay buttons show according to the cash drawers this
   * user may pay from.
   */
  private void gotNewUser(User newUser, boolean showAccount) {
    if (getCurrentAccount() != null
        && (!getCurrentAccount().isPersistent() || !getCurrentAccount().isLocked() || getCurrentAccount()
            .isLocked(newUser))) {
      getCurrentAccount().relock(newUser);

      if (showAccount && isDisplaying()) {
        gui.showAccount(getCurrentAccount());
      }

      addItemState.refreshItems();
    }

    nav.setPayFunctionalityVisible(Terminal.getLocalHost().getPayableCashDrawers(newUser));
    setupNavButtons();
  }

  private void gotNewUser(User newUser) {
    gotNewUser(newUser, true);
  }

  /**
   * Opens the first group of the takeaway inventory profile for this terminal; an empty profile
   * does nothing.
   */
  public void autoMenuSelect() {
    InventoryProfile profile = InventoryProfile.getProfile(TakeawayAccount.TYPE, Terminal.getLocalHost());
    List groups = InventoryProfile.getProfileGroups(profile);

    if (!groups.isEmpty()) {
      InventoryGroup firstGroup = (InventoryGroup) groups.get(0);
      gotGroupSelected(firstGroup);
    }
  }

  public void gotRefreshUser() {
    User newUser = LoginManager.getInstance().getUser();
    gotNewUser(newUser);
  }

  void gotAdmin() {
    // All three completion signals just redisplay; items found in admin come back through
    // itemFound.
    AccountAdmin.getInstance().startAdmin(getCurrentAccount(), display, display, itemFound, display);
  }

  void gotSysAdmin() {

  }

  /**
   * After a system update only an account without sellables is replaced; one in progress is kept.
   */
  public void gotUpdate() {
    if (getCurrentAccount() != null && !getCurrentAccount().hasSellables()) {
      newAccount();
    }
  }

  /**
   * The selector is given the signal and an account-free context, and the Make Combo button is
   * enabled only when the current account can form a combo.
   */
  private void enablifyMakeCombos() {
    AutoComboSelector autoComboSelector = AutoComboSelector.getInstance();
    autoComboSelector.configureSignal(autoComboDone);
    autoComboSelector.setContext(null, null, LoginManager.getEventContext());
    nav.setMakeComboEnabled(AutoComboSelector.canMakeCombos(getCurrentAccount(), null));
  }

  void startQuickLogoutDialog() {
    if (Terminal.getLocalHost().getQuickLogout()) {
      showQuickLogOut();
    }
  }

  /**
   * The user is logged out before the login dialog appears.
   */
  public void showQuickLogOut() {
    LoginManager.getInstance().logout();
    showAppropriateLogoutDialog();
  }

  /**
   * Without quick logout the logout signal is emitted at once. With it, the customer display is
   * cleared and the nav bar overlaid while a login dialog runs; the finally block removes the
   * overlay even if the dialog throws.
   */
  public void showAppropriateLogoutDialog() {
    if (!Terminal.getLocalHost().getQuickLogout()) {
      logout.emit();
    } else {
      try {
        if (ZenneRexCustomerDisplay.isActive()) {
          ZenneRexCustomerDisplay.getInstance().accountChanged(null);
        }

        nav.startNavOverlay();

        if (Terminal.getLocalHost().getShowPin()) {
          Dimension dialogSize = getQuickLogoutDialog();
          // The dialog is centred over the panel horizontally and sits just below the menu of its
          // window, or at the top when the panel has no window. Example: panel at x 0, width 1000
          // and dialog width 400 give x 300.
          Point location = new Point(gui.getLocation().x + (gui.getWidth() - dialogSize.width) / 2,
                                     gui.getTopLevelAncestor() != null ? gui.getTopLevelAncestor().getY()
                                                                         + ScreenResource.getMenuHeight() : 0);

          // The keypad repeats until a PIN logs someone in; a "\0" result with nobody logged in
          // emits logout and ends the loop.
          while (!LoginManager.getInstance().hasUser()) {
            String PIN = Dialogs.showKeypadQuickLogout(dialogSize, location);

            if (PIN.equals("\0")) {
              if (!LoginManager.getInstance().hasUser()) {
                logout.emit();
                break;
              }
            } else {
              LoginManager.getInstance().gotPinLogin(PIN);
            }
          }
        } else {
          // The no-PIN panel is built once and reused.
          if (quickLogoutPanel == null) {
            createNoPinLogoutPanel();
          }

          LoginManager.getInstance().logout();
          ScreenResource.startModalWindow(quickLogoutPanel);
        }
      } finally {
        nav.stopNavOverlay();
      }
    }
  }

  /**
   * Width 400; height reaches the top of the finance info area, capped at 550. Example: finance
   * info at y 480 in a panel at y 40 gives 520, while 600 would be cut to 550.
   */
  public Dimension getQuickLogoutDialog() {
    return new Dimension(400, Math.min(550, gui.getFinanceInfoBounds().getLocation().y + gui.getLocation().y));
  }

  /**
   * A message on row 0 and a logout button on row 1; the button closes the panel and emits logout.
   */
  private void createNoPinLogoutPanel() {
    quickLogoutPanel = new JPanel();
    quickLogoutPanel.setLayout(new GridBagLayout());

    JLabel messageLabel = new JLabel(Internationalization.getLiteralFor("PLEASE_SWIPE_CARD_TO_LOGON"));
    messageLabel.setFont(OrderMateTheme.getMediumFont());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(10, 10, 10, 10);
    quickLogoutPanel.add(messageLabel, c);

    JButton logoutButton = nav.constructButton(IconLoader.get("/zennerex/images/lock.png"),
                                               Internationalization.getLiteralFor("LOGOUT"),
                                               "QuickLogout");
    logoutButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        ScreenResource.stopWindow(quickLogoutPanel);
        logout.emit();
      }
    });

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(0, 0, 0, 0);
    quickLogoutPanel.add(logoutButton, c);

    quickLogoutPanel.setBackground(Color.WHITE);
  }

  /**
   * Returns whether a login dialog was actually closed: the PIN dialog's own result, or true only
   * when the no-PIN panel was on screen.
   */
  public boolean stopQuickLogout() {
    if (Terminal.getLocalHost().getShowPin()) {
      return Dialogs.stopQuickLogoutPinDialog();
    } else {
      if (quickLogoutPanel != null && quickLogoutPanel.isDisplayable()) {
        ScreenResource.stopWindow(quickLogoutPanel);
        return true;
      }
    }

    return false;
  }

  /**
   * Opens all cash drawers for the user without a sale, reports it to CCTV when a camera exists,
   * then offers quick logout.
   */
  void gotNoSale() {
    User user = LoginManager.getInstance().getUser();
    CashDrawerManager.getInstance().openAllCashDrawersNoSale(user, Terminal.getLocalHost());

    if (SystemProperty.getInstance().isCctvEnabled() && Terminal.getLocalHost().getCCTVCamera() != null) {
      CCTVIntegration.showNoSale("quick sale", user, Terminal.getLocalHost());
    }
    startQuickLogoutDialog();
  }

  public void gotTabPay() {
    selectTabScreen.start();
  }

  public void gotDebtorPay() {
    startPayToDebtor(CustomerDebtor.class);
  }

  public void gotRoomAccountPay() {
    startPayToDebtor(RoomAccount.class);
  }

  /**
   * The class chooses between customer debtors and room accounts; the account's customer is passed
   * along, cancel redisplays and a choice arrives in gotDebtor.
   */
  private void startPayToDebtor(Class debtorClass) {
    DebtorTransaction.getInstance().start(debtorClass,
                                          debtorScreenCancelled,
                                          debtorSelected,
                                          getCurrentAccount().getCustomer(),
                                          getCurrentAccount(),
                                          "");
  }

  void gotShowItems() {
    new ShowItemsUtils(ZennerexSaveAccount.getInstance()).showItems(getCurrentAccount());
  }

  public void gotPurchaseVoucher() {
    // The voucher dialog returns through display.
    ZenneRexGiftVouchers dialog = new ZenneRexGiftVouchers(currentAccount, display, false);
    dialog.start();
  }

  /**
   * Synchronized with the account replacement in newAccount and setCurrentAccount.
   */
  public synchronized TakeawayAccount getCurrentAccount() {
    return currentAccount;
  }

  /**
   * True when there is no open account or it holds no items.
   */
  public boolean canStartLogoutTimer() {
    return getCurrentAccount() == null || !getCurrentAccount()
        .isOpen() || getCurrentAccount().getItems().size() == 0;
  }

  private TriggerActivationContext getTriggerActivationContext() {
    return new TriggerActivationContext(LoginManager.getEventContext(), new Date(),
                                        getCurrentAccount());
  }

  @Override
  public void showPreviousAccount(Account account) {
    if (account != null) {
      ClosedAccountItems instance = ClosedAccountItems.getInstance(closedAccountSignals);
      instance.getNavBar().getOkButton().setVisible(false);
      instance.startSelectItems(account);
    }
  }

  @Override
  public void showPreviousAccountDone() {
    display();
  }

  @Override
  public void displose() {
    super.displose();

    NotificationManager.getInstance().newUserSignal.disconnect(this);
    LoginManager.getInstance().refreshUserSignal.disconnect(this);
    ZenneRexUpdater.getInstance().updatePerformed.disconnect(this);
    ZenneRexInputAdapter.getInstance().barcodeInput.disconnect(this);
    ZenneRexInputAdapter.getInstance().customerInput.disconnect(this);
    CustomerUpdateManager.getInstance().customerUpdated.disconnect(this);
  }

  /**
   * Runs the selector against the current account; the result returns through autoComboDone and
   * itemsUpdated.
   */
  public void gotMakeCombo() {
    AutoComboSelector autoComboSelector = AutoComboSelector.getInstance();
    
    autoComboSelector.configureSignal(autoComboDone);
    autoComboSelector.setContext(getCurrentAccount(), null, LoginManager.getEventContext());
    autoComboSelector.startMake();
  }

  public void gotMakeComboDone() {
    itemsUpdated();
  }

  @Override
  public synchronized void gotQuickTransfer() {
    if (!getCurrentAccount().getItemHelper().getUnpaidItems().isEmpty()) { // is there anything to transfer
      if (ZennerexSaveAccount.getInstance().addInfo(getCurrentAccount())) {
        ZennerexSaveAccount.getInstance().saveAccount(getCurrentAccount(), LoginManager.getEventContext());
        ZennerexSaveAccount.getInstance().printPrep(getCurrentAccount());
        TransferItems.getInstance().startTransfer(getCurrentAccount(), quickTransferDone, quickTransferDone, true);
      }
    } else {
      Dialogs.displayOkDialog(Internationalization.getLiteralFor("THERE_ARE_NO_ITEMS_TO_TRANSFER"), Internationalization.getLiteralFor("NO_ITEMS"));
    }
  }

  @Override
  public synchronized void gotQuickTransferDone() {
    display();
  }

  /**
   * Takes effect at the next unlock; the current tab name and listeners are not changed here.
   */
  public void setUnlockedName(String name) {

    unlockedName = name;
  }

  /**
   * The search panel is built and wired once. resetSearch false reopens it with the previous
   * search, as gotAddItemDone does after an order.
   */
  public void gotFindItem(Boolean resetSearch) {
    if (searchPanel == null) {
      searchPanel = new InventoryItemSearchPanel();
      searchPanel.back.connect(this, "gotFindItemBack");
      searchPanel.objectSelected.connect(this, "gotFoundItem");
    }
    TriggerActivationContext context = new TriggerActivationContext(LoginManager.getEventContext(),
                                                                    new Date(),
                                                                    getCurrentAccount());

    searchPanel.startSearch(context, gui.getDisplayingGroup(), resetSearch.booleanValue());
    ScreenResource.startModalWindow(searchPanel);
  }

  void gotFindItemBack() {
    ScreenResource.stopWindow(searchPanel);
    display();
  }

  /**
   * An item found for another account is rejected with an exception; a null item adds nothing. The
   * flag makes gotAddItemDone reopen the search afterwards.
   */
  void gotFoundItem(Account account, InventoryItem item) {
    if (account != getCurrentAccount()) {
      throw new IllegalArgumentException(
        "Recieved different account from find item : " + account + " != " + getCurrentAccount());
    }

    if (item != null) {
      itemOrderedFromSearch = true;
      gotNewItem(item);
    }
  }

  /**
   * Called by the search panel: the panel is closed and the selection must be an InventoryItem.
   */
  public void gotFoundItem(Object item) {
    ScreenResource.stopWindow(searchPanel);
    gotFoundItem(getCurrentAccount(), (InventoryItem) item);
  }

  void gotItemOrderingComplete() {
    itemOrderedFromSearch = false;
  }

  /**
   * Rebuilds the sale snapshot from the unpaid items; in bistro mode the cash entry is dropped so
   * payment restarts for the new total. After a search order the search reopens, otherwise the
   * screen shows the last page where the new item sits.
   */
  void gotAddItemDone() {

    currentSaleLineItems = new ArrayList<SalesLineItem>();
    currentSaleLineItems.addAll(getCurrentAccount().getItemHelper().getUnpaidItems());
    bistroModeHelper.setCurrentSaleLineItems(currentSaleLineItems);

    if (inBistroMode) {
      resetFinanceInfo();
    }

    if (itemOrderedFromSearch) {
      itemOrderedFromSearch = false;
      gotFindItem(Boolean.FALSE);
    } else {
      display();
      gui.showLastPage();
    }
  }

  @Override
  public String getTabName() {

    return currentName;
  }

  /**
   * Listeners receive old and new values; PropertyChangeSupport sends nothing when both are equal
   * and non-null.
   */
  public void setCurrentName(String name) {
    String oldVal = currentName;
    currentName = name;
    pcs.firePropertyChange(QUICKSALE_TAB_NAME_PROP, oldVal, name);
  }

  public boolean isEmpty() {

    if (getCurrentAccount() != null) {
      return !getCurrentAccount().hasSellables();
    } else {
      return true;
    }
  }

  /**
   * The tab name becomes the user's first name.
   */
  public void lock(User user) {

    quickSaleUser = user;
    setCurrentName(user.getFirstName());
  }

  public void unlock() {

    quickSaleUser = null;
    setCurrentName(unlockedName);
  }

  /**
   * False whenever the tab is unlocked.
   */
  public boolean isLockedBy(User user) {

    if (isLocked()) {
      return quickSaleUser.equals(user);
    } else {
      return false;
    }
  }

  public boolean isLocked() {

    return quickSaleUser != null;
  }

  public User getLockingUser() {

    return quickSaleUser;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {

    pcs.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {

    pcs.removePropertyChangeListener(listener);
  }

  /**
   * A null account creates a fresh one. A different account drops the cached debtor manager so
   * debtor payments are not made through the previous account's manager; the screen is redrawn
   * outside the lock.
   */
  void setCurrentAccount(TakeawayAccount account) {
    if (account != null) {
      synchronized (this) {
        if (currentAccount != account) {
          debtorTransactionManager = null;
        }
        currentAccount = account;
      }
      setupScreen();
    } else {
      newAccount();
    }
  }

  public void setPrintLastEnabled(Boolean value) {
    nav.setPrintLastEnabled(value);
  }

  /**
   * Sends the account with the locking user, then updates the shared account display.
   */
  private void emitAccountChanged() {
    accountChanged.emit(getCurrentAccount(), quickSaleUser);
    ZennerexAccountGui.getInstance().accountChanged(getCurrentAccount());
  }

  public boolean isMoved() {
    return moved;
  }

  public void setMoved(boolean isMoved) {
    moved = isMoved;
  }

  @Override
  public List<AccountType> getAccountTypes() {
    return Arrays.asList(TakeawayAccount.TYPE);
  }

  /**
   * With Adyen configured the default credit unit is used and surcharged; otherwise the user
   * confirms a unit and whether to surcharge, and a null unit cancels. The amount is the due plus
   * surcharge, e.g. due 40 and surcharge 0.60 charge 40.60. Only credit and debit units are
   * accepted, and results come back through the eftpos signals.
   */
  public void gotCreditPay(FinanceUnit unit) {
    if (preTransaction()) {
      FinanceTransaction transaction = null;
      FinanceUnit chosenUnit = null;
      boolean surcharged = true;

      if (AdyenIntegrationConfig.getInstance().isConfigured()) {
        chosenUnit = FinanceUnit.getDefaultUnitFor(FinanceUnit.CREDIT_TYPE);
      } else {
        ConfirmFinanceUnit confirm = new ConfirmFinanceUnit(currentAccount,
                                                            FinanceUnit.getCardPayableUnits());
        chosenUnit = confirm.confirmUnit(unit);
        surcharged = confirm.isSurcharged();
      }

      if (chosenUnit == null) {
        return;
      }

      Price surcharge = Price.ZERO_DOLLAR;

      if (surcharged) {
        surcharge = FinanceSurchargeCalculator.calculateSurcharge(currentAccount.getDue(),
                                                                  Price.ZERO_DOLLAR, chosenUnit);
      }

      Price toPay = currentAccount.getDue().add(surcharge);

      if (chosenUnit.getType().equals(FinanceUnit.CREDIT_TYPE.toString())) {
        transaction = transactionFactory.createCreditTransaction(LoginManager.getEventContext(),
                                                                 toPay, Price.ZERO_DOLLAR, chosenUnit);
      } else if (chosenUnit.getType().equals(FinanceUnit.DEBIT_TYPE.toString())) {
        transaction = transactionFactory.createDebitTransaction(LoginManager.getEventContext(), toPay,
                                                                Price.ZERO_DOLLAR,
                                                                Price.ZERO_DOLLAR, chosenUnit);
      } else {
        throw new IllegalArgumentException(
          "Unsupported electronic type : " + unit + " type: " + unit.getType());
      }

      transaction.setSurcharge(surcharge);
      eftposController.performTransaction((EftposTransaction) transaction, false, getCurrentAccount());
    }
  }

  /**
   * When the terminal hides the quick order info button, ticket data must be entered first and a
   * cancel stops here. A new web payment is built each time and disconnected in gotWebPayDone.
   */
  public void gotPayPalPay() {
    if (!Terminal.getLocalHost().showQuickOrderInfoButton()
        && !ZennerexSaveAccount.getInstance().getTicketData(getCurrentAccount())) {
      return;
    }

    webPay = new ZennerexWebPayment();
    webPay.done.connect(this, "gotWebPayDone");
    webPay.startQuicksaleProcess(currentAccount, WebPaymentType.PayPal);
  }

  /**
   * The finished payment goes through postTransaction and then the account is closed.
   */
  public void gotWebPayDone(FinanceTransaction txn) {
    webPay.done.disconnect(this);
    postTransaction(txn);
    closeAccount();
  }

  /**
   * Same ticket data rule as gotPayPalPay; the voucher payment is disconnected again in
   * gotVoucherPaymentDone.
   */
  public void gotVoucherPay() {
    if (!Terminal.getLocalHost().showQuickOrderInfoButton()
        && !ZennerexSaveAccount.getInstance().getTicketData(getCurrentAccount())) {
      return;
    }

    voucherPay = new VoucherPayment();
    voucherPay.done.connect(this, "gotVoucherPaymentDone");
    voucherPay.startQuicksaleProcess(currentAccount);
  }

  public void gotVoucherPaymentDone(FinanceTransaction txn) {
    voucherPay.done.disconnect(this);
    postTransaction(txn);
    closeAccount();
  }

  public void gotEftposAdded(EftposTransaction txn) {
    if ("ACTIVE".equals(txn.getSystemState())) { // only apply to the value if the transaction BEGAN successfully, when we attempt to cancel this will be ignored.
      FinanceSurchargeCalculator.applySurcharge(currentAccount, txn.getSubType(), txn.getSurcharge(),
                                                LoginManager.getEventContext());
    }
  }

  /**
   * The surcharge is removed whatever the transaction's state.
   */
  public void gotEftposRemoved(EftposTransaction txn) {
    FinanceSurchargeCalculator.removeSurcharge(currentAccount, txn.getSurcharge(), LoginManager.getEventContext(), txn.getSubType());
  }

  /**
   * Totals and post-payment steps run for every finished transaction, but the account is closed
   * only when nothing remains due, so a part payment leaves it open.
   */
  public void gotEftposFinished(EftposTransaction txn) {
    updateFinanceInfo(txn);
    postTransaction(txn);

    if (getCurrentAccount().getDue().approximatelyEquals(Price.ZERO_DOLLAR)) {
      closeAccount();
    }
  }

  /**
   * Inactive cards are refused with a dialog; scanning the card already on the account changes
   * nothing.
   */
  void gotCustomerCard(CustomerCard card) {
    if (isDisplaying() && getCurrentAccount() != null) {
      if (!SystemState.ACTIVE_STATE.equals(card.getSystemState())) {
        Dialogs.displayOkDialog(Internationalization.getLiteralFor("THAT_CARD_HAS_BEEN_SET_TO_INACTIVE"),
                                Internationalization.getLiteralFor("INACTIVE_CARD"));
        return;
      }

      if (!card.getCardId().equals(getCurrentAccount().getCardId())) {
        getCurrentAccount().setCardId(card.getCardId());
        gui.showAccount(getCurrentAccount());
        setupNavButtons();
        ZennerexAccountGui.getInstance().accountChanged(getCurrentAccount());
      }
    }
  }

  /**
   * Moves the order onto the bar tab of the card on the account. A failed transfer is reported as
   * the tab being locked to another user; success closes the account, and either way the current
   * account is redrawn.
   */
  void gotPayToCard() {
    if (getCurrentAccount() != null && !getCurrentAccount().getItems().isEmpty()) {
      CustomerCardHelper helper = new CustomerCardHelper();

      CustomerCard card;

      card = helper.getCardByCardId(getCurrentAccount().getCardId());

      if (card == null) {
        OrderMate.LOG.warn("Should not be able to pay to a card if no card is present.");
        return;
      }

      if (!helper.transferToBarTab(card, getCurrentAccount(), LoginManager.getEventContext(),
                                   ZennerexSaveAccount.getInstance())) {
        String message = Internationalization.getLiteralFor("THE_CURRENT_BARTAB_FOR") + " "
                         + helper.getNeatString(card) + " "
                         + Internationalization.getLiteralFor("IS_CURRENTLY_LOCKED_TO_ANOTHER_USER");
        Dialogs.displayOkDialog(message,
                                Internationalization.getLiteralFor("CANNOT_TRANSFER_TO_TAB"));
      } else {
        closeAccount();
      }
      gui.showAccount(getCurrentAccount());
    }
  }

  /**
   * Same ticket data rule as gotPayPalPay. Entered cash is removed first so loyalty redemption
   * works on the full due; the screen's OK returns through gotLoyaltyDone.
   */
  void gotPayByLoyalty() {
    if (!Terminal.getLocalHost().showQuickOrderInfoButton()
        && !ZennerexSaveAccount.getInstance().getTicketData(getCurrentAccount())) {
      return;
    }

    if (cashTransaction != null) {
      getCurrentAccount().removeFinanceTransaction(cashTransaction);
      cashTransaction = null;
    }

    nav.setEnableQuickEftpos(true);

    if (!getCurrentAccount().getItems().isEmpty()) {
      loyaltyScreen.startRedeemingItems(getCurrentAccount());
    } else {
      Dialogs.displayOkDialog(Internationalization.getLiteralFor("THERE_ARE_NO_ITEMS_TO_PAY_OFF"),
                              Internationalization.getLiteralFor("NO_ITEMS"));
    }
  }

  void gotLoyaltyDone() {
    // The account closes only when loyalty covered the whole due.
    if (getCurrentAccount().getDue().isZero()) {
      closeAccount();
    }
  }

  void gotCustomerMessage() {
    if (ZenneRexCustomerDisplay.isActive()) {
      ZenneRexCustomerDisplay.getInstance().sendMessage();
    }
  }

  @Override
  public void tearDown() {
    ZenneRexInputAdapter.getInstance().enableUnknownCardHandler(false);
    super.tearDown();
  }

  /**
   * Swaps the takeaway marker in the ticket data for dine-in before changing the type.
   */
  void gotChangeToDineIn() {
    currentAccount.replaceTicketData(ZenneRexTicketData.TAKE_AWAY, ZenneRexTicketData.DINE_IN);
    changeAccountType(AccountType.quickSaleDineInType);
  }

  void gotChangeToTakeaway() {
    currentAccount.replaceTicketData(ZenneRexTicketData.DINE_IN, ZenneRexTicketData.TAKE_AWAY);
    changeAccountType(AccountType.takeawayType);
  }

  /**
   * An account with items is redrawn and an empty one restarted on the panel. When dine-in or
   * takeaway is preset and the account needs eat-in ticket data, all ticket lines are replaced by
   * the single type marker and the requirement is cleared.
   */
  private void changeAccountType(AccountType type) {
    currentAccount.setAccountType(type);

    if (getCurrentAccount().getAllItems().size() > 0) {
      gui.showAccount(getCurrentAccount());
    } else {
      gui.newAccount(getCurrentAccount());
    }

    if (currentAccount.requiresTicketDataEatIn(Terminal.getLocalHost()) && isPresetDineInTakeAway()) {
      String typeString = type.equals(
        AccountType.takeawayType) ? ZenneRexTicketData.TAKE_AWAY : ZenneRexTicketData.DINE_IN;
      currentAccount.clearTicketData();
      currentAccount.addToTicketData(typeString);
      currentAccount.setRequiresEatInTicket(false);
    }

    ZennerexAccountGui.getInstance().accountChanged(getCurrentAccount());
  }

  public void gotCouponScanned(String uniqueId) {
    // Scans are ignored while the screen is not displaying; redemption returns through
    // gotCouponRedeemDone.
    if (!isDisplaying()) {
      return;
    }
    ZenneRexCoupons coupons = new ZenneRexCoupons(getCurrentAccount());
    coupons.getRedeemDoneSignal().disconnect(this);
    coupons.getRedeemDoneSignal().connect(this, "gotCouponRedeemDone");
    coupons.gotCoupon(uniqueId);
  }

  public void gotCouponRedeemDone(Boolean success) {
    // A new ZenneRexCoupons is made only to reach the redeem-done signal and disconnect from it;
    // success or failure makes no difference to the redisplay.
    ZenneRexCoupons coupons = new ZenneRexCoupons(getCurrentAccount());
    coupons.getRedeemDoneSignal().disconnect(this);
    display();
  }

  /**
   * A manager is made for the current account on first use and again after the previous one is
   * finalised.
   */
  private DebtorTransactionManager getTransactionManager() {
    if (debtorTransactionManager == null || debtorTransactionManager.isFinalised()) {
      debtorTransactionManager = new DebtorTransactionManager(currentAccount, new ZennerexGuiHandler());
    }

    return debtorTransactionManager;
  }
  
  /**
   * Runs only when the account has a customer. Points are saved only after a successful resync,
   * and the result dialog and screen refresh are queued on the Swing event thread with
   * invokeLater.
   */
  public void gotResyncPoints() {
    if (currentAccount != null) {
      final Customer customer = currentAccount.getCustomer();
      if (customer != null) {
        ProgressDialog.doProgressDialog(new AbstractTask() {
          public String getName() {
            return "Synchronising Customer Points";
          }

          protected void performTask() throws Exception {
            final boolean allGood = LoyaltyPointAdministrator.getInstance().resynchPointsForCustomer(customer);
            if (allGood) {
              customer.getCustomerPoints().save();
            }
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                if (allGood) {
                  Dialogs.displayOkDialog("The Customer Points have been synchronised: " + customer.getLoyaltyPoints(), "Customer Points Synchronised");
                } else {
                  Dialogs.displayOkDialog("The Customer Points could not be synchronised. Please try again later.", "Cannot Synchronise Customer Points");
                }
                QuickSale.this.setupScreen();
              }
            });
          }

          protected int getTotalSubTasks() {
            return -1;
          }
        });
      }
    }
  }

  public void relayoutNav() {
    nav.relayout();
  }
}
