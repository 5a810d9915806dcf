/*
 * Runs one cash-out cycle through a debit transaction screen. The start call creates a takeaway
 * account for the logged-in user on the local terminal, locks it and opens the screen at a zero
 * price. The screen's cancel and done signals come back here. Cancel unlocks and drops the
 * account, then emits back. Done reads the first finance transaction and, only when it is active
 * and processed, closes the account, shows the cash-out amount, unlocks and emits back. The
 * account field is set only by the start call, so done or cancel arriving first finds it null.
 */
package zennerex.gui.screens.admin.cashout;

import au.com.ordermate.util.Price;

import ordermate.OrderMate;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.TakeawayAccount;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.payment.debittransaction.DebitTransactionScreen;
import zennerex.guikit.dialogs.Dialogs;

public class CashOut {
    public Signal back = Signals.createSignal();

    private TakeawayAccount account;

    private DebitTransactionScreen cashoutScreen = new DebitTransactionScreen(true);

    public CashOut() {
        // Handlers are bound by method name, so renaming gotCashoutCancelled or gotCashoutDone
        // breaks these links.
        cashoutScreen.cancel.connect(this, "gotCashoutCancelled");
        cashoutScreen.done.connect(this, "gotCashoutDone");
    }

    public void gotStartCashout() {
        account = new TakeawayAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost());
        account.lock(LoginManager.getInstance().getUser());
        cashoutScreen.startAddingTransaction(Price.ZERO_DOLLAR, account);
    }

    public void gotCashoutCancelled() {
        OrderMate.LOG.info("User has requested a cancellation");
        if (account != null) {
            account.unlock();
            account = null;
        }
        back.emit();
    }

    public void gotCashoutDone() {
        if(account == null) {
            OrderMate.LOG.info("Arrived into cashout without an account.");
            // Returns without emitting back, so the caller stays on this screen.
            return;
        }
        OrderMate.LOG.info("Cashout cycle is completed.");
        if (account.getFinanceTransactions() != null && account.getFinanceTransactions().size() > 0) {
           // Only the first transaction is checked, and it is cast to EftposTransaction.
           EftposTransaction txn = (EftposTransaction) account.getFinanceTransactions().get(0);

           if(txn.getSystemState().equals("ACTIVE")
                   && txn.getTransactionStatus().equals(EftposTransaction.TransactionStatus.PROCESSED)){

                 ZennerexSaveAccount.getInstance().closeAccount(account, true, true, LoginManager.getEventContext());
                 Dialogs.displayOkDialog("<html><h2>" + Internationalization.getLiteralFor("TRANSACTION_APPROVED") +
                         ": " + txn.getCashOut() + "</h2</html", "<html><h1>" + Internationalization.getLiteralFor("CASHOUT") + "</h1></html>" );
               account.unlock();
               account = null;
               back.emit();

           }
            // Logged for every outcome, including after a successful close.
            OrderMate.LOG.info("Cashout Transaction is " + txn.getSystemState() + " with status " + txn.getTransactionStatus());

        }


    }
}
