/*
 * Charges an open account to a debtor in a fixed order. It first requires both to be held by the
 * same user, then applies the credit limit check, then collects a note if the debtor requires one,
 * and then checks the account info and stock oversell. Only after all of these pass does it commit
 * the pending debtor changes, close and save the account, and record the sale on the debtor with
 * an optional tip. Finally it unlocks and saves the debtor. A false result means nothing was
 * committed.
 */
package zennerex.gui.screens.debtor.components;

import au.com.ordermate.util.Price;

import java.math.BigDecimal;

import ordermate.database.EventContext;
import ordermate.database.debtors.DebtorTransactionManager;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.sales.Account;
import ordermate.database.stock.StockUtilities;

import zennerex.LoginManager;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.payment.transactions.CreditLimitPanel;
import zennerex.guikit.dialogs.Dialogs;

public class DebtorPaymentProcessor {
    /**
     * Adds an invoice for the current account against the selected debtor. 
     */
    public boolean payToDebtor(final Account account, final AbstractDebtor debtor, final DebtorTransactionManager debtorTxnManager) {
        // No tip is recorded on this path.
        return payToDebtor(account, debtor, debtorTxnManager, null);
    }

    public boolean payToDebtor(final Account account, final AbstractDebtor debtor, final DebtorTransactionManager debtorTxnManager, final BigDecimal tip) {
        // A user mismatch throws before any dialog is shown and before the debtor is unlocked.
        if (!debtor.getUser().equals(account.getUser())) {
            throw new IllegalArgumentException("Debtor and account must be locked by the same user, debtor: " + 
                        debtor + " is locked by: " + debtor.getUser() + " and the current account: " + account + " is locked by " + account.getUser());
        }
        
        // The sale is refused only when the debtor has a credit limit, the amount due exceeds it,
        // and the credit limit dialog returns false. In that case the debtor is unlocked before
        // returning.
        if (debtor.isCreditLimited() && debtor.exceedsCreditLimit(account.getDue()) 
                && !CreditLimitPanel.doCreditLimitDialog(debtor, account.getDue(), debtor.getLabel(), true)) {
            debtor.unlock();
            return false;
        }
        
        String debtorNote = null;
        
        if (debtor.isNoteRequired()) {
            //wait till they've entered something under 100 characters
            while (debtorNote == null || (debtorNote.length() >= 100)) {
                debtorNote = getNote(debtor);
                if (debtorNote.length() >= 100) {
                    Dialogs.displayOkDialog("Note cannot be longer than 100 characters", "Error saving note");
                }
            }
         
        }
        
        // addInfo runs before the oversell check and both are always evaluated. The payment
        // continues only when both return true.
        boolean hasInfo = ZennerexSaveAccount.getInstance().addInfo(account);
        
        final boolean confirmation = StockUtilities.checkAccountOversell(account);

        if (!confirmation || !hasInfo) {
            return false;
        }
        
        final EventContext context = LoginManager.getEventContext();
        // The pending debtor transactions are committed before the account is closed and saved,
        // and the sale is linked to the account afterwards.
        debtorTxnManager.commitChanges(context);
        account.closeUnchecked(context);

        ZennerexSaveAccount.getInstance().saveAccount(account, context);
        
        final DebtorSale debtorSale = debtor.addSale(account, new FinanceTransactionContext(context), debtorNote);
        // A null tip or one equal to BigDecimal.ZERO leaves the sale without a tip. Any other
        // amount is stored as a Price with 0.0 as its second argument.
        if (tip != null && !BigDecimal.ZERO.equals(tip)) {
            debtorSale.setTip(new Price(tip, 0.0));
        }
        debtor.unlock();
        debtor.save();
        
        return true;
    }

    /**
     * Overridable source of the invoice note. The loop in payToDebtor calls length on the result,
     * so it is expected to return a non-null string.
     */
    protected String getNote(final AbstractDebtor debtor) {
        return Dialogs.getString("Enter invoice note:", "", false);
    }
}
