/*
 * Applies item refunds and voucher-transaction reversals to a closed account. gotItemsToRefund
 * marks each selected entry, either as a refund on the account or as a reversal in the reversal
 * helper, and then calls doRefund. doRefund compares the sellables built from all of the account's
 * items and voucher transactions with those built from the account itself to see whether anything
 * was marked. It then asks for confirmation, runs the reversals, saves the account and opens the
 * payments screen. The reversal helper is state shared by both methods: gotItemsToRefund fills it,
 * and doRefund consumes it and clears it on every call.
 */
package zennerex.gui.screens.admin.closedaccounts;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;

import java.util.List;
import java.util.Set;

import ordermate.database.config.ExperimentalFeatureHelper;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.finance.giftvoucher.VoucherResponse;
import ordermate.database.finance.transactions.VoucherTopupReversalHelper;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesLineItemWrapper;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.database.sales.VoucherTransactionWrapper;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;

import org.apache.commons.collections.CollectionUtils;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.payment.transactions.AbstractPaymentsScreen;
import zennerex.guikit.dialogs.Dialogs;

public class ClosedAccountRefundHelper
{
    private Account currentAccount;
    private SellableWrapperFactory sellableFactory;
    private AbstractPaymentsScreen transactions;
    private VoucherTopupReversalHelper reversalHelper;

    /**
     * The account, payments screen and reversal helper are held for the helper's lifetime and used
     * by every doRefund and gotItemsToRefund call.
     */
    public ClosedAccountRefundHelper(Account currentAccount, SellableWrapperFactory sellableFactory, final AbstractPaymentsScreen transactions, final VoucherTopupReversalHelper reversalHelper)
    {
        this.currentAccount = currentAccount;
        this.sellableFactory = sellableFactory;
        this.transactions = transactions;
        this.reversalHelper = reversalHelper;
    }


    /**
     * @return true if the refund actions were executed.
     */
    public boolean doRefund()
    {
        // This is also the return value. It becomes true only when the user confirms or in the
        // unchanged, zero-balance case.
        boolean commitRefundChanges = false;

        // check if refund of paid transactions required
        List<Sellable> allSellables = sellableFactory.getSellables(currentAccount.getAllItems(), currentAccount.getVoucherTxns());
        List<Sellable> activeSellables = sellableFactory.getSellables(currentAccount);
        // isEqualCollection ignores order but counts duplicates. Equal collections with no pending
        // reversals mean nothing was marked, so the only issue left is the balance.
        if (CollectionUtils.isEqualCollection(allSellables, activeSellables) && !reversalHelper.hasReversals())
        {
            // For example, if 5.00 is still due, the dialog is shown, the payments screen opens
            // and the method returns false without saving.
            if (!currentAccount.getDue().equals(Price.ZERO_DOLLAR))
            {
                Dialogs.displayOkDialog("<html><h1>" + Internationalization.getLiteralFor("NON_ZERO_BALANCE") + "</h1><br>"
                        + Internationalization.getLiteralFor("THE_ACCOUNT_HAS_A_NON_ZERO_DOLLAR_BALANCE") + "<br>"
                        + Internationalization.getLiteralFor("PLEASE_RECTIFY_THIS_IN_THE_PAYMENTS_SCREEN"), Internationalization.getLiteralFor("NON_ZERO_BALANCE"));
                // Opens the payments screen so the balance can be settled. Nothing is saved on
                // this path.
                gotTransactions(transactions);
            }
            else
            {   // this shouldn't be reachable,
                // In debug configuration this case fails with an exception. Otherwise it is logged
                // and the account is still saved.
                if (Config.getBooleanValue("debug"))
                {
                    throw new IllegalStateException("Somehow account " + currentAccount + " needs refunding but it hasn't been changed!");
                }
                ZenneRex.LOG.warn("Somehow account " + currentAccount + " needs refunding but it hasn't been changed!");
                commitRefundChanges = true;
            }
        }
        else
        {
            // The user's answer decides whether anything is saved. Declining makes doRefund return
            // false.
            commitRefundChanges = Dialogs.displayChoiceDialog("<html>" +
                    "<h1>" + Internationalization.getLiteralFor("REFUND") + "</h1>" +
                    "<p>" + Internationalization.getLiteralFor("IF_YOU_CONTINUE_THE_CHANGES_YOU_HAVE_MADE_TO_THE_ACCOUNT_WILL_BE_SAVED_TO_DB_1") + "<br>" +
                    Internationalization.getLiteralFor("IF_YOU_CONTINUE_THE_CHANGES_YOU_HAVE_MADE_TO_THE_ACCOUNT_WILL_BE_SAVED_TO_DB_2") + "<br>" +
                    Internationalization.getLiteralFor("IF_YOU_CONTINUE_THE_CHANGES_YOU_HAVE_MADE_TO_THE_ACCOUNT_WILL_BE_SAVED_TO_DB_3") + "<br>" +
                    Internationalization.getLiteralFor("IF_YOU_CONTINUE_THE_CHANGES_YOU_HAVE_MADE_TO_THE_ACCOUNT_WILL_BE_SAVED_TO_DB_4") + "</p>",
                    Internationalization.getLiteralFor("REFUND"), false);

        }

        if (commitRefundChanges)
        {
            // apply any voucher reversals.
            List<VoucherResponse> errors = reversalHelper.reverseAll(currentAccount, LoginManager.getEventContext());
            // A null result shows neither dialog. An empty list counts as success. Each failure's
            // description is listed on its own line.
            if (errors != null) {
                if (!errors.isEmpty()) {
                    // something went wrong
                    StringBuilder SB = new StringBuilder("The voucher transactions could not be reversed:\r\n");
                    for (VoucherResponse response : errors) {
                        SB.append(" - ");
                        SB.append(response.getDescription());
                        SB.append("\r\n");
                    }
                    Dialogs.displayOkDialog(SB.toString(), "Voucher Reversal Failed");
                }
                else {
                    // all good
                    Dialogs.displayOkDialog("Voucher transactions have been successfully reversed.", "Reversal complete");
                }
            }

            // persist all the changes
            ZennerexSaveAccount.getInstance().saveAccount(currentAccount, LoginManager.getEventContext());
            // The payments screen opens only after the account is saved and the reversals have
            // run. Its back button is then disabled.
            gotTransactions(transactions);
            transactions.setBackEnabled(false);
        }
        // Runs on every path, including a declined or unchanged account, so marks never carry into
        // the next call.
        reversalHelper.clear();
        return commitRefundChanges;
    }


