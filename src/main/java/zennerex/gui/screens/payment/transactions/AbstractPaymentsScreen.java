/*
 * Drives the payment step for one payable: the constructor wires the panel and nav buttons, the
 * per-method entry screens, price adjustment and item refund selection to handler methods, and
 * each handler either opens a sub-screen or changes transactions and then refreshes the display.
 * startTransactions must run first because it creates the set of transactions added in this
 * session, which resumeTransactions, deletion, EFTPOS callbacks and voucher checks all read or
 * change. Subclasses supply saving, printing, deleting, the item details view and nav text through
 * the abstract hooks. updateTotals recomputes the totals, the pole displays and which save, back
 * and balance buttons are enabled after each change.
 */
package zennerex.gui.screens.payment.transactions;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.StringUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.EventContext;
import ordermate.database.Payable;
import ordermate.database.dbconstants.SystemState;
import ordermate.database.debtors.DebtorTransactionManager;
import ordermate.database.docket.FinanceTransactionDocket;
import ordermate.database.finance.AccountPercentagePayable;
import ordermate.database.finance.FinanceSurchargeCalculator;
import ordermate.database.finance.SplitItemGroup;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.finance.giftvoucher.VoucherResponse;
import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustable;
import ordermate.database.finance.priceadjustment.PriceAdjustmentUnit;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentFactory;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.CreditTransaction;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.VoucherTopupReversalHelper;
import ordermate.database.finance.transactions.VoucherTransaction;
import ordermate.database.finance.transactions.VoucherTransactionHelper;
import ordermate.database.finance.transactions.WebTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.PoleDisplay;
import ordermate.database.integration.webpayment.WebPaymentType;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.docketprocessor.DocketProcessor;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.integration.eftpos.manager.PreauthResult;
import ordermate.integration.videopro.CCTVIntegration;
import ordermate.integration.voucher.VoucherAdministratorRMI;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.screens.admin.closedaccounts.ClosedAccountRefundHelper;
import zennerex.gui.screens.ordering.accountitems.ZennerexPreauth;
import zennerex.gui.screens.ordering.transferitems.selectitems.SplitSelectItems;
import zennerex.gui.screens.payment.cashtransaction.CashTransactionScreen;
import zennerex.gui.screens.payment.credittransaction.CreditTransactionScreen;
import zennerex.gui.screens.payment.debittransaction.DebitTransactionScreen;
import zennerex.gui.screens.payment.eftpos.EftposController;
import zennerex.gui.screens.payment.mototransaction.MOTOTransactionScreen;
import zennerex.gui.screens.payment.selectadjustment.SelectPriceAdjustment;
import zennerex.gui.screens.payment.singlecardtransaction.SingleCardTransactionScreen;
import zennerex.gui.screens.payment.voucher.VoucherPayment;
import zennerex.gui.screens.payment.webtransaction.WebTransactionScreen;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.webpayment.ZennerexWebPayment;

public abstract class AbstractPaymentsScreen extends AbstractScreen {
  /**
   * The payable being settled. Handlers cast it to Account or ItemGroup where they need one, and a
   * voucher reversal may replace it with a reloaded account.
   */
  private Payable payableObject;
  private PaymentsPanel gui;
  private PaymentsNav navPanel;
  private CashTransactionScreen cashScreen = new CashTransactionScreen();
  private CreditTransactionScreen creditScreen = new CreditTransactionScreen();
  private DebitTransactionScreen debitScreen = new DebitTransactionScreen();
  private SingleCardTransactionScreen singleCardScreen = new SingleCardTransactionScreen();
  private MOTOTransactionScreen motoScreen = new MOTOTransactionScreen();
  private VoucherPayment voucherScreen = new VoucherPayment();
  private WebTransactionScreen webScreen = new WebTransactionScreen();
  private SelectPriceAdjustment adjustmentScreen;
  /**
   * Only the transactions added since startTransactions, kept apart from the payable's full list.
   * It is null until startTransactions runs, and it controls the back button and what CCTV and
   * voucher checks see.
   */
  private Set<FinanceTransaction> newTransactions;
  /**
   * Created on first use by getController so that its three signals are connected once.
   */
  private EftposController controller;

