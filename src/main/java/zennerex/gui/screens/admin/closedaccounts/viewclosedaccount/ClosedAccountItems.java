/*
 * Shows the items of a closed account in one shared screen and drives the actions taken on it:
 * save, back, payments, refund of chosen items, print, finance summary, show order and allocation
 * to training mode. getInstance builds the single instance on the Swing event thread and, on every
 * call, swaps in the caller's ClosedAccountItemSignals, whose ok and back signals report how the
 * screen was left. An account must be loaded through startSelectItems before the handlers run,
 * because they all read currentAccount. That method logs the access, unlocks any previous account,
 * locks the new one when another user owns it, then refreshes the items and buttons. Refunds go
 * through ClosedAccountRefundHelper, which is handed the payments screen and this screen's refresh
 * and restart signals so it can call back into refreshItems and doStartSelectItems.
 */
package zennerex.gui.screens.admin.closedaccounts.viewclosedaccount;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.VoucherTopupReversalHelper;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.misc.TradingDay;
import ordermate.database.sales.Account;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.integration.cloudback.nudge.NudgeUtil;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.displayitems.accountitems.CourseItemsPanel;
import zennerex.gui.displayitems.accountitems.DefaultItemRenderer;
import zennerex.gui.screens.admin.closedaccounts.ClosedAccountRefundHelper;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.ordering.transferitems.selectitems.SplitSelectItems;
import zennerex.gui.screens.payment.transactions.AccountPaymentsScreen;
import zennerex.gui.screens.payment.transactions.PaymentsNav;
import zennerex.gui.screens.selectaccount.table.CoversHelper;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.showitem.ShowItemsUtils;

public class ClosedAccountItems extends AbstractScreen {
  private final ClosedAccountNav navBar;
  private final CourseItemsPanel items;
  /**
   * Payments screen shared with the refund helper; its done, back and voucherReversalDone signals
   * return control to transactionsDone, transactionsBack and gotVoucherReversal.
   */
  private final AccountPaymentsScreen transactions = new AccountPaymentsScreen();
  /**
   * Item picker for refunds: gotRefund fills it with the account's sellables, and its items signal
   * delivers the chosen set to gotItemsToRefund.
   */
  private final SplitSelectItems selectItemsToRefund = new SplitSelectItems(false, true);
  /**
   * Passed to the refund helper so it can trigger refreshItems through the connection made in the
   * constructor.
   */
  private final Signal refreshSignal = Signals.createSignal();
  /**
   * Passed to the refund helper so it can restart item selection through doStartSelectItems.
   */
  private final Signal startSelectSignal = Signals.createSignal();
  /**
   * Null while no account is loaded; changed only through setCurrentAccount so the email action
   * stays in step.
   */
  private Account currentAccount;

  /**
   * Replaced on every getInstance call, so ok and back always go to the latest caller's listeners.
   */
  private ClosedAccountItemSignals signals;
  protected SellableWrapperFactory sellableFactory = new SellableWrapperFactory();

  private VoucherTopupReversalHelper reversalHelper = new VoucherTopupReversalHelper();

  private final ZenneRexEmailTaxInvoiceAction emailReceiptAction;

