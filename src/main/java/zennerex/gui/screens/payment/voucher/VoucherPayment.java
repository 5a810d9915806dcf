/*
 * Takes payment for a Payable from a gift voucher. startProcess and startQuicksaleProcess both
 * load the due amount into paid and maxPayableAmount, refuse a due that is not positive, then ask
 * VoucherGrabber for a voucher. The normal path caps the amount at the voucher balance and opens a
 * popup where the paid amount can be edited, while the quick-sale path redeems at once if the
 * balance covers the due. doVoucherPayment runs a VoucherPaymentTask under a progress dialog,
 * which sends a negative GiftVoucherTransaction to the voucher administrator and, on approval,
 * adds the resulting FinanceTransaction to the payable and emits done. The fields payableObject,
 * paid and voucher are shared by all these steps, so the task reads whatever they hold when
 * doVoucherPayment runs.
 */
package zennerex.gui.screens.payment.voucher;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.util.List;

import javax.swing.SwingUtilities;

import ordermate.database.Payable;
import ordermate.database.finance.AccountPercentagePayable;
import ordermate.database.finance.SplitItemGroup;
import ordermate.database.finance.giftvoucher.GiftVoucher;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.finance.giftvoucher.VoucherError;
import ordermate.database.finance.giftvoucher.VoucherResponse;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.finance.transactions.VoucherTransactionHelper;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.users.Permission;
import ordermate.database.users.User;
import ordermate.integration.voucher.VoucherAdministratorRMI;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.customerdisplay.ZenneRexCustomerDisplay;
import zennerex.gui.screens.ordering.giftvoucher.VoucherGrabber;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;
import zennerex.guikit.dialogs.ProgressDialog;

public class VoucherPayment
{
    private VoucherTransactionPanel gui;
    private PopupWindow window;
    private Payable payableObject;
    /**
     * paid is the amount to take from the voucher; maxPayableAmount is its upper bound, set to the
     * due and lowered to the voucher balance when that is smaller.
     */
    private Price paid, maxPayableAmount;
    /**
     * Emitted with the approved FinanceTransaction after it has been added to the payable.
     */
    public Signal<FinanceTransaction,?,?,?,?> done = Signals.createSignal(FinanceTransaction.class,"newTransaction");
    /**
     * Null until grabVoucher finds one, and overwritten by each later grab.
     */
    private GiftVoucher voucher;
    private ZennerexGuiHandler guiHandler = new ZennerexGuiHandler();
    public static final String HIGHLIGHT_COLOR = "green";

    public VoucherPayment()
    {
        window = new PopupWindow();
        gui = new VoucherTransactionPanel();
        // The slot is named by a string, so renaming gotPaid means changing this string too.
        gui.paidSelected.connect(this, "gotPaid");

        window.setPreferredSize(new Dimension(600, 500));
        window.getNavBar().getCancelButton().setText("Cancel");
        window.getNavBar().setText(Internationalization.getLiteralFor("VOUCHER_CAPITAL"));
        window.add(gui);
    }

    private void updateGUI()
    {
        gui.setDetails(getDue(),paid, getVoucherBalance());
    }

    /**
     * Falls back to zero when no voucher is held, so the panel always gets a Price to show.
     */
    private Price getVoucherBalance()
    {
        if (voucher != null)
        {
            return voucher.getCachedValue();
        }
        return Price.ZERO_DOLLAR;
    }

    /**
     * Ends without opening the popup when the due is not positive or no voucher was found; both
     * cases have already shown their own message or been cancelled.
     */
    public void startProcess(Payable payable)
    {
        initPaymentValues(payable);
        if (isPaidAmountValid())
        {
            grabVoucher();
            if (voucher != null)
            {
                setVoucherDialogDetails();
                displayVoucherPaymentDialog(payable);
            }
        }
    }

    private void initPaymentValues(Payable payable)
    {
        payableObject = payable;
        // The paid amount starts at the full due, e.g. 30.00 due gives paid 30.00 and max 30.00.
        paid = getDue();
        maxPayableAmount = paid;
    }

    /**
     * Shows its error dialog as a side effect, and treats a null paid the same as zero.
     */
    public boolean isPaidAmountValid()
    {
        if (paid != null && paid.greaterThan(Price.ZERO_DOLLAR))
        {
            return true;
        }
        guiHandler.displayOkDialog("Invalid Payment Amount", "There is no due amount to be paid!");
        return false;
    }