  public final Signal back = Signals.createSignal();
  public final Signal displaySignal = Signals.createSignal();
  private final SplitSelectItems selectItemsToRefund = new SplitSelectItems(false, true);


  /**
   * Emitted after an approved voucher reversal with the payable that now carries it.
   */
  public final Signal<ItemGroup, ?, ?, ?, ?> voucherReversalDone = Signals.createSignal(ItemGroup.class, "account");

  /**
   * The connections name the handler methods as strings, so renaming a got* method or display or
   * resumeTransactions means renaming it here too. On every entry screen except the voucher one,
   * cancel returns to this screen and done comes back through a resumeTransactions overload.
   */
  protected AbstractPaymentsScreen(PaymentsPanel theGui, PaymentsNav theNav) {
    gui = theGui;
    navPanel = theNav;
    navPanel.back.connect(this, "gotBack");
    navPanel.save.connect(this, "gotDone");
    navPanel.print.connect(this, "gotPrint");
    navPanel.showItems.connect(this, "gotShowDetails");
    navPanel.balanceAccount.connect(this, "gotBalanceAccount");
    gui.deleteTransaction.connect(this, "gotDelete");
    gui.adjustTip.connect(this, "gotAdjustTip");
    gui.preauthTransaction.connect(this, "gotPreauth");
    gui.newCashTransaction.connect(this, "gotCash");
    cashScreen.cancel.connect(this, "display");
    cashScreen.done.connect(this, "resumeTransactions");
    gui.newCreditTransaction.connect(this, "gotCredit");
    creditScreen.cancel.connect(this, "display");
    creditScreen.done.connect(this, "resumeTransactions");
    gui.newDebitTransaction.connect(this, "gotDebit");
    debitScreen.cancel.connect(this, "display");
    debitScreen.done.connect(this, "resumeTransactions");
    gui.newSingleCardTransaction.connect(this, "gotSingleCard");
    singleCardScreen.cancel.connect(this, "display");
    singleCardScreen.done.connect(this, "resumeTransactions");
    gui.newMotoTransaction.connect(this, "gotMoto");
    motoScreen.cancel.connect(this, "display");
    motoScreen.done.connect(this, "resumeTransactions");
    gui.newVoucherTransaction.connect(this, "gotVoucher");
    voucherScreen.done.connect(this, "resumeTransactions");
    gui.newWebTransaction.connect(this, "gotWeb");
    webScreen.cancel.connect(this, "display");
    webScreen.done.connect(this, "resumeTransactions");
    navPanel.printEftposDockets.connect(this, "gotPrintEftposDockets");


    // Adjustment and item-refund selection both return to this screen through display.
    adjustmentScreen = new SelectPriceAdjustment(true);
    adjustmentScreen.back.connect(this, "display");

    displaySignal.connect(this, "display");

    // itemsSplit and items are how the Void Items choice in balanceAccount reaches gotItemsSplit
    // and gotItemsToRefund.
    selectItemsToRefund.itemsSplit.connect(this, "gotItemsSplit");
    selectItemsToRefund.back.connect(this, "display");

    selectItemsToRefund.items.connect(this, "gotItemsToRefund");
  }

  /**
   * Reached only from the Void Items path, so the payable is expected to be an Account here; any
   * other type fails the cast.
   */
  public void gotItemsSplit() {
    ((Account) payableObject).save();
  }

  /**
   * Refund handling goes to the closed-account helper, which is passed displaySignal for both of
   * its signals so that either outcome redraws this screen.
   */
  public void gotItemsToRefund(Set selectedItems) {
    ClosedAccountRefundHelper carHelper = new ClosedAccountRefundHelper((Account) payableObject, new SellableWrapperFactory(), this, new VoucherTopupReversalHelper());
    carHelper.gotItemsToRefund(selectedItems, displaySignal, displaySignal);
  }

  void setPayable(Payable payable) {
    payableObject = payable;
  }

  /**
   * Entry point. It sets the payable, starts an empty new-transaction set and records whether
   * saving waits for full payment before the first refresh. allowSplitBill only switches the nav
   * bar's mode change.
   */
  public void startTransactions(Payable toPay, boolean allowSplitBill, boolean restrictSaveToPaid) {
    setPayable(toPay);
    newTransactions = new HashSet<FinanceTransaction>();
    getTransactionNavBar().setAllowModeChange(allowSplitBill);
    onlySaveOnPaid = restrictSaveToPaid;
    resumeTransactions();
    display();
  }