  // Singleton
  public static final ClosedAccountItems getInstance(ClosedAccountItemSignals signals) {
    // When called off the event thread, construction runs on it through invokeAndWait and the
    // caller blocks until it finishes; a failure there is only printed.
    if (instance == null) {
      if (!SwingUtilities.isEventDispatchThread()) {
        try {
          SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
              instance = new ClosedAccountItems();
            }

          });
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        instance = new ClosedAccountItems();
      }
    }
    // Runs for an existing instance as well, so every caller gets its own signals and a visible OK
    // button.
    instance.configureSignals(signals);
    instance.getNavBar().getOkButton().setVisible(true);
    return instance;

  }

  private static ClosedAccountItems instance;

  /** Creates a new instance of ClosedAccountItems */
  private ClosedAccountItems() {
	  
    DefaultItemRenderer renderer = new DefaultItemRenderer(false);
    this.items = new CourseItemsPanel(renderer);
    this.navBar = new ClosedAccountNav();

    // Handlers are named by string, so renaming any handler method needs the matching string
    // changed too.
    navBar.save.connect(this, "gotOk");
    navBar.back.connect(this, "gotBack");
    navBar.payment.connect(this, "gotPayment");
    navBar.print.connect(this, "gotPrintBill");
    navBar.financeInfo.connect(this, "gotShowFinanceInfo");
    navBar.showItems.connect(this, "gotShowItems");
    navBar.training.connect(this, "gotTrainingMode");
    // currentAccount is still null here; setCurrentAccount later passes each loaded account to the
    // action through setItemGroup.
    emailReceiptAction = new ZenneRexEmailTaxInvoiceAction(new NudgeUtil(), currentAccount);
    navBar.getEmailTaxInvoiceButton().setAction(emailReceiptAction);

    selectItemsToRefund.itemsSplit.connect(this, "gotItemsSplit");
    // Backing out of refund selection just shows this screen again with the same account.
    selectItemsToRefund.back.connect(this, "display");
    selectItemsToRefund.items.connect(this, "gotItemsToRefund");
    navBar.refundSignal.connect(this, "gotRefund");

    transactions.done.connect(this, "transactionsDone");
    transactions.back.connect(this, "transactionsBack");
    transactions.voucherReversalDone.connect(this, "gotVoucherReversal");
    refreshSignal.connect(this, "refreshItems");
    startSelectSignal.connect(this, "doStartSelectItems");

    /** Disable combo button in closed account screen */
    ((PaymentsNav) transactions.getNavBar()).getBreakComboButton().setEnabled(false);
    ((PaymentsNav) transactions.getNavBar()).getCreateComboButton().setEnabled(false);

  }

  void configureSignals(ClosedAccountItemSignals newSignals) {
    this.signals = newSignals;
  }

  void doStartSelectItems(Account account) {
    startSelectItems(account);
  }

  /**
   * Rejects null before anything else, so nothing is logged or unlocked for a missing account.
   */
  public void startSelectItems(Account newAccount) {
    if (newAccount == null) {
      throw new NullPointerException("Cannot start selecting items on null account");
    }
    TerminalEventLog.logClosedAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), newAccount);

    // The previous account is unlocked before being replaced, so switching accounts does not leave
    // it held.
    if (currentAccount != null) {
      currentAccount.unlock();
    }
    setCurrentAccount(newAccount);
    // The lock is taken only when the logged-in user is not the account's user; if lockAccount
    // fails, gotBack clears the account and emits back.
    if (!(LoginManager.getInstance().getUser().equals(currentAccount.getUser()))) {
      if (!ZennerexSaveAccount.getInstance().lockAccount(newAccount)) {
        gotBack();
        return;
      }
    }

    // Course and seat are reset to 0 so the new account does not open on the previous account's
    // position.
    items.setCourse(0);
    items.setSeat(0);
    refreshItems();
    navBar.getBackButton().setEnabled(true);
    selectItems();

  }

  /**
   * Button layout comes first from setup, then refreshItems adjusts refund, payment and back for
   * the same account, so its rules win.
   */
  public void selectItems() {
    navBar.setup(getCurrentAccount().isDebtorSale());
    // Seats are shown only when both the terminal and the account use seat numbers; otherwise the
    // seat count is 0.
    if (Terminal.getLocalHost().getSeatNums() && getCurrentAccount().usesSeatNums()) {
      items.setNumSeats(CoversHelper.getValueForSeats(getCurrentAccount()));
    } else {
      items.setNumSeats(0);
    }
    refreshItems();
    display();
  }

  /**
   * An account counts as a refund when it is closed and its total differs from the amount paid.
   * For a debtor sale, the total is then compared with paid plus the debtor sale amount. Example:
   * total 50, paid 20, debtor sale 30 gives 20 + 30 = 50, so isRefund becomes false.
   */
  private void gotOk() {
    // Perform any refunds necessary
    boolean isRefund = !getCurrentAccount().getTotal().equals(getCurrentAccount().getPaid())
        && (!getCurrentAccount().isOpen());
    if (isRefund && getCurrentAccount().isDebtorSale()) {
      // For debtor sales, compare the total against the paid amount plus the debtor sale amount.
      Price total = getCurrentAccount().getPaid().add(getCurrentAccount().getUniqueDebtorSale().getAmount());
      isRefund = !getCurrentAccount().getTotal().equals(total);
    }
    // The refund path leaves the account loaded and does not emit ok; the save path saves,
    // unlocks, clears the account and then emits ok.
    if (isRefund) {
      doRefund();
    } else {
      ZennerexSaveAccount.getInstance().saveAccount(getCurrentAccount(), LoginManager.getEventContext());

      getCurrentAccount().unlock();
      setCurrentAccount(null);
      signals.ok.emit();
    }
  }

  /**
   * Builds a fresh helper for each refund from the current account, sellable factory, payments
   * screen and reversal helper, and returns the helper's result.
   */
  private boolean doRefund() {
    ClosedAccountRefundHelper carHelper = new ClosedAccountRefundHelper(getCurrentAccount(), sellableFactory,
        transactions, reversalHelper);
    return carHelper.doRefund();
  }

  /**
   * With no account loaded this only emits back.
   */
  void gotBack() {
    if (getCurrentAccount() != null) {
      currentAccount.unlock();
      setCurrentAccount(null);
    }
    signals.back.emit();
  }

  private void refreshItems() {
    // Voucher transactions are refreshed first so the sellables built next reflect them.
    getCurrentAccount().refreshVoucherTxns();
    List<Sellable> sellables = sellableFactory.getSellables(getCurrentAccount());
    items.setItems(sellables);

    // canPay is true when the user has at least one payable cash drawer on this terminal; it gates
    // both refund and payment buttons.
    boolean canPay = !Terminal.getLocalHost().getPayableCashDrawers(LoginManager.getInstance().getUser()).isEmpty();

    // Refund shows only with a drawer, at least one item and no debtor sale; in single payment
    // mode the account must also belong to the current trading day, so an account from an earlier
    // day gets no refund button.
    navBar.setRefundButtonVisible(canPay && !sellables.isEmpty() && !getCurrentAccount().isDebtorSale()
        && (!SystemProperty.getInstance().isSinglePaymentMode() || (SystemProperty.getInstance().isSinglePaymentMode()
            && getCurrentAccount().getTradingDay().equals(TradingDay.getCurrentTradingDay()))));
    navBar.setPaymentButtonVisible(canPay);
    // Back stays enabled for a debtor sale, an open account or one with zero due; an account with
    // money still due must be settled or saved instead.
    navBar.getBackButton().setEnabled(
        getCurrentAccount().isDebtorSale() || (Price.ZERO_DOLLAR.equals(getCurrentAccount().getDue()))
            || (getCurrentAccount().isOpen()));
  }

  void gotPrintBill() {
    ZennerexSaveAccount.getInstance().printReceiptDockets(getCurrentAccount());
  }

  /**
   * Uses the same balance rule as gotOk: if the total differs from paid (plus the debtor sale
   * amount for debtor sales), gotOk handles it; otherwise the payments screen opens. Example:
   * total 50, paid 50 goes straight to transactions.
   */
  void gotPayment() {
    if (!getCurrentAccount().getTotal().equals(getCurrentAccount().getPaid())) {
      if (!getCurrentAccount().isDebtorSale()) {
        gotOk();
      } else {
        DebtorSale sale = getCurrentAccount().getUniqueDebtorSale();
        if (!getCurrentAccount().getTotal().equals(getCurrentAccount().getPaid().add(sale.getAmount()))) {
          gotOk();
        } else {
          gotTransactions(getCurrentAccount());
        }
      }
    } else {
      gotTransactions(getCurrentAccount());
    }
  }

  @Override
  public JComponent getMainArea() {
    return items;
  }

  public NavBar getNavBar() {
    return navBar;
  }

  void gotShowFinanceInfo() {

    Price surchargeTotal = Price.ZERO_DOLLAR;
    Price tipTotal = Price.ZERO_DOLLAR;
    Price paidTotal = Price.ZERO_DOLLAR;

    String financeString = "<html>";
    // Debtor sales show only the debtor label, a refund notice and the item total; no transaction
    // lines are listed.
    if (getCurrentAccount().isDebtorSale()) {
      financeString += "<p>" + Internationalization.getLiteralFor("THIS_ACCOUNT_WAS_TRANSFERRED_TO_DEBTOR") + " "
          + getCurrentAccount().getDebtor().getLabel() + ".<BR>"
          + Internationalization.getLiteralFor("REFUNDS_MUST_BE_DONE_THROUGH_THE_DEBTOR_SCREEN") + "</p>";
      // Show the item total of the account.
      financeString += "<p align=\"right\">"
          + Internationalization.getLiteralFor("ITEM_TOTAL") + ": "
          + getCurrentAccount().getTotal() + "</p>";
      financeString += "</html>";
    } else {
      // Creation times are shown as hour, minutes and an AM/PM marker, with no date.
      DateFormat format = new SimpleDateFormat("h:mm a");

      for (FinanceTransaction txn : getCurrentAccount().getFinanceTransactions()) {
        Price paid = txn.getPaid();
        Price tip = txn.getTip();
        // The tip is folded into the amount shown and into paidTotal. Example: paid 20, tip 2
        // shows 22 and adds 22 to the transaction total.
        if (tip != null && !Price.ZERO_DOLLAR.equals(tip)) {
          paid = paid.add(tip);
        }
        paidTotal = paidTotal.add(paid);
        Date transactionTime = txn.getCreationTime();
        String time = format.format(transactionTime);
        financeString += "<b>" + paid + "</b> ";
        if (txn instanceof CashTransaction) {
          financeString += "(Tendered " + txn.getTendered() + ") ";
        }
        financeString += txn.getSubType().getLabel();
        // The source is appended only when it is not empty.
        if (!StringUtils.isEmpty(txn.getSource())) {
          financeString += " by " + txn.getSource();
        }

        // Surcharge lines and the surcharge total appear only for non-zero surcharges; a null
        // surcharge is skipped.
        if (txn.getSurcharge() != null && !Price.ZERO_DOLLAR.equals(txn.getSurcharge())) {
          surchargeTotal = surchargeTotal.add(txn.getSurcharge());
          financeString += ", Sur: " + txn.getSurcharge();
        }

        if (txn.getTip() != null && !Price.ZERO_DOLLAR.equals(txn.getTip())) {
          tipTotal = tipTotal.add(txn.getTip());
          financeString += ", Tip: " + txn.getTip();
        }
        financeString += "<br>" + Internationalization.getLiteralFor("ENTERED") + " " + time + " " + Internationalization.getLiteralFor("BY") + " "
            + txn.getUser() + " " + Internationalization.getLiteralFor("ON_") + " " + txn.getTerminal().getName();
        financeString += "<br>";
      }
      financeString += "<br>";
      financeString += "<table align=\"right\">";
      financeString += "<tr><td>" + Internationalization.getLiteralFor("TRANSACTION_TOTAL") + "</td><td align=\"right\">" + paidTotal + "</td></tr>";

      if (!Price.ZERO_DOLLAR.equals(surchargeTotal)) {
        financeString += "<tr color=\"gray\"><td>Surcharge total</td><td align=\"right\">" + surchargeTotal
            + "</td></tr>";
      }

      // Tip total is only shown when any tips were recorded
      if (!Price.ZERO_DOLLAR.equals(tipTotal)) {
        // The tip total is bracketed because the tips are already included in the transaction
        // total above it.
        financeString += "<tr><td>Tip total</td><td align=\"right\">(" + tipTotal + ")</td></tr>";
      }
      financeString += "<tr><td>" + Internationalization.getLiteralFor("ITEM_TOTAL") + "</td><td align=\"right\">"
          + getCurrentAccount().getTotal() + "</td></tr>";
      financeString += "</table>";
      financeString += "</html>";
    }
    Dialogs.displayOkDialog(financeString, Internationalization.getLiteralFor("FINANCE_TRANSACTIONS"));
  }

  void gotShowItems() {
    new ShowItemsUtils(ZennerexSaveAccount.getInstance()).showItems(getCurrentAccount());
  }

  /**
   * Allocation is allowed only when the account has no voucher transactions; a null list counts as
   * empty.
   */
  void gotTrainingMode() {
    Account account = getCurrentAccount();

    List<GiftVoucherTransaction> voucherTxns = account.getVoucherTxns();
    if (voucherTxns == null || (voucherTxns != null && voucherTxns.size() <= 0)) {
      if (Dialogs
          .displayChoiceDialog(HtmlUtils.html(
              Internationalization.getLiteralFor("IF_YOU_ALLOCATE_THIS_ACCOUNT_TO_TRAINING_MODE_IT_WILL_BE_PERMANENTELY_DELETED_AND_CANNOT_BE_UNDONE_1")
                  + "<br>" + Internationalization.getLiteralFor("IF_YOU_ALLOCATE_THIS_ACCOUNT_TO_TRAINING_MODE_IT_WILL_BE_PERMANENTELY_DELETED_AND_CANNOT_BE_UNDONE_2") + "<br>"
                  + Internationalization.getLiteralFor("ARE_YOU_SURE_YOU_WANT_TO_CONTINUE")),
              Internationalization.getLiteralFor("ALLOCATE_TO_TRAINING"), true)) {
        // Items are removed and the account saved before nukeAccount runs, then ok is emitted; a
        // cancelled dialog changes nothing.
        getCurrentAccount().removeAllItems(LoginManager.getEventContext());
        ZennerexSaveAccount.getInstance().saveAccount(getCurrentAccount(), LoginManager.getEventContext());
        getCurrentAccount().nukeAccount();
        signals.ok.emit();
      }
    } else {
      Dialogs.displayOkDialog(
          HtmlUtils.html(Internationalization.getLiteralFor("CANNOT_ASSIGN_TO_TRAINING_FOR_VOUCHERS")),
          Internationalization.getLiteralFor("ALLOCATE_TO_TRAINING"));
    }
  }

  void gotRefund() {
    selectItemsToRefund.startSelection(sellableFactory.getSellables(getCurrentAccount()));
  }

  /**
   * A new helper is built per selection and given both signals so it can refresh this screen or
   * restart selection when it finishes.
   */
  void gotItemsToRefund(Set selectedItems) {
    ClosedAccountRefundHelper carHelper = new ClosedAccountRefundHelper(getCurrentAccount(), sellableFactory,
        transactions, reversalHelper);
    carHelper.gotItemsToRefund(selectedItems, refreshSignal, startSelectSignal);
  }

  /**
   * Saves the account as soon as the picker splits items.
   */
  void gotItemsSplit() {
    getCurrentAccount().save();
  }

  private void setCurrentAccount(Account newAccount) {
    this.currentAccount = newAccount;
    emailReceiptAction.setItemGroup(newAccount);
  }

  private Account getCurrentAccount() {
    return this.currentAccount;
  }

  /**
   * Works on currentAccount, reacquired through PersistenceManager and made current before the
   * payments screen opens on it.
   */
  void gotTransactions(Account toDisplay) {
    Account reacquiredAccount = PersistenceManager.reacquire(currentAccount);
    setCurrentAccount(reacquiredAccount);
    transactions.startTransactions(currentAccount, true, false);
  }

  /**
   * Saves and unlocks the account, then gotBack clears it and emits back.
   */
  void transactionsDone() {
    ZennerexSaveAccount.getInstance().saveAccount(currentAccount, LoginManager.getEventContext());
    currentAccount.unlock();
    gotBack();
  }

  /**
   * Reloads through startSelectItems, which logs the access again and repeats the unlock and lock
   * steps for the same account.
   */
  void transactionsBack() {
    // Was working on a copy of currentAccount, go back and refresh
    startSelectItems(currentAccount);
  }

  /**
   * Only an Account is adopted as the current account; any other ItemGroup is ignored.
   */
  void gotVoucherReversal(ItemGroup account) {
    if (account instanceof Account) {
      setCurrentAccount((Account) account);
    }
  }
}