    public void startQuicksaleProcess(Payable payable)
    {
        initPaymentValues(payable);
        if (isPaidAmountValid())
        {
            grabVoucher();
            if (voucher != null)
            {
                // Only a balance at least equal to the due is redeemed here; with a balance of
                // 50.00 and due of 30.00 it takes 30.00, but with 20.00 it shows the message and
                // takes nothing, with no partial payment.
                if (!voucher.getCachedValue().lessThan(paid))
                {
                    doVoucherPayment();
                }
                else
                {
                    guiHandler.displayOkDialog("Insufficient Voucher Balance", HtmlUtils.html("Voucher balance " + HtmlUtils.boldColor(voucher.getCachedValue().toString(true), HIGHLIGHT_COLOR) + " is not enough for quick voucher payment!"));
                }
            }
        }
    }

    private void displayVoucherPaymentDialog(Payable payable)
    {
        // The payment goes ahead only when window.start returns true.
        boolean result = window.start();

        if (result && paid != null)
        {
            // gotPaid accepts any number typed in, so the bounds are checked here; with max 30.00
            // and 40.00 entered, the error is shown and no payment is made, and the popup is not
            // reopened.
            if (paid.greaterThan(maxPayableAmount))
            {
                guiHandler.displayOkDialog("Invalid Payment Amount", HtmlUtils.html("Please enter payment amount less or equal than maximum payable amount " + HtmlUtils.boldColor(maxPayableAmount.toString(true), HIGHLIGHT_COLOR)));
            }
            else if (!paid.greaterThan(Price.ZERO_DOLLAR))
            {
                guiHandler.displayOkDialog("Invalid Payment Amount", "Please enter payment amount greater than zero!");
            }
            else
            {
                doVoucherPayment();
				// The customer display is refreshed only for Account payables, and after
				// doVoucherPayment whatever its outcome.
				if (ZenneRexCustomerDisplay.isActive() && payable instanceof Account)
				{
					ZenneRexCustomerDisplay.getInstance().accountChanged((Account) payable);
				}
            }
        }
    }

    private void setVoucherDialogDetails()
    {
        Price voucherBalance = getVoucherBalance();
        // Caps the offer at what the voucher holds: due 30.00 with balance 20.00 sets paid and max
        // to 20.00, leaving 10.00 to be paid another way.
        if (paid.greaterThan(voucherBalance))
        {
            paid = voucherBalance;
            maxPayableAmount = voucherBalance;
        }
        gui.setDetails(getDue(), paid, getVoucherBalance());
        // Whether the paid amount may be edited is decided by the payable.
        gui.setPaidEnabled(payableObject.isPaidModifiable());
    }

    private void grabVoucher()
    {
        VoucherGrabber grabber = new VoucherGrabber(false);
        voucher = grabber.start();
        // A null voucher with no cancel means the scan did not match, so the scanned text is shown
        // back to the user.
        if (voucher == null && ! grabber.wasCancelled())
        {
            //display a dialog to inform that the scanned id is not a proper id
            Dialogs.displayOkDialog(HtmlUtils.html("Voucher id " + HtmlUtils.boldColor(grabber.getScannedString(), HIGHLIGHT_COLOR) + " is not found!"), "Getting Voucher Unsuccessful");
        }
    }

    protected Price getDue()
    {
        return payableObject.getDue();
    }

    public void gotPaid()
    {
        // A result equal to Double.MIN_VALUE is taken as no entry and leaves paid unchanged.
        double newPaid = Dialogs.getDouble(Internationalization.getLiteralFor("PAID")+" "+Internationalization.getLiteralFor("DOLLAR_SIGN"));

        if (newPaid != Double.MIN_VALUE)
        {
            // Built with the same 0.01 argument the panel uses for its subtotal and balance
            // figures.
            paid = new Price(newPaid,0.01);
            updateGUI();
        }
    }

    /**
     * Called from the task on the event thread; the transaction is added before emitting so
     * listeners already see it on the payable.
     */
    public void gotVoucherPaymentDone(FinanceTransaction trans)
    {
        payableObject.addFinanceTransaction(trans);
        done.emit(trans);
    }

