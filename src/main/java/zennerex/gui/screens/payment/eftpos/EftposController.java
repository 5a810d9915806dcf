/*
 * Runs card-terminal payments, preauthorisations, tip adjustments, web payments and refunds, and
 * reports their outcome to the GUI and to listeners. Public entry points first rebuild the result
 * handler, which must happen before makeEftposRequest because its refusal dialogs go through that
 * handler. Requests are then checked and run on a background thread while a modal blocking panel
 * and the customer display show prompts. The result is handed back to the Swing thread, where the
 * panel is torn down, the transaction is attached to its payable, the handler shows the outcome
 * and a signal is emitted. transactionThread is the shared guard that lets only one background
 * transaction run at a time.
 */
package zennerex.gui.screens.payment.eftpos;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.Price;

import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.EventContext;
import ordermate.database.Payable;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.finance.transactions.FinanceTransactionHelper;
import ordermate.database.finance.transactions.PreauthTransaction;
import ordermate.database.finance.transactions.WebTransaction;
import ordermate.database.hardware.eftpos.EftposRequest;
import ordermate.database.hardware.eftpos.EftposStatus;
import ordermate.database.hardware.eftpos.EftposType;
import ordermate.database.hardware.eftpos.WebPaymentRequest;
import ordermate.database.integration.webpayment.WebPaymentCustomer;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.sales.ItemGroup;
import ordermate.integration.eftpos.EftposLogger;
import ordermate.integration.eftpos.EftposResult;
import ordermate.integration.eftpos.manager.EftposManager;
import ordermate.integration.eftpos.manager.PreauthRequest;
import ordermate.integration.eftpos.manager.PreauthResult;
import ordermate.integration.paypal.remote.WebPaymentIntegrationQueries;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.ZennerexCustomerDisplayGuiHandler;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.customerdisplay.ZenneRexCustomerDisplay;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;

public class EftposController {
  private BlockingPanel blockingPanel;
  /**
   * Emitted only by performOfflineTransaction, after an approved transaction that is not a
   * reversal has been added to its payable.
   */
  public Signal<EftposTransaction, ?, ?, ?, ?> txnAdded = Signals.createSignal(
      EftposTransaction.class,
      "added"
  );
  /**
   * Emitted only by performOfflineTransaction, after an approved reversal has been removed from
   * its payable.
   */
  public Signal<EftposTransaction, ?, ?, ?, ?> txnRemoved = Signals.createSignal(
      EftposTransaction.class,
      "removed"
  );
  /**
   * Emitted at the end of stopTransaction and performOfflineTransaction whether the transaction
   * was approved, declined or errored.
   */
  public Signal<EftposTransaction, ?, ?, ?, ?> eftposFinished = Signals.createSignal(
      EftposTransaction.class,
      "modified"
  );

  /**
   * Emitted from stopPreauthTransaction with a result that is never null, because the worker
   * substitutes an ERROR result for null.
   */
  public Signal<PreauthResult, ?, ?, ?, ?> preauthFinished = Signals.createSignal(
      PreauthResult.class,
      "result"
  );

  /**
   * Non-null while a background transaction or preauth is running. startTransaction and
   * performPreauth ignore new calls while it is set, and only the stop methods clear it, on the
   * Swing thread.
   */
  private Thread transactionThread = null;
  /**
   * Rebuilt by initResultHandler on every public entry, so it always wraps the current value of
   * handler.
   */
  private EftposResultHandler resultHandler;
  /**
   * Replaced by the customer-display handler once the display is found active, and never switched
   * back afterwards.
   */
  private GuiHandler handler = new ZennerexGuiHandler();

  /**
   * Returns null when no background transaction is in progress.
   */
  public Thread getTransactionThread() {
    return transactionThread;
  }

  /**
   * When makeEftposRequest refuses the transaction it has already shown a dialog and returns null,
   * so nothing is started.
   */
  public void performTransaction(EftposTransaction transaction, boolean reversed, Payable payable) {
    initResultHandler();
    EftposRequest request = makeEftposRequest(transaction, reversed, payable);
    if (request != null) {
      startTransaction(request);
    }
  }

  public List<String> getSupportedPreAuthTypes(PreauthTransaction txn) {
    return EftposManager.getInstance().getSupportedPreAuthTransactions(txn);
  }

