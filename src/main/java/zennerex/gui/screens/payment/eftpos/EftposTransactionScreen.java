/*
 * Base screen for eftpos payments. It owns an EftposController and listens to its txnAdded,
 * txnRemoved and eftposFinished signals, and to the nav bar's note and offline signals. Newly
 * created eftpos transactions go to the controller. Added ones complete the transaction and
 * refresh the screen, and finished ones emit done. A note typed by the operator is kept until the
 * screen is shown again.
 */
package zennerex.gui.screens.payment.eftpos;

import ordermate.database.EventContext;
import ordermate.database.config.ExperimentalFeatureHelper;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.users.AllPermissions;
import ordermate.internationalization.Internationalization;
import ordermate.services.finance.transactions.FinanceTransactionFactory;

import zennerex.LoginManager;
import zennerex.gui.screens.payment.AbstractTransactionScreen;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;

public abstract class EftposTransactionScreen extends AbstractTransactionScreen {

    /** WM controller that performs the eftpos transactions of this screen. */
    private EftposController controller;
    private final FinanceTransactionFactory transactionFactory = new FinanceTransactionFactory();
    private String note;
    protected final EventContext context;

    public EftposTransactionScreen() {

        super();

        controller = new EftposController();
        controller.txnAdded.connect(this, "gotEftposAdded");
        controller.txnRemoved.connect(this, "gotEftposRemoved");
        controller.eftposFinished.connect(this, "gotEftposFinished");

        context = LoginManager.getEventContext();

        // setupNav must run before the casts below, and a subclass's nav bar must be an
        // EftposTransactionNav, or the cast throws ClassCastException.
        setupNav();
        ((EftposTransactionNav) getNavBar()).noteUpdated.connect(this, "gotNote");
        ((EftposTransactionNav) getNavBar()).doOfflineEftpos.connect(this, "gotDoOfflineEftpos");
    }

    /**
     * Runs only when mayCreateTransaction allows it. The created transaction is cast to
     * EftposTransaction and performed offline as a non-reversal against the current payable.
     */
    public void gotDoOfflineEftpos() {
        if (mayCreateTransaction()) {
            EftposTransaction txn = (EftposTransaction) createTransaction(autoSurchargeEnabled);
            controller.performOfflineTransaction(txn, false, getPayable());
        }
    }

    /**
     * Returns true only when the experimental feature is on, a user is logged in, and that user
     * has the custom refund permission. With no user, it returns false.
     */
    public boolean isCustomRefundEnabled(){

        if((ExperimentalFeatureHelper.isWMCustomRefundEnabled()) &&
            (LoginManager.getInstance().getUser() != null)&&
                (LoginManager.getInstance().getUser().hasPermission(AllPermissions.ZENNEREX_CUSTOM_REFUND))){
            return true;
        }

        return false;
    }

    @Override
    protected boolean determineAutoSurcharge() {
        // With no virtual eftpos, auto surcharge is off.
        return getVirtualEftpos() == null ? false : getVirtualEftpos().isAutoSurcharge();
    }

    @Override
    protected void postCreateTransaction(FinanceTransaction transaction) {
        // eftpos transactions go through the controller, anything else is handled by the super class
        if (FinanceUnit.getAllEftposUnits().contains(transaction.getSubType())) {
            controller.performTransaction((EftposTransaction) transaction, false, getPayable());
        } else {
            super.postCreateTransaction(transaction);
        }
    }

    // receiver for the txnRemoved signal, nothing to do here
    public void gotEftposRemoved(EftposTransaction txn) {
    }

    public void gotEftposAdded(EftposTransaction txn) {
        transactionCompleted(txn);
        ScreenResource.refreshScreen();
    }

    /**
     * Reached when the offline popup is cancelled, so the screen closes by emitting done with the
     * unrecorded transaction.
     */
    public void gotEftposFinished(EftposTransaction txn) {
        done.emit(txn);
    }

    public void gotNote() {
        // Replaces any earlier note with whatever the dialog returns.
        note = Dialogs.getString(Internationalization.getLiteralFor("NOTE"), "", true, Internationalization.getLiteralFor("TYPE_NOTE") + ":");
    }

    protected FinanceTransactionFactory getTransactionFactory() {
        return transactionFactory;
    }

    public String getNote() {
        return note;
    }

    @Override
    public void display(boolean fullScreen) {
        super.display(fullScreen);
        checkAutoSurcharge();
        // Cleared after each display, so a note from an earlier visit does not carry over to the
        // next transaction.
        note = null;
    }

    protected abstract void checkAutoSurcharge();

    public EftposController getController() {
        return controller;
    }
}