    /**
     * These are the three types performTask knows how to cast; any other payable is only logged.
     */
    private boolean canDoVoucherPayment()
    {
        return (payableObject instanceof Account ||
                payableObject instanceof AccountPercentagePayable ||
                payableObject instanceof SplitItemGroup);
    }

    private void doVoucherPayment()
    {
        if (canDoVoucherPayment() )
        {
            // The first attempt always honours the voucher's expiry.
            VoucherPaymentTask paymentTask = doPaymentTask(false);
            // A null response, which includes performTask throwing before the redeem call returns,
            // is shown as SERVER_ERROR.
            if (paymentTask.getResponse() != null)
            {
                VoucherError error = paymentTask.getResponse().getError();
                // No error means no message here; an approved payment has already been reported
                // through done.
                if (error != null)
                {
                    // Only EXPIRED, with the permission and a Yes from the user, gets one retry
                    // ignoring expiry; any failure of that retry is reported and not retried
                    // again.
                    if (VoucherError.EXPIRED.equals(error) && userHasPermissionToBypassExpiry())
                    {
                        boolean bypassExpiry = guiHandler.displayForcedChoiceDialog("Consume Voucher Anyway?", error.getExplanation(), "Yes", "No");
                        if (bypassExpiry)
                        {
                            paymentTask = doPaymentTask(bypassExpiry);
                            if (!paymentTask.isSuccessful())
                            {
                                if (paymentTask.getResponse() != null)
                                {
                                    displayConsumptionResponseError(paymentTask.getResponse());
                                }
                                else
                                {
                                    displayConsumptionError(VoucherError.SERVER_ERROR);
                                }
                            }
                        }
                    }
                    else
                    {
                        displayConsumptionResponseError(paymentTask.getResponse());
                    }
                }
            }
            else
            {
                displayConsumptionError(VoucherError.SERVER_ERROR);
            }
        }
        else
        {
            ZenneRex.LOG.warn("Incoming payable is not instance of Account! Cannot perform voucher payment.");
        }
    }

    private boolean userHasPermissionToBypassExpiry()
    {
        User currentUser = LoginManager.getInstance().getUser();
        // The permission is looked up by name on each call and then checked against the logged-in
        // user.
        Permission allowExpired = PersistenceManager.getObject(Permission.class, Query.select(Permission.class).equals(Permission.Properties.NAME, "Allow Expired Voucher").toString());
        return currentUser.hasPermission(allowExpired);
    }

    private VoucherPaymentTask doPaymentTask(boolean ignoreExpiry)
    {
        VoucherPaymentTask paymentTask = new VoucherPaymentTask(ignoreExpiry);
        // The response and success flag are read as soon as this returns, so the task must have
        // finished by then.
        ProgressDialog.doProgressDialog(paymentTask);
        return paymentTask;
    }

    private void displayConsumptionError(VoucherError error)
    {
        guiHandler.displayOkDialog("Error Occurred While Consuming Voucher", error.getExplanation());
    }

    private void displayConsumptionResponseError(VoucherResponse response)
    {
        // Prefers the server's own description and falls back to the error's standard explanation.
        guiHandler.displayOkDialog("Error Occurred While Consuming Voucher",
                                   response.getDescription() == null ? response.getError().getExplanation() : response.getDescription());
    }

    /**
     * Redeems the voucher against the payable's account; successful and response are left for
     * doVoucherPayment to read once the task has run.
     */
    class VoucherPaymentTask extends AbstractTask
    {
        private boolean successful;
        private boolean ignoreExpiry;
        private VoucherResponse response;

        /**
         * Defaults to honouring voucher expiry.
         */
        VoucherPaymentTask()
        {
            this(false);
        }

        VoucherPaymentTask(boolean ignoreVoucherExpiry)
        {
            this.ignoreExpiry = ignoreVoucherExpiry;
        }

        @Override
        protected int getTotalSubTasks()
        {
            return 0;
        }

        @Override
        public String getName()
        {
            return "Requesting Voucher Payment...";
        }