    // package protected
    void gotTransactions(AbstractPaymentsScreen transactions)
    {
        transactions.startTransactions(currentAccount, true, false);
    }

    /**
     * Each element must be a SalesLineItemWrapper or a VoucherTransactionWrapper. Any other type
     * throws IllegalArgumentException, but elements handled earlier in the iteration stay marked.
     */
    public void gotItemsToRefund(Set selectedItems,
                                 Signal refreshSignal,
                                 Signal startSelect)
    {
        for (Object sellable : selectedItems)
        {
            if (sellable instanceof SalesLineItemWrapper)
            {
                SalesLineItem theItem = ((SalesLineItemWrapper) sellable).getSalesLineItem();
                // mark the item for refund
                if (!ExperimentalFeatureHelper.isWMShowComboItemsInOldWay() && theItem instanceof SalesItem)
                {
                    SalesItem salesItem = (SalesItem) theItem;
                    if (salesItem.getParentCombo() != null)
                    {
                        theItem = salesItem.getParentCombo();
                    }
                }
                // The refund is recorded against the local terminal and the currently logged-in
                // user.
                currentAccount.refundItem(theItem, Terminal.getLocalHost(), LoginManager.getInstance().getUser());
            }
            else if (sellable instanceof VoucherTransactionWrapper)
            {
                GiftVoucherTransaction theTransaction = ((VoucherTransactionWrapper)sellable).getSellingObject();
                // mark the transaction for reversal.
                reversalHelper.markForReversal(theTransaction);
            }
            else {
                throw new IllegalArgumentException(sellable.getClass().getName() + " is not a supported type for refund/reversal.");
            }
        }

        // verify and save any refunds/reversals
        if (!doRefund())
        {
            // there must have been a problem, clear any marked reversals.
            reversalHelper.clear();
            // and restart the screen on the account reacquired as it is stored.
            startSelect.emit(PersistenceManager.reacquire(currentAccount));
        }

        // refresh the items list and amounts.
        // this is done regardless of whether the refund/reversals were completed.
        // potentially including any voucher reversals successfully completed.
        refreshSignal.emit();
    }
}
