package zennerex.gui.screens.payment.transactions;

import au.com.ordermate.util.Price;

import java.util.ArrayList;
import java.util.Collections;

import ordermate.database.finance.DebtorTransactionGroupAdapter;
import ordermate.database.finance.debtors.DebtorPaymentAgent;
import ordermate.database.finance.debtors.DebtorPaymentRefundAgent;
import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.PriceAdjustmentLevel;
import ordermate.database.finance.priceadjustment.PriceAdjustmentUnit;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.finance.priceadjustment.sales.SalesPriceAdjustmentI;
import ordermate.database.finance.transactions.DebtorAdjustmentTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.SystemCurrentInfo;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.misc.enums.PropertyIntegrationType;
import ordermate.integration.piggy.PiggyService;
import ordermate.integration.piggy.PiggyServiceBuilder;
import ordermate.integration.piggy.PiggyServiceProvider;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.gui.screens.discount.DiscountGuiUtils;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.payment.selectadjustment.DiscountReasonPopup;
import zennerex.guikit.showitem.ShowItemsUtils;

/**
 * this class is the screen which a credits transaction are overwatched
 */
public class DebtorPaymentScreen extends AbstractPaymentsScreen {

  /**
   * emitted when the debtor payment is done.
   */
  public final Signal doneSignal = Signals.createSignal();

  /**
   * piggy service instance
   */
  private PiggyService piggyService;

  // the last transaction deleted from the payable
  private FinanceTransaction deleted;

  /**
   * creates a new screen which execute the transaction by debtors accounts.
   */
  public DebtorPaymentScreen() {
    super(new PaymentsPanel(), new DebtorPaymentsNav());
    // These casts hold because the super call above passes exactly these types.
    DebtorPaymentsNav nav = (DebtorPaymentsNav) getTransactionNavBar();
    PaymentsPanel gui = getTransactionPanel();
    nav.creditLimitSignal.connect(this, "showCreditLimit");
    gui.accountDiscount.connect(this, "gotDiscountSelected");
    gui.surcharge.connect(this, "gotSurchargeSelected");
    getAdjustmentScreen().addAdjustment.connect(this,
        "addAdjustment");
    getAdjustmentScreen().removeAdjustment.connect(this,
        "removeAdjustment");
  }

  /**
   * sets up the pay method, modifies payments panel gui to display valid actions
   */
  protected void setupPaymentMethodButtons() {
    super.setupPaymentMethodButtons();

    // remove all the buttons that cannot be made into a credits
    // payment
    PaymentsPanel theGui = getTransactionPanel();
    theGui.setVisibleAccountButton(false);
    theGui.setVisibleLoyaltyButton(false);
    theGui.setVisibleVoucherButton(false);
    theGui.setVisibleRoomButton(false);
    theGui.setVisibleTabButton(false);
    theGui.setVisibleItemDiscountButton(false);
    theGui.setVisibleItemDiscountButton(false);
    theGui.setVisiblePreviousTransactionButton(false);
    theGui.setVisibleWebButton(true);
    // Printing is enabled only once there is at least one transaction.
    getNavBar().getPrintButton().setEnabled(hasTransactions());
    // The service is built only for the PIGGY property integration; otherwise piggyService stays
    // null.
    if (SystemProperty.getInstance().getPropertyIntegration().equals(PropertyIntegrationType.PIGGY)) {
      initPiggyService();
    }
  }

  /**
   * sets up the piggy service for this store.
   */
  private void initPiggyService() {
    PiggyServiceBuilder piggyServiceBuilder = new PiggyServiceBuilder().setStoreId(SystemCurrentInfo.getInstance()
        .getRedbackId());
    // The builder is registered with the provider before the service is fetched from it.
    PiggyServiceProvider.setPiggyServiceBuilder(piggyServiceBuilder);
    piggyService = PiggyServiceProvider.getPiggyService();

  }

  /**
   * removes the transaction from the payable and resets the payable.
   */
  protected void doDelete(FinanceTransaction toDelete) {
    getPayable().removeFinanceTransaction(toDelete);
    deleted = toDelete;
    // The payable is reset to the same agent so the screen rebuilds from the list that no longer
    // has the removed transaction.
    setPayable(getDebtorPaymentAgent());
  }