  /**
   * The default has no debtor manager, so gotDelete throws on moved transactions unless a subclass
   * overrides this.
   */
  protected DebtorTransactionManager getDebtorTransactionManager() {
    return null;
  }

  /**
   * Used by entry screens that produce one transaction: it records it as new, then refreshes and
   * shows the screen.
   */
  public void resumeTransactions(FinanceTransaction newTransaction) {
    newTransactions.add(newTransaction);
    resumeTransactions();
    display();
  }

  public void resumeTransactions (List<FinanceTransaction> newTrans) {
      newTransactions.addAll(newTrans);
      resumeTransactions();
      display();
  }

  /**
   * Refreshes without calling display. It runs in a fixed order: payment buttons, the transaction
   * list, the EFTPOS reprint button, the subclass update, auto split by terminal seats, then the
   * balance button, which is shown only for an Account that is not open, and last the nav text.
   */
  public void resumeTransactions() {
    setupPaymentMethodButtons();
    gui.setTransactions(getFinanceTransactions(), newTransactions, getDebtorTransactionManager());
    ((PaymentsNav) getNavBar()).showPrintEftpos(payableObject.hasEftposDockets());
    update();
    navPanel.showAutoSplitBill(Terminal.getLocalHost().getSeatNums());
    if (payableObject instanceof Account) {
      navPanel.showBalanceAccounts(!((Account) payableObject).isOpen());
    } else {
      navPanel.showBalanceAccounts(false);
    }
    setNavBarText();
  }

  protected List<FinanceTransaction> getFinanceTransactions() {
    return payableObject.getFinanceTransactions();
  }

  /**
   * In single payment mode, once any transaction exists, further payment methods are disabled.
   * Without that mode, or with an empty list, they stay enabled.
   */
  protected void setupPaymentMethodButtons() {
    SystemProperty property = SystemProperty.getInstance();
    if (property.isSinglePaymentMode() && !getFinanceTransactions().isEmpty()) {
      gui.setAdditionalTransactionsEnabled(false);
    } else {
      gui.setAdditionalTransactionsEnabled(true);
    }
    gui.setUpVendorBarTabButton(getSourceBarTabIntegrationPartner());
  }

  /**
   * Only a bar tab account has a source. For any other payable null goes to the vendor button
   * setup.
   */
  private String getSourceBarTabIntegrationPartner() {
    if (payableObject instanceof BarTabAccount) {
      return ((BarTabAccount) payableObject).getSource();
    }
    return null;
  }

  public JComponent getMainArea() {
    return getTransactionPanel();
  }

  protected PaymentsPanel getTransactionPanel() {
    return gui;
  }

  protected SelectPriceAdjustment getAdjustmentScreen() {
    return adjustmentScreen;
  }

  public NavBar getNavBar() {
    return getTransactionNavBar();
  }

  protected PaymentsNav getTransactionNavBar() {
    return navPanel;
  }

  public final void gotBack() {
    doBack();
  }

  /**
   * Runs the voucher check without reacquiring, then emits back for the owner to leave the screen.
   */
  protected void doBack() {
      ValidateVoucherTransactions(false);
      back.emit();
  }

  /**
   * Preauthorisation is offered only when the payable is an ItemGroup. For other payables the
   * button does nothing.
   */
  public void gotPreauth() {
    if (getPayable() instanceof ItemGroup) {
      ZennerexPreauth preauth = new ZennerexPreauth((ItemGroup) getPayable());
      preauth.preauthFinished.connect(this, "gotPreauthFinished");
      preauth.begin();
    }
  }
 
  public void gotPreauthFinished(PreauthResult result) {
    resumeTransactions();
  }
  
  /**
   * Each card and cash entry screen starts with the current amount due as its default.
   */
  public void gotCash() {
    cashScreen.startAddingTransaction(payableObject.getDue(), payableObject);
  }

  public void gotCredit() {
    creditScreen.startAddingTransaction(payableObject.getDue(), payableObject);
  }