        @Override
        protected void performTask() throws Exception
        {
            // The payable is saved before a transaction that refers to its account is built.
            payableObject.save();
            // Stays null except for a SplitItemGroup, whose own items are then passed to the
            // redeem call.
            List<SalesLineItem> selectedItems = null;
            // The same context, with the user's assigned cash drawer, goes into the transaction
            // and the redeem call.
            FinanceTransactionContext context = new FinanceTransactionContext(LoginManager.getEventContext(),
                                                                              Terminal.getLocalHost().getAssignedCashDrawer(LoginManager.getInstance().getUser()));
            GiftVoucherTransaction inputVoucherTransaction;
            if (payableObject instanceof AccountPercentagePayable)
            {
                // The amount is negated because it is taken from the voucher, e.g. paid 20.00
                // becomes -20.00, charged to the account of the percentage payable's item group.
                inputVoucherTransaction = new GiftVoucherTransaction(paid.negate(),
                                                                     voucher,
                                                                     null,
                                                                     null,
                                                                     ((AccountPercentagePayable) payableObject).getItemGroup().getAccount(),
                                                                     context);
            }
            else if (payableObject instanceof SplitItemGroup)
            {
                SplitItemGroup splitItemGroup = (SplitItemGroup) payableObject;
                inputVoucherTransaction = new GiftVoucherTransaction(paid.negate(),
                                                                     voucher,
                                                                     null,
                                                                     null,
                                                                     splitItemGroup.getAccount(),
                                                                     context);
                selectedItems = splitItemGroup.getItems();
            }
            else
            {
                inputVoucherTransaction = new GiftVoucherTransaction(paid.negate(),
                                                                     voucher,
                                                                     null,
                                                                     null,
                                                                     (Account)payableObject,
                                                                     context);
            }

            // ignoreExpiry is passed through, so only the retry from doVoucherPayment asks the
            // server to accept an expired voucher.
            response = VoucherAdministratorRMI.getInstance().redeemVoucher(inputVoucherTransaction, context, ignoreExpiry, selectedItems);

            if (response != null)
            {
                GiftVoucherTransaction outputVoucherTransaction = response.getTxn();
                // Only an authorised output transaction replaces the input on the account;
                // anything else falls through to the failure path.
                if (outputVoucherTransaction != null && outputVoucherTransaction.isAuthorised())
                {
                    // The remaining-balance note is set only when the helper returns one.
                    String balanceNote = VoucherTransactionHelper.getInstance().getRemainingBalanceString(outputVoucherTransaction.getFinanceTransaction());
                    if (balanceNote != null)
                    {
                        outputVoucherTransaction.getFinanceTransaction().setRemainingBalanceNote(balanceNote);
                    }
                    // The input transaction is swapped for the server's output on the same account
                    // it was built against.
                    if (payableObject instanceof AccountPercentagePayable)
                    {
                        ((AccountPercentagePayable) payableObject).getItemGroup().getAccount().removeVoucherTransaction(inputVoucherTransaction);
                        ((AccountPercentagePayable) payableObject).getItemGroup().getAccount().addVoucherTransaction(outputVoucherTransaction);
                    }
                    else if (payableObject instanceof SplitItemGroup)
                    {
                        ((SplitItemGroup) payableObject).getAccount().removeVoucherTransaction(inputVoucherTransaction);
                        ((SplitItemGroup) payableObject).getAccount().addVoucherTransaction(outputVoucherTransaction);
                    }
                    else
                    {
                        ((Account) payableObject).removeVoucherTransaction(inputVoucherTransaction);
                        ((Account) payableObject).addVoucherTransaction(outputVoucherTransaction);
                    }


                    // An authorised but unapproved response also falls through to the failure path
                    // below.
                    if (response.isApproved())
                    {
                        // The task runs on the progress dialog's thread; the screens get the payment on the event thread.
                        final FinanceTransaction paidTransaction = outputVoucherTransaction.getFinanceTransaction();
                        // invokeAndWait blocks until gotVoucherPaymentDone has run, so successful
                        // is set only after the payable and listeners have the transaction.
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            public void run()
                            {
                                gotVoucherPaymentDone(paidTransaction);
                            }
                        });
                        successful = true;
                        return;
                    }
                }
            }
            // Reached for a null response or one not authorised or not approved; the input
            // transaction is deleted.
            successful = false;
            inputVoucherTransaction.deleteTransaction();
        }

        protected boolean isSuccessful()
        {
            return successful;
        }

        protected VoucherResponse getResponse()
        {
            return response;
        }
    }

}