  /**
   * pays the debtor and signals completion.
   */
  protected void doDone() {
    getDebtorPaymentAgent().getDebtor();
    // Payment completes before doneSignal fires, so listeners see a finished payment.
    getDebtorPaymentAgent().pay();

    doneSignal.emit();
  }

  /**
   * prints the receipt dockets for the debtor payment.
   */
  protected void doPrint() {
    DebtorTransactionGroupAdapter group = new DebtorTransactionGroupAdapter(getDebtorPaymentAgent());
    ZennerexSaveAccount.getInstance().printReceiptDockets(Collections.singletonList(group));
  }

  /**
   * listener to cancel payment process and warns the undo operations on debtor account.
   */
  @Override
  protected void doBack() {
    // tell the debtor account to consider these deleted transactions deleted.
    getDebtorPaymentAgent().saveRemovedTransactions();
    // Removals are saved before the base class leaves the screen.
    super.doBack();
  }

  /**
   * Empty, so the base class's nav bar updates do not apply to this screen.
   */
  @Override
  protected void updateNavBar() {
  }

  /**
   * listener to show the detail of account
   */
  @Override
  protected void doShowDetails() {
    if (getDebtorPaymentAgent().getSelectedSales().size() == 0) {
      // with no sales selected, show all unpaid sales of the debtor
      new ShowItemsUtils(ZennerexSaveAccount.getInstance()).showDebtorAccounts(getDebtorPaymentAgent().getDebtor().getUnpaidSales());
    } else {
      new ShowItemsUtils(ZennerexSaveAccount.getInstance()).showDebtorAccounts(getDebtorPaymentAgent().getSelectedSales());
    }
  }

  /**
   * show nav bar text as agent label.
   */
  protected void setNavBarText() {
    getNavBar().setText(getDebtorPaymentAgent().getLabel());
  }

  /**
   * activates update of totals in panel.
   */
  protected void update() {
    updateTotals();
  }

  /**
   * gets payable object as payment agent to debtor.
   *
   * @return the payable as a debtor payment agent
   */
  private DebtorPaymentAgent getDebtorPaymentAgent() {
    // Every caller assumes the payable is a DebtorPaymentAgent.
    return (DebtorPaymentAgent) getPayable();
  }

  /**
   * event listener to activate the credit limit popup.
   */
  public void showCreditLimit() {
    // A zero sale amount with the over-limit display turned off shows only the current figures.
    // The returned result is ignored.
    CreditLimitPanel.doCreditLimitDialog(getDebtorPaymentAgent(), Price.ZERO_DOLLAR, getDebtorPaymentAgent().getDebtor().getLabel(), false);
    // The label is refreshed because a limit change made in the popup can change it.
    setNavBarText();
  }

  /**
   * listener method to activate discount adjustment definition.
   */
  void gotDiscountSelected() {
    getAdjustmentScreen().allowDollarValue(true);
    // The adjustment is account-level, with no items and dollar values allowed.
    getAdjustmentScreen().start(new ArrayList<>(), null, PriceAdjustmentDirection.DISCOUNT, PriceAdjustmentType.NORMAL,
        PriceAdjustmentLevel.ACCOUNT_LEVEL, new TriggerActivationContext(LoginManager.getEventContext()));
  }

  /**
   * listener method to activate charge definition.
   */
  void gotSurchargeSelected() {
    getAdjustmentScreen().allowDollarValue(true);
    getAdjustmentScreen().start(new ArrayList<>(), null, PriceAdjustmentDirection.SURCHARGE, PriceAdjustmentType.NORMAL,
        PriceAdjustmentLevel.ACCOUNT_LEVEL, new TriggerActivationContext(LoginManager.getEventContext()));
  }