  public void gotDebit() {
    debitScreen.startAddingTransaction(payableObject.getDue(), payableObject);
  }

  public void gotSingleCard() {
    singleCardScreen.startAddingTransaction(payableObject.getDue(), payableObject);
  }

  public void gotMoto() {
    motoScreen.startAddingTransaction(payableObject.getDue(), payableObject);
  }

  public void gotVoucher() {
    voucherScreen.startProcess(payableObject);
  }

  public void gotWeb() {
    webScreen.startAddingTransaction(payableObject.getDue(), payableObject);
  }

  /**
   * Typed web payments bypass the web entry screen and finish in gotWebPaymentDone.
   */
  public void gotWeb(WebPaymentType type) {
    ZennerexWebPayment webPayment = new ZennerexWebPayment();
    webPayment.done.connect(this, "gotWebPaymentDone");
    webPayment.startProcess(payableObject, type);
  }

  /** The payment ends on the thread of its progress dialog; the screen is refreshed on the event thread. */
  public void gotWebPaymentDone(final FinanceTransaction txn) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        resumeTransactions(txn);
      }
    });
  }

  /**
   * With onlySaveOnPaid set, a payable still NOT_PAID cannot be saved and only a warning is
   * logged. The CCTV payoff is sent only when CCTV is enabled and this terminal has a camera, and
   * the subclass save runs before voucher payments are checked.
   */
  public void gotDone() {
    if (onlySaveOnPaid && getPayable().getPaidState().equals(Payable.NOT_PAID)) {
      ZenneRex.LOG.warn("Attempt to save unpaid account when only save on paid is set. Save not allowed.");
      return;
    }
    if (SystemProperty.getInstance().isCctvEnabled() && Terminal.getLocalHost().getCCTVCamera() != null) {
      CCTVIntegration.showPayoff(payableObject, newTransactions, LoginManager.getInstance().getUser(), Terminal.getLocalHost());
    }
    doDone();
    ValidateVoucherTransactions(true);
  }
    /**
     * Applies only to this session's transactions. An active VOUCHER payment whose gift voucher
     * transaction has since been deleted is also marked DELETED and saved. Both save and back run
     * this check.
     */
    private void ValidateVoucherTransactions(boolean reacquireFinanceTransaction){
        // mark voucher payments deleted when their gift voucher transaction has been deleted
        for (FinanceTransaction financeTxn :  getNewTransactions()) {

                if ("VOUCHER".equals(financeTxn.getType()) && "ACTIVE".equals(financeTxn.getSystemState())) {
                    final GiftVoucherTransaction vTxn = PersistenceManager.reacquire(((VoucherTransaction)financeTxn).getGiftVoucherTxn());
                    if((SystemState.DELETED_STATE).equals(vTxn.getSystemState())) {
                        financeTxn.setSystemState("DELETED");
                        financeTxn.saveChild();
                    }
                } else if(reacquireFinanceTransaction && financeTxn.isPersistent()) {
                    financeTxn = PersistenceManager.reacquire(financeTxn);
                }             
        }
    }

  public void gotPrint() {
    doPrint();
  }

  /**
   * amt is the amount still due. A negative value means the account is overpaid, so a discount is
   * refused. Apply Account Discount creates a dollar discount equal to amt, so a due of 12.50
   * gives a 12.50 discount. Void Items hands off to item selection and returns without updating
   * totals. Make a New Payment changes nothing and only refreshes totals so another payment can be
   * added.
   */
  public void balanceAccount(double amt) {
    EventContext currentContext = LoginManager.getEventContext();
    // confirm what the waiter wants to do
    String description = "Deleting a transaction has left the account unbalanced, please select an option";
    String value = (String) Dialogs.displaySelectionDialogNoCancel("Refund Transaction",
                                                          description,
                                                          Arrays.asList(new String[]{
                                                            "Void Items",
                                                            "Apply Account Discount",
                                                            "Make a New Payment"
                                                          }));
    // A null selection leaves the account untouched and skips the totals refresh.
    if (value == null) return;

    if ("Apply Account Discount".equals(value)) {
      if (amt < 0.0) {
        Dialogs.displayOkDialog("Discount cannot be applied to overpaid account", "Cannot Apply Discount");
        return;
      }
      // apply a discount for the amount of the transaction
      InventoryPriceAdjustment discount = PriceAdjustmentFactory.getInstance().createCustomDiscount(amt,
                                                                                                    PriceAdjustmentUnit.DOLLAR_UNIT);
      discount.createSalesPriceAdjustment((Account) payableObject, currentContext);
    } else if ("Void Items".equals(value)) {
      selectItemsToRefund.startSelection(new SellableWrapperFactory().getSellables((Account) payableObject));
      return;
    } else if ("Make a New Payment".equals(value)) {
      // do nothing, we need to continue with a new payment
    }
    updateTotals();
  }

  /**
   * Acts only on a CLOSED Account that isDue says is still unbalanced. The prompt gets the removed
   * transaction's paid amount as a positive number, so a refund paid as -15.00 becomes 15.00.
   */
  public void balanceReversalOnAccount(FinanceTransaction toDelete) {
    if (payableObject instanceof Account &&
        ((Account) payableObject).getAccountState().equals(AccountState.CLOSED) &&
        !isBalanced()) {
      balanceAccount(toDelete.getPaid().abs().doubleValue());
    }
  }

  /**
   * Branches are tried in order. Transactions moved to a debtor go back to that debtor. Voucher
   * redemptions are reversed or cancelled at the voucher server. Web transactions that have a
   * reference and an unmodifiable subtype, and third-party transactions with a source and an
   * unmodifiable subtype, are refused with a message. Everything else is logged as cancelled and
   * then reversed through EFTPOS or deleted.
   */
  public void gotDelete(final FinanceTransaction toDelete) {
    OrderMate.LOG.info("AbstractPaymentsScreen - Deleted Transaction");
    EventContext currentContext = LoginManager.getEventContext();
    if (toDelete.getMovedTransaction() != null) {
      OrderMate.LOG.info("AbstractPaymentsScreen - Found Moved Transaction");
      if (getDebtorTransactionManager() == null) {
        throw new IllegalStateException("Cannot return a moved transaction without a debtor manager");
      }
      // When the return reports true, the transaction is deleted as normal unless the debtor
      // manager is still transferring it. A false result only refreshes the display.
      boolean cantContinue = getDebtorTransactionManager().returnTransactionBackOnDebtor(toDelete,
                                                                                         LoginManager.getInstance().getUser());
      if (cantContinue) {
        if (!getDebtorTransactionManager().getTransferringTransactions().contains(toDelete)) {
          // if the transaction is not being marked for debtor transference, delete it as normal
          deleteTransaction(toDelete);
        } else {
          // do nothing, update the display
          resumeTransactions();
        }
      } else {
        // resume transactions, update display
        resumeTransactions();
      }
        

    } else if (toDelete instanceof VoucherTransaction) {
      OrderMate.LOG.info("AbstractPaymentsScreen - Found Voucher Transaction");
      boolean reverse = Dialogs.displayChoiceDialog("Are you sure you want to " + ("Reverse".toLowerCase()) + " this voucher redemption? This action cannot be undone!",
                                                    "Reverse voucher redemption?", "Yes", "No", true);
      if (reverse) {
        VoucherTransaction redemptionToDelete = (VoucherTransaction) toDelete;
        VoucherResponse response;
        // A confirmed gift voucher transaction is reversed, and one not yet confirmed is
        // cancelled. Either way the approved response carries the finance transaction that is
        // recorded here.
        if (redemptionToDelete.getGiftVoucherTxn().isConfirmed()) {
          response = VoucherAdministratorRMI.getInstance().reverseTransaction(redemptionToDelete.getGiftVoucherTxn(), currentContext);
        } else {
          response = VoucherAdministratorRMI.getInstance().cancelTransaction(redemptionToDelete.getGiftVoucherTxn(), currentContext);
        }
          

        if (response != null && response.isApproved()) {
          // A split payable is reloaded at account level so that totals include the reversal; an
          // item group, the one its caller saves, takes the reversal's payment. The emit below
          // casts to ItemGroup, so every branch must yield one.
          if (payableObject instanceof AccountPercentagePayable) {
            payableObject = PersistenceManager.reacquire(((AccountPercentagePayable) payableObject).getItemGroup().getAccount());
          } else if (payableObject instanceof SplitItemGroup) {
            payableObject = PersistenceManager.reacquire(((SplitItemGroup) payableObject).getAccount());
          } else {
            ((ItemGroup) payableObject).addFinanceTransaction(response.getTxn().getFinanceTransaction());
          }
          voucherReversalDone.emit((ItemGroup) payableObject);
          // The reversal's transaction counts as new, so it affects the back button and the
          // save-time voucher check. Refreshing piece by piece skips the subclass update hook.
          newTransactions.add(response.getTxn().getFinanceTransaction());
          setupPaymentMethodButtons();
          gui.setTransactions(getFinanceTransactions(), newTransactions, getDebtorTransactionManager());
          setNavBarText();
          updateTotals();
        } else {
          // A null response is reported with a fixed text, since there is no description to show.
          String reason = response != null ? response.getDescription() : "No response from the voucher server";
          Dialogs.displayOkDialog(reason, "Gift Card Transaction Reverse Not Approved");
        }
      }
    } else if (toDelete instanceof WebTransaction && !StringUtils.isEmpty(toDelete.getTransactionReference()) && ! toDelete.getSubType().isModifiable()) {
      OrderMate.LOG.info("AbstractPaymentsScreen - Found Web Transaction");
      Dialogs.displayOkDialog("Online transaction " + toDelete.getTransactionReference() + " cannot be reversed.", "Cannot Reverse Transaction");

    } else if (!StringUtils.isEmpty(toDelete.getSource()) && ! toDelete.getSubType().isModifiable()) {
      OrderMate.LOG.info("AbstractPaymentsScreen - Found Third Party Transaction");
      Dialogs.displayOkDialog("This transaction was made via a third party " + toDelete.getSource() + " and cannot be reversed.", "Cannot Reverse Transaction");

    } else {
      OrderMate.LOG.info("AbstractPaymentsScreen - Found Regular Transaction");
      TerminalEventLog.logPaymentCanceled(currentContext, toDelete, payableObject);
      // EFTPOS reversals run through the controller, and their results return through
      // gotEftposRemoved and gotEftposFinished. Only non-EFTPOS transactions are deleted and
      // balanced directly here.
      if (toDelete.usesEftpos()) {
        reverseEftposTransaction((EftposTransaction) toDelete);
      } else {
        deleteTransaction(toDelete);
        balanceReversalOnAccount(toDelete);
      }
    }
    OrderMate.LOG.info("AbstractPaymentsScreen - Deleted Transaction Complete");
  }

  /**
   * Only EFTPOS transactions can have their tip adjusted, and a Double.MIN_VALUE result from the
   * price dialog skips the adjustment. Any other input is logged and ignored.
   */
  public void gotAdjustTip(FinanceTransaction toModify) {
    if (toModify != null && toModify instanceof EftposTransaction) {
      double tipAmount = Dialogs.getPriceDouble("Tip");
      if (tipAmount != Double.MIN_VALUE) {
        OrderMateLog.LOG.info("Adjusting tip for transaction: " + toModify);
        getController().performTipAdjust((EftposTransaction) toModify, new Price(tipAmount, 0.01));
      }
    } else {
      OrderMateLog.LOG.warn("Should not be able to adjust tip for a null or non-eftpos transaction: " + toModify);
    }
  }

  /**
   * Removes the transaction from the new set before the subclass deletes it. Once the transaction
   * is no longer active on a payable that takes price adjustments, its surcharge is removed, and
   * the screen is then refreshed without display.
   */
  private void deleteTransaction(FinanceTransaction toDelete) {
    newTransactions.remove(toDelete);
    doDelete(toDelete);
    if (!toDelete.isActive() && getPayable() instanceof PriceAdjustable) {
      FinanceSurchargeCalculator.removeSurcharge(getPayable(), toDelete.getSurcharge(), LoginManager.getEventContext(), toDelete.getSubType());
    }
    setupPaymentMethodButtons();
    gui.setTransactions(getFinanceTransactions(), newTransactions, getDebtorTransactionManager());
    setNavBarText();
    updateTotals();
  }

  protected abstract void doDone();
  protected abstract void doPrint();
  protected abstract void doShowDetails();
  protected abstract void doDelete(FinanceTransaction toDelete);
  protected abstract void setNavBarText();
  protected abstract void update();
  protected abstract void updateNavBar();

  /**
   * A full refund also removes the surcharge of the credit transaction it reverses, looked up by
   * the reversed ID, from the refund's account.
   */
  public void gotEftposAdded(EftposTransaction txn) {
    newTransactions.add(txn);
    if (txn.isFullyRefund()) {
        final CreditTransaction refundedTxn = PersistenceManager.getByID(txn.getReversedTransactionId(), CreditTransaction.class);
        FinanceSurchargeCalculator.removeSurcharge(txn.getAccount(), refundedTxn.getSurcharge(), LoginManager.getEventContext(), refundedTxn.getSubType());
    }
  }

  /**
   * A reversal that was removed drops out of the new set, its surcharge is withdrawn from the
   * payable, and a closed account is offered rebalancing.
   */
  public void gotEftposRemoved(EftposTransaction txn) {
    newTransactions.remove(txn);
    FinanceSurchargeCalculator.removeSurcharge(getPayable(), txn.getSurcharge(), LoginManager.getEventContext(), txn.getSubType());
    balanceReversalOnAccount(txn);
  }

  /**
   * Only an active partial or full refund can unbalance a closed account. The transaction list is
   * refreshed in every case.
   */
  public void gotEftposFinished(EftposTransaction txn) {
    if ("ACTIVE".equals(txn.getSystemState()) && (txn.isPartialRefund() || txn.isFullyRefund())) {
      balanceReversalOnAccount(txn);
    }
    resumeTransactions();
  }

  public void gotShowDetails() {
    doShowDetails();
  }

  /**
   * The current due is passed as the amount to balance. A negative due blocks the discount option.
   */
  public void gotBalanceAccount() {
    balanceAccount(payableObject.getDue().doubleValue());
  }

  public Payable getPayable() {
    return payableObject;
  }

  public boolean hasNewTransactions() {
    return !newTransactions.isEmpty();
  }

  public Set<FinanceTransaction> getNewTransactions() {
    return newTransactions;
  }

  public void setAllowAccountAdjustement(boolean allow) {
    gui.setAccountAdjustmentsEnabled(allow);
  }

  protected Price getPaid() {
    return getPayable().getPaid();
  }

  /**
   * Both a zero due and a negative (overpaid) due count as balanced.
   */
  private boolean isBalanced() {
    return Price.ZERO_DOLLAR.equals(((Account) payableObject).getDue()) ||
           Price.ZERO_DOLLAR.greaterThan(((Account) payableObject).getDue());
  }

  /**
   * getPaid may be overridden. When it differs from the payable's own paid amount, due is reduced
   * by the difference: with 30 reported as paid, 20 recorded and 50 due, the display shows 40 due.
   * Change, tendered and voucher remaining come only from the last transaction in the list, and
   * change and tendered only when it is cash.
   */
  protected void updateTotals() {
    Payable payable = getPayable();
    Price totalAmount = payable.getTotal();
    Price paidAmount = getPaid();
    Price dueAmount = payable.getDue();

    Price lastChange = Price.ZERO;
    Price tendered = Price.ZERO;

    Price remaining = Price.ZERO_DOLLAR;

    if (!getFinanceTransactions().isEmpty()) {
      List<FinanceTransaction> allTransactions = getFinanceTransactions();
      FinanceTransaction lastTransaction = allTransactions.get(allTransactions.size() - 1);

      if (lastTransaction instanceof CashTransaction) {
        CashTransaction cashTrans = (CashTransaction) lastTransaction;
        lastChange = cashTrans.getChange();
        tendered = cashTrans.getTendered();
      }
      remaining = VoucherTransactionHelper.getInstance().getRemainingBalance(lastTransaction);
    }

    if (!paidAmount.equals(payable.getPaid())) {
      Price difference = paidAmount.subtract(payable.getPaid());
      dueAmount = dueAmount.subtract(difference);
    }

    getTransactionPanel().setInfo(totalAmount, paidAmount, dueAmount);
    updateNavBar();

    for (PoleDisplay display : Terminal.getLocalHost().getAvailablePoleDisplays()) {
      display.setFinanceInfo(totalAmount, dueAmount, paidAmount, tendered, lastChange, remaining);
    }

    StandardSecurityDecorator saveButton = ((PaymentsNav)getNavBar()).getSaveButton();

    // When saving waits for payment, save is enabled once the payable is paid or unpayable, and
    // back is disabled at that point. Otherwise save is always available, and back is locked once
    // this session has added any transaction.
    if (onlySaveOnPaid) {
      Payable.PaidState state = getPayable().getPaidState();

      boolean timeToSave = state.equals(Payable.PAID) || state.equals(Payable.UNPAYABLE) || state.equals(Payable.UNPAYABLE_BY_ROUNDING);
      saveButton.setEnabled(timeToSave);
      getNavBar().getBackButton().setEnabled(!timeToSave);
    } else {
      saveButton.setEnabled(true);
      boolean changed = hasNewTransactions();
      getNavBar().getBackButton().setEnabled(!changed);
    }
      
    ((PaymentsNav)getNavBar()).getBalanceAccountButton().setEnabled(payableObject instanceof Account
                                                                    && ((Account) payableObject).getAccountState().equals(AccountState.CLOSED) 
                                                                    && !Price.ZERO_DOLLAR.equals(((Account)payableObject).getDue()) );

    // This check runs last, so it overrides the back settings above. A non-debtor account that is
    // not open and still has a nonzero due cannot be left with back.
    if (!Price.ZERO_DOLLAR.equals(dueAmount) && payable instanceof Account) {
      Account account = (Account) payable;
      if (!account.isDebtorSale() && !account.isOpen()) {
        getNavBar().getBackButton().setEnabled(false);
      }
    }
  }

  public void setBackEnabled(boolean enabled){
       getNavBar().getBackButton().setEnabled(enabled);
  }

  public boolean hasTransactions(){
      return getFinanceTransactions().size() > 0;
  }


  // ------------------------------------------------------------------------
  // Eftpos
  // ------------------------------------------------------------------------

  private EftposController getController() {
    if (controller == null) {
      controller = new EftposController();
      controller.txnAdded.connect(this, "gotEftposAdded");
      controller.txnRemoved.connect(this, "gotEftposRemoved");
      controller.eftposFinished.connect(this, "gotEftposFinished");
    }
    return controller;
  }

  private void reverseEftposTransaction(EftposTransaction toReverse) {
    getController().performTransaction(toReverse, true, getPayable());
  }
  
  /**
   * These texts match the option strings offered and compared in balanceAccount.
   */
  public static final String CONTINUE_WITH_PAYMENT_PROMPT = "Make a New Payment";
  public static final String VOID_ITEMS_PROMPT = "Void Items";
  public static final String DISCOUNT_ITEMS_PROMPT = "Apply Account Discount";

  /**
   * Each EFTPOS docket is reprinted in turn. An IOException is logged and the remaining dockets
   * are still tried.
   */
  public void gotPrintEftposDockets() {
    List<FinanceTransactionDocket> toReprint = payableObject.getEftposDockets();
    for (FinanceTransactionDocket docket : toReprint) {
      try {
        DocketProcessor.rePrintDocket(docket);
      } catch (IOException ex) {
        OrderMateLog.LOG.warn("Problem reprinting EftposDockets:" + ex);
      }
    }
  }

    /**
     * Unknown card input is handled only while this screen is set up, and finishing that handler
     * redraws this screen. tearDown switches the handler off before the parent teardown.
     */
    @Override
    public void setUp() {
        super.setUp();
        ZenneRexInputAdapter.getInstance().getUnknownCardHandler().done.connect(this, "display");
        ZenneRexInputAdapter.getInstance().enableUnknownCardHandler(true);
    }

    @Override
    public void tearDown() {
        ZenneRexInputAdapter.getInstance().enableUnknownCardHandler(false);
        super.tearDown();
    }
    
  /**
   * False until startTransactions sets it. gotDone and updateTotals read it to decide whether
   * saving waits for a paid state.
   */
  private boolean onlySaveOnPaid = false;
}