  /**
   * Follows the same pattern as startTransaction, but the request is always shown as blocking,
   * there is no refund prompt, and the outcome goes out through preauthFinished instead of the
   * result handler.
   */
  public void performPreauth(final PreauthRequest request) {
    initResultHandler();
    if (transactionThread == null) {
      if (blockingPanel == null) {
        blockingPanel = new BlockingPanel();
      }
      String message = "";
      message = Internationalization.getLiteralFor("PLEASE_FOLLOW_PROMPTS_ON_EFTPOS_MACHINE");
      blockingPanel.setBlockingText(HtmlUtils.html(message));
      // The customer sees the total with the amount formatted by toString(true), followed by the
      // hold-card prompt.
      if (ZenneRexCustomerDisplay.isActive()) {
        message = new StringBuilder(Internationalization.getLiteralFor("TOTAL")).append(" ").append(
            Internationalization.getLiteralFor("DUE")).append(": ").append(
            request.getTxn().getAmount().toString(
                true)).append(" - ").append(
            Internationalization.getLiteralFor("PLEASE_HOLD_CARD_AGAINST_READER_TO_PAY")).toString();
        ZenneRexCustomerDisplay.getInstance().displayDialog(message);
      }
      // The modal window is queued on the Swing thread, so it may not be showing yet when teardown
      // starts; initiateTeardown waits for it.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          ScreenResource.startModalWindow(blockingPanel);
        }
      });
      Runnable eftposRunner = new Runnable () {
        public void run() {
          // An exception and a null result both become an ERROR result, so stopPreauthTransaction
          // always runs and the guard is always cleared.
          PreauthResult result = null;
          try {
            result = EftposManager.getInstance().performPreauthorisation(request);
          }
          catch (Exception ex) {
            result = new PreauthResult(request, EftposStatus.ERROR,
                "Unknown Error", null);
            OrderMate.LOG.error(
                "Problem processing Eftpos Transaction", ex);
          }
          if(result == null) {
            result = new PreauthResult(request, EftposStatus.ERROR,
                "Unknown Error occured during Pre-Auth", null);
          }
          final PreauthResult finalResult = result;
          // Teardown and the signal must run on the Swing thread because they close GUI windows.
          SwingUtilities.invokeLater(new Runnable () {
            public void run() {
              stopPreauthTransaction(finalResult);
            }
          });
        }
      };
      transactionThread = new Thread(eftposRunner);
      transactionThread.start();
    }
    else {
      // The message names startTransaction, but it is logged from the preauth path.
      OrderMate.LOG.warn("startTransaction was called while a "+
          "startTransaction task is running - call ignored");
    }
  }

  private void initResultHandler() {
    // The active customer display decides which GUI handler receives the dialogs.
    if (ZenneRexCustomerDisplay.isActive()) {
      handler = new ZennerexCustomerDisplayGuiHandler();
    }
    resultHandler = new EftposResultHandler(this, handler);
  }

  public void performTipAdjust(EftposTransaction transaction, Price tipAmount) {
    initResultHandler();
    // Nothing is sent when adjustTipAmount returns false. The request has no payable and sets the
    // fifth flag, which makeEftposRequest leaves false; stopTransaction reads it back through
    // isTippingAdjustment.
    if (transaction.adjustTipAmount(tipAmount)) {
      EftposRequest request = new EftposRequest(transaction, null, true,
          false, true);
      // For a TyroMobile original, the adjustment runs on the logged-in terminal and on that
      // user's assigned cash drawer, and it does not overwrite the original details.
      if (isOriginalTransactionTyroMobile(request)) {
        EventContext context = LoginManager.getEventContext();
        request.setTerminalToUse(context.getTerminal());
        request.setCashDrawerToUse(
            context.getTerminal().getAssignedCashDrawer(context.getUser()));
        request.setUpdateOriginalDetails(false);
      }
      startTransaction(request);
    }
  }

  public void performWebPayment(WebTransaction txn, Payable payable, WebPaymentCustomer webPaymentCustomer) {
    initResultHandler();
    // A null customer silently does nothing. This path skips makeEftposRequest, so the zero-dollar
    // and cash-out checks are not applied.
    if (webPaymentCustomer != null) {
      WebPaymentRequest request = new WebPaymentRequest(txn, payable, true,
          false, false, webPaymentCustomer);
      startTransaction(request);
    }
  }

  /**
   * Checks run in order and stop at the first refusal. For example, paid 0, cash-out 0 and tip 0
   * is refused as zero-dollar. A reversal with paid 0 and cash-out 10 passes that check and is
   * then refused as a cash-out refund.
   */
  private EftposRequest makeEftposRequest(EftposTransaction txn,
      boolean reversed, Payable payable) {
    if (payable == null) {
      resultHandler.showEftposNotAllowedDialog
          (Internationalization.getLiteralFor(
              "EFTPOS_TRANSACTIONS_MUST_BE_FOR_A_PAYABLE_OBJECT"),
              Internationalization.getLiteralFor("NO_PAYABLE_OBJECT"));
      return null;
    }
    if (txn.getPaid().equals(Price.ZERO_DOLLAR) &&
        txn.getCashOut().equals(Price.ZERO_DOLLAR) &&
        txn.getTip().equals(Price.ZERO_DOLLAR)) {
      resultHandler.showEftposNotAllowedDialog(
          Internationalization.getLiteralFor("ZERO_DOLLAR_TRANSACTIONS_ARE_NOT_PERMITTED"),
          Internationalization.getLiteralFor("CANNOT_PERFORM_ZERO_DOLLAR_TRANSACTION"));
      return null;
    }
    if (reversed && txn.getPaid().equals(Price.ZERO_DOLLAR)
        && !txn.getCashOut().equals(Price.ZERO_DOLLAR)) {
      resultHandler.showEftposNotAllowedDialog(
          Internationalization.getLiteralFor(
              "CASHOUTS_CANNOT_BE_REFUNDED"),
              Internationalization.getLiteralFor(
                  "CANNOT_REFUND_CASHOUT"));
      return null;
    }
    // isBlockingTransaction always returns true, so every request built here blocks the GUI.
    boolean blocking = isBlockingTransaction(txn);
    if (txn instanceof WebTransaction) {
      // Web transactions are sent with the PayPal integration from WebPaymentIntegrationQueries.
      return new WebPaymentRequest(txn, payable, blocking, reversed, false,
          WebPaymentIntegrationQueries.getPayPalIntegration());
    } else {
      return new EftposRequest(txn, payable, blocking, reversed, false);
    }
  }

  private void startTransaction(final EftposRequest request) {
    EftposLogger.logMessage("EftposController.startTransaction method invoked");
    // Adyen specific
    if(request.isReversal() && request.getTransaction().getVirtualEftpos() != null && EftposType.ADYEN.equals(request.getTransaction().getVirtualEftpos().getEftposType())) {
      String value = (String) Dialogs.displaySelectionDialog("Select Refund Amount?", Arrays.asList(new String[]{"Partial", "Full Refund"}));
      if (value == null) {
        return;
      }
      else if ("Partial".equals(value)) {
        double partialRefundPrice = Dialogs.getPriceDouble("Please choose the amount to refund");
        // Double.MIN_VALUE is what the code treats as the price dialog being cancelled.
        if (Double.MIN_VALUE == partialRefundPrice) {
          return;
        }
        Price newPrice = new Price(partialRefundPrice, 0.01);
        // A partial refund may exceed neither the amount not yet refunded nor the amount paid on
        // the payable. For example, with 50 paid and 30 already refunded, 20 remains, so a request
        // for 25 is rejected.
        if (newPrice.greaterThan(FinanceTransactionHelper.getInstance().getAmountNotRefunded(request.getTransaction())) ||
            newPrice.greaterThan(request.getPayable().getPaid())) {
          Dialogs.displayOkDialog("Cannot refund more than amount paid", "Error Creating Request");
          return;
        }
        // A full refund leaves the reversal amount unset.
        request.setReversalAmount(newPrice);
      } else if ("Full Refund".equals(value)) {
        if (!Dialogs.displayChoiceDialog("This will refund the entire amount to the card, continue?",
            "Refund Transaction", false)) {
          return;
        }
      }
    }

    // The Adyen prompts above run before this guard, so the user can answer them and the call can
    // still be ignored.
    if (transactionThread == null) {
      if (request.isBlocking()) {
        if (blockingPanel == null) {
          blockingPanel = new BlockingPanel();
        }
        String message = "";
        // Web transactions show a fixed English message, and the customer display shows the same
        // text.
        if(request.getTransaction() instanceof WebTransaction) {
          EftposLogger.logMessage("EftposController.startTransaction transaction is WebTransaction");
          message = "Completing web transaction...";
          blockingPanel.setBlockingText(HtmlUtils.html(message));
          EftposLogger.logMessage("EftposController.startTransaction WebTransaction display dialog with message : " + message);
          if(ZenneRexCustomerDisplay.isActive()) {
            ZenneRexCustomerDisplay.getInstance().displayDialog(message);
          }
        } else {
          message = Internationalization.getLiteralFor("PLEASE_FOLLOW_PROMPTS_ON_EFTPOS_MACHINE");
          EftposLogger.logMessage("EftposController.startTransaction display dialog with message : " + message);
          blockingPanel.setBlockingText(HtmlUtils.html(message));
          if(ZenneRexCustomerDisplay.isActive()) {
            // The customer display shows the paid amount followed by the hold-card prompt.
            message = new StringBuilder(Internationalization.getLiteralFor("TOTAL")).append(" ").append(
                Internationalization.getLiteralFor("DUE")).append(": ").append(request.getTransaction().getPaid().toString(
                true)).append(" - ").append(Internationalization.getLiteralFor(
                "PLEASE_HOLD_CARD_AGAINST_READER_TO_PAY")).toString();
            ZenneRexCustomerDisplay.getInstance().displayDialog(message);
          }
        }
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            EftposLogger.logMessage("EftposController.startTransaction before start Modal Window");
            ScreenResource.startModalWindow(blockingPanel);
            EftposLogger.logMessage("EftposController.startTransaction after start Modal Window");
          }
        });
      }
      Runnable eftposRunner = new Runnable () {
        public void run() {
          EftposResult result = null;
          try {
            EftposLogger.logMessage("EftposController.startTransaction initiating a performTransaction ");
            result = EftposManager.getInstance().performTransaction(request);
            // If performTransaction returns null, this line throws NullPointerException, which the
            // catch below turns into an ERROR result.
            EftposLogger.logMessage("EftposController.startTransaction completed performTransaction with result eftposStatus : " +result.getEftposStatus());
          }
          catch (Exception ex) {
            // The ERROR result keeps the transaction's subtype and sets every amount to zero, so
            // stopTransaction always runs and clears the guard.
            result = new EftposResult(request, EftposStatus.ERROR,
                request.getTransaction().getSubType(),
                Price.ZERO_DOLLAR, Price.ZERO_DOLLAR,  Price.ZERO_DOLLAR,
                Price.ZERO_DOLLAR, null);
            OrderMate.LOG.error(
                "Problem processing Eftpos Transaction", ex);
          }
          final EftposResult finalResult = result;
          SwingUtilities.invokeLater(new Runnable () {
            public void run() {
              stopTransaction(finalResult);
            }
          });
        }
      };
      transactionThread = new Thread(eftposRunner, "Blocking Eftpos");
      transactionThread.start();
    }
    else {
      OrderMate.LOG.warn("startTransaction was called while a "+
          "startTransaction task is running - call ignored");
    }
  }

  /**
   * Runs on the Swing thread after the background worker has finished.
   */
  private void stopTransaction(EftposResult result) {
    EftposLogger.logMessage("EftposController.stopTransaction method entered.");

    initiateTeardown();
    EftposTransaction transaction = result.getRequest().getTransaction();
    
    // A declined tip adjustment resets the tip to zero. An approved one clears the tip reference
    // and saves the payoff group.
    if(result.getRequest().isTippingAdjustment()) {
      if(!result.isApproved()) {
        transaction.adjustTipAmount(Price.ZERO_DOLLAR);
        OrderMateLog.LOG.info("Tipping has not been adjusted");
      } else {
        OrderMateLog.LOG.info("Tipping has been adjusted, clearing RRN");
        transaction.setTipReference(null);
        transaction.getPayoffGroup().save();
      }
      
    }

    // Only PROCESSED transactions are attached to the payable. The contains check prevents adding
    // the same transaction twice, and all other statuses go to handleProblemStatus.
    if (transaction.getTransactionStatus().equals(
        EftposTransaction.TransactionStatus.PROCESSED)) {
      Payable payable = result.getRequest().getPayable();
      if (payable != null && !payable.getFinanceTransactions().contains(
          transaction)) {
        payable.addFinanceTransaction(transaction);
      }
      if (result.isApproved()) {
        resultHandler.handleEftposAllGood(result);
      }
      else {
        resultHandler.handleEftposNoGood(result);
      }
    }
    else {
      resultHandler.handleProblemStatus(result);
    }
    // The guard is cleared last, so any start requested while the handlers run is still ignored.
    eftposFinished.emit(result.getRequest().getTransaction());
    transactionThread = null;
  }

  private void stopPreauthTransaction(PreauthResult result) {
    // The panel and the customer display are closed before listeners are notified.
    initiateTeardown();
    preauthFinished.emit(result);
    transactionThread = null;
  }

  private void initiateTeardown() {
    EftposLogger.logMessage("EftposController.initiateTearDown : method entered ");
    // Check to see if the window is actually showing, if it isn't
    // we will wait for up to one second to see if it manifests
    // itself. If not we just ask it to stop anyway.

    int count = 0;
    // Polls up to 10 times at 100 ms, about one second in all. An interruption is only logged and
    // the loop keeps counting.
    while(count < 10 && !ScreenResource.isShowing(blockingPanel)) {
      count ++;
      try {
        Thread.sleep(100);
      } catch (InterruptedException ex) {
        OrderMateLog.LOG.warn("Interrupted while waiting for blocking " +
          "panel to appear", ex);
      }
    }

    EftposLogger.logMessage("EftposController.initiateTearDown : Requesting Blocking Panel to be closed");

    EftposLogger.logMessage("EftposController.initiateTearDown : before stopWindow ");
    // The window is asked to stop even if it never became visible.
    ScreenResource.stopWindow(blockingPanel);
    EftposLogger.logMessage("EftposController.initiateTearDown : after stopWindow ");

    EftposLogger.logMessage("EftposController.initiateTearDown : Blocking Panel successfully closed");

    if(ZenneRexCustomerDisplay.isActive()) {
      // The customer display's prompt opened at start is closed here.
      ZenneRexCustomerDisplay.getInstance().stopDialog();
    }

    EftposLogger.logMessage("EftposController.initiateTearDown : completed ");
  }

  void performOfflineTransaction(EftposTransaction txn, boolean isReversal,
      Payable payable) {
    initResultHandler();
    EftposTransaction newTxn = txn;
    if(!isReversal){
      newTxn = txn.copyTransaction();
    }
    EftposRequest newRequest = makeEftposRequest(newTxn, isReversal, payable);
    if (newRequest == null) {
      return;
    }
    EftposResult result = EftposManager.getInstance()
        .performOfflineTransaction(newRequest);
    if (result.isApproved()) {
      ItemGroup account = null;
      // The event log gets an account only when the payable is an ItemGroup; otherwise null is
      // logged.
      if (payable != null && payable instanceof ItemGroup) {
        account = (ItemGroup)payable;
      }
      // The log records the transaction passed in, not the copy that was actually sent.
      TerminalEventLog.logOfflineEftpos(LoginManager.getEventContext(), txn,
          account);
      EftposTransaction finalTxn = result.getRequest().getTransaction();
      // The payable is changed and the add/remove signal emitted only on approval. eftposFinished
      // below fires either way.
      if (isReversal) {
        payable.removeFinanceTransaction(finalTxn);
        txnRemoved.emit(finalTxn);
      }
      else {
        payable.addFinanceTransaction(finalTxn);
        txnAdded.emit(finalTxn);
      }
    }
    eftposFinished.emit(result.getRequest().getTransaction());
  }

  private boolean isBlockingTransaction(EftposTransaction transaction) {
    return true;
  }

  private boolean isOriginalTransactionTyroMobile(EftposRequest request) {
    // Returns false when the transaction has no virtual EFTPOS.
    return request.getTransaction().getVirtualEftpos() != null 
        && EftposType.TYROMOBILE.equals(request.getTransaction().getVirtualEftpos().getEftposType());
  }
}