  /**
   * listener to wait for a adjustment form debtor account.
   * @param adj the adjustment to apply
   */
  void addAdjustment(InventoryPriceAdjustment adj) {

    // custom discounts may require a reason to be captured
    String reason = null;
    // A reason is asked for only for custom discounts on terminals set to prompt. Cancelling the
    // prompt abandons the whole adjustment.
    if (adj.getDirection().equals(PriceAdjustmentDirection.DISCOUNT) && adj.getType().equals(PriceAdjustmentType.CUSTOM)) {
      if (Terminal.getLocalHost().isPromptForCustomDiscountReason()) {
        if (DiscountReasonPopup.areReasonsAvailable()) {
          // no need to pop this up if there are no discounts available
          reason = DiscountReasonPopup.promptForReason();
          if (reason == null) {
            return;
          }
        } else {
          ZenneRex.LOG.warn("Cannot supply reason code for debtor discount as none are available.");
        }
      }
    }

    Price adjamount;

    // Only open-price normal discounts ask the user for a value; every other adjustment uses its
    // stored amount.
    if (adj.getDirection().equals(PriceAdjustmentDirection.DISCOUNT) && adj.getType().equals(PriceAdjustmentType.NORMAL) && adj.isOpenPrice()) {
      // open price needs to be handled here

      double openPriceDoubleValue = getOpenPriceValue(adj);

      // Double.MIN_VALUE means the user cancelled
      if (openPriceDoubleValue == Double.MIN_VALUE) {
          return;
      }

      // now we've got a value to reduce the debt by,
      // lets get the amount of the price
      if (adj.getUnit().equals(PriceAdjustmentUnit.DOLLAR_UNIT)) {
        // dollar amount
        adjamount = new Price(openPriceDoubleValue, 0.0);
      } else {
        // percentage
        adjamount = new Price(getDebtorPaymentAgent().getTotal().doubleValue() * openPriceDoubleValue / 100.0, 0.0);
      }
    } else {

      // Percentages apply to the agent's total. For example, a total of 200.00 at 15% gives a
      // 30.00 adjustment.
      if (adj.getUnit().equals(PriceAdjustmentUnit.DOLLAR_UNIT)) {
        // dollar amount
        adjamount = new Price(adj.getDollarAmount(), 0.0);
      } else {
        // percentage
        adjamount = new Price(getDebtorPaymentAgent().getTotal().doubleValue() * adj.getPercentage().doubleValue() / 100.0, 0.0);
      }
    }

    FinanceTransaction transaction;

    // Anything that is not a discount is booked as a surcharge.
    if (adj.getDirection().equals(PriceAdjustmentDirection.DISCOUNT)) {
      transaction = DebtorAdjustmentTransaction.createDebtorDiscountTransaction(new FinanceTransactionContext(LoginManager.getEventContext()), adjamount);
    } else {
      transaction = DebtorAdjustmentTransaction.createDebtorSurchargeTransaction(new FinanceTransactionContext(LoginManager.getEventContext()), adjamount);
    }

    // log the custom discount reason if one was given
    if (reason != null) {
      TerminalEventLog.logCustomDiscountReason(LoginManager.getEventContext(), adj.getLabel(), reason);
    }

    // The transaction is added to the agent before totals and display are refreshed, so they
    // include it.
    getDebtorPaymentAgent().addFinanceTransaction(transaction);

    resumeTransactions(transaction);
    updateTotals();
    display();
  }

  /**
   * method displays a popup to obtain an adjustments given by the user. used for open price adjustments
   * @param adj the open price adjustment
   * @return the dollar amount or percentage entered by the user
   */
  private double getOpenPriceValue(InventoryPriceAdjustment adj) {
    // Dollar amounts are bounded by 0 and the amount due, and default to the full amount due.
    // Percentages are bounded by 0 and 100, and default to 100.
    double openPriceDoubleValue = 0.0;
    if (adj.getUnit().equals(PriceAdjustmentUnit.DOLLAR_UNIT)) {
      // get dollar amount
      double defaultDoubleValue = getDebtorPaymentAgent().getDue().doubleValue();

      double lowerLimit = 0.0;
      double upperLimit = defaultDoubleValue;

      openPriceDoubleValue = DiscountGuiUtils
          .getDollarAmountFromUser(defaultDoubleValue, lowerLimit, upperLimit);
    } else {
      // get percentage amount
      double defaultDoubleValue = 100.0;

      double lowerLimit = 0.0;
      double upperLimit = 100.0;

      openPriceDoubleValue = DiscountGuiUtils
          .getPercentageFromUser(defaultDoubleValue, lowerLimit, upperLimit);
    }
    return openPriceDoubleValue;
  }

  /**
   * handler to remove adjustments from debtor account.
   * @param adj
   */
  void removeAdjustment(SalesPriceAdjustmentI adj) {
    // Only totals and the display are refreshed; the adjustment itself is not used here.
    updateTotals();
    display();
  }

  public void startTransactions(DebtorPaymentAgent toPay) {
    super.startTransactions(toPay, false, false);
  }

  public void startTransactions(DebtorPaymentRefundAgent toPay) {
    super.startTransactions(toPay, false, true);
  }

}
