/*
 * Runs EFTPOS preauthorisations for a persisted account item group. begin() looks up the account's
 * existing preauth and asks which follow-up operation to run, or prompts for an amount to reserve
 * when there is none. Each operation builds a PreauthRequest with a FinanceTransactionContext from
 * the current login event context and passes it to one shared EftposController. The controller
 * reports back through gotPreauthFinished. That method adjusts the credit limit when the group is
 * CreditLimited and shows a dialog. It then either re-emits the result on preauthFinished or, if
 * an amount was left pending in changingAmount, queues a fresh allocation for it.
 */
package zennerex.gui.screens.ordering.accountitems;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;

import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.finance.CreditLimited;
import ordermate.database.finance.PreauthType;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.finance.transactions.PreauthTransaction;
import ordermate.database.finance.transactions.PreauthTransactionHelper;
import ordermate.database.hardware.eftpos.EftposStatus;
import ordermate.database.sales.ItemGroup;
import ordermate.integration.eftpos.manager.PreauthRequest;
import ordermate.integration.eftpos.manager.PreauthResult;
import ordermate.signals.FireAndForgetSignal;
import ordermate.signals.Signal;

import zennerex.LoginManager;
import zennerex.gui.screens.payment.eftpos.EftposController;
import zennerex.guikit.dialogs.Dialogs;

public class ZennerexPreauth
{
    /**
     * Group the preauth belongs to; the constructor refuses any group that is not persistent, so
     * every request can use its account.
     */
    private final ItemGroup itemGroup;
    /**
     * Labels compared against the value returned by the selection dialog in begin(); a response
     * matching none of them does nothing.
     */
    private final String CLOSE = "Settle";
    private final String TOPUP = "Topup";
    private final String VOID = "Void";
    private final String VERIFY = "Verify";
    private final String PART_CANCEL = "Partial Cancel";
    private final String EXTEND = "Extend";
    private EftposController controller;
    /**
     * Amount to allocate once the current void is approved; askToChange sets it, and the queued
     * runnable in gotPreauthFinished clears it.
     */
    private Price changingAmount = null;
    /**
     * Carries the final result to listeners, but not for a void that is about to be followed by an
     * automatic allocation.
     */
    public final Signal preauthFinished = new FireAndForgetSignal(PreauthResult.class);

    public ZennerexPreauth(ItemGroup itemGroup)
    {
        this.itemGroup = itemGroup;
        // The check runs before the controller is created, so a failed construction shows the
        // dialog, logs and throws without connecting any handler.
        if (!itemGroup.isPersistent())
        {
            Dialogs.displayOkDialog("Cannot do a preauth with an unpersisted account", "Preauth Failed");
            OrderMate.LOG.error("Cannot do a preauth with an unpersisted account");
            throw new IllegalStateException("Cannot do a preauth with an unpersisted account");
        }
        controller = new EftposController();
        // The handler is named by a string, so renaming gotPreauthFinished means changing this
        // string too.
        controller.preauthFinished.connect(this, "gotPreauthFinished");
    }

    /**
     * Receives every controller result, possibly null; a null result skips the credit-limit and
     * dialog steps and is emitted as is.
     */
    void gotPreauthFinished(PreauthResult result)
    {
        if (result != null && itemGroup instanceof CreditLimited)
        {
            CreditLimited limited = (CreditLimited)itemGroup;
            PreauthRequest request = result.getRequest();

            // An approved allocation sets the limit to the amount requested, for example $50 gives
            // a $50 limit; a declined one resets it to zero.
            if (PreauthType.ALLOCATION.equals(request.getTxn().getType()))
            {
                if (EftposStatus.APPROVED.equals(result.getEftposStatus()))
                {
                    limited.setCreditLimit(request.getTxn().getAmount());
                }
                else
                {
                    limited.setCreditLimit(Price.ZERO_DOLLAR);
                }
            }
            else if (PreauthType.TOPUP.equals(request.getTxn().getType()))
            {
                if (EftposStatus.APPROVED.equals(result.getEftposStatus()))
                {
                    // After an approved topup, the limit comes from the helper's total for the
                    // original (referred) preauth, not from the old limit plus the topup; a
                    // declined topup leaves the limit unchanged.
                    limited.setCreditLimit(PreauthTransactionHelper.getInstance().getTotalPreAuth(request.getTxn().getReferredTxn()));
                }
            }
            else if (EftposStatus.APPROVED.equals(result.getEftposStatus()))
            {
                // Any other approved type, such as settle, void, partial cancel, extend or verify,
                // sets the limit to zero; unapproved ones change nothing.
                limited.setCreditLimit(Price.ZERO_DOLLAR);
            }
        }

        if (result != null)
        {
            // An explicit error takes precedence; otherwise the completion message names the
            // preauth type, whatever the EFTPOS status.
            if (result.getExplicitError() != null)
            {
                Dialogs.displayOkDialog(result.getExplicitError(), "Preauth Failed");
            }
            else
            {
                Dialogs.displayOkDialog("The preauth "+ result.getRequest().getTxn().getType()+" has completed", "Preauth Complete");
            }
        }

        // invokeLater lets this result's handling finish before the next request starts.
        // changingAmount is cleared before doAllocation so that the allocation's own result is
        // emitted rather than chained again.
        if (changingAmount != null && result != null && EftposStatus.APPROVED.equals(result.getEftposStatus()))
        {
            SwingUtilities.invokeLater(new Runnable()
            {

                @Override
                public void run()
                {
                    Price newAmount = changingAmount;
                    changingAmount = null;
                    doAllocation(newAmount);
                }
            });
        }
        else
        {
            preauthFinished.emit(result);
        }
    }

    public void begin()
    {
        try
        {
            // Any exception from the lookup, dialogs or request building is caught below and shown
            // as a generic failure.
            PreauthTransaction existing = (PreauthTransaction)PersistenceManager.getObject(PreauthTransaction.class, PreauthTransaction.getExisting(itemGroup.getAccount()).toString());
            if (existing != null)
            {
                StringBuilder SB = new StringBuilder("Do you wish to use the preauth of ");
                SB.append(PreauthTransactionHelper.getInstance().getTotalPreAuth(existing)).append("?");
                // The options come from the controller for this transaction, so only the types it
                // supports can be chosen.
                Object response = Dialogs.displaySelectionDialog(SB.toString(), controller.getSupportedPreAuthTypes(existing));

                if (CLOSE.equals(response))
                {
                    doClose(existing);
                }
                else if (VOID.equals(response))
                {
                    askToVoid(existing);
                }
                else if (TOPUP.equals(response))
                {
                    doTopup(existing);
                }
                else if (PART_CANCEL.equals(response))
                {
                    doPartVoid(existing);
                }
                else if (EXTEND.equals(response))
                {
                    askToExtend(existing);
                }
                else if (VERIFY.equals(response))
                {
                    askToVerify(existing);
                }
            }
            else
            {
                doAllocation();
            }
        }
        catch (Exception ex)
        {
            // Only the message is logged, at info level, and the user sees a generic dialog.
            OrderMate.LOG.info(ex.getMessage());
            Dialogs.displayOkDialog("Unexpected Error Occurred", "Preauth Failed");
        }
    }

    private void doTopup(PreauthTransaction toTopup)
    {
        StringBuilder SB = new StringBuilder("<HTML>");
        SB.append("How much would you like to topup?</HTML>");
        // A null amount (cancelled or under a cent) sends nothing.
        Price amount = getAmount(SB.toString());
        if (amount != null)
        {
            FinanceTransactionContext context = new FinanceTransactionContext(LoginManager.getEventContext());
            // The amount is re-wrapped with the same 0.01 argument used for every amount built in
            // this class.
            PreauthRequest request = PreauthRequest.makeTopupRequest(context, new Price(amount, 0.01), toTopup, itemGroup);
            controller.performPreauth(request);
        }
    }

    private void doPartVoid(PreauthTransaction toPartVoid)
    {
        StringBuilder SB = new StringBuilder("<HTML>");
        SB.append("How much would you like to remove?</HTML>");
        Price amount = getAmount(SB.toString());
        if (amount != null)
        {
            FinanceTransactionContext context = new FinanceTransactionContext(LoginManager.getEventContext());
            PreauthRequest request = PreauthRequest.makePartVoidRequest(context, new Price(amount, 0.01), toPartVoid, itemGroup);
            controller.performPreauth(request);
        }
    }

    private void askToExtend(PreauthTransaction toExtend)
    {
        // Extend and verify send nothing unless confirmed; neither asks for an amount.
        if (Dialogs.displayChoiceDialog("Are you sure you want to extend the Preauthorized Transaction?","Extend Preauthorised Transaction?", true))
        {
            doExtend(toExtend);
        }
    }

    private void doExtend(PreauthTransaction toExtend)
    {
        FinanceTransactionContext context = new FinanceTransactionContext(LoginManager.getEventContext());
        PreauthRequest request = PreauthRequest.makeExtendRequest(context, toExtend);
        controller.performPreauth(request);
    }

    private void askToVerify(PreauthTransaction toVerify)
    {
        if (Dialogs.displayChoiceDialog("Are you sure you want to Verify the Preauthorized Transaction?","Verify Preauthorised Transaction?", true))
        {
            doVerify(toVerify);
        }
    }

    private void doVerify(PreauthTransaction toVerify)
    {
        FinanceTransactionContext context = new FinanceTransactionContext(LoginManager.getEventContext());
        PreauthRequest request = PreauthRequest.makeVerifyRequest(context, toVerify);
        controller.performPreauth(request);
    }

    private void doClose(PreauthTransaction toClose)
    {
        // The settle cap is the smaller of what is due and what is preauthorised: with $80 due and
        // $50 preauthorised, the cap and the prefilled value are both $50.
        double value = Math.min(itemGroup.getDue().doubleValue(), PreauthTransactionHelper.getInstance().getTotalPreAuth(toClose).doubleValue());
        Price priceValue = new Price(value,0.01);
        Price max = new Price(value,0.01);

        // A zero cap cannot be settled; the user is told to void instead.
        if (max.approximatelyEquals(Price.ZERO_DOLLAR))
        {
            Dialogs.displayOkDialog("You cannot Settle a preauth of $0, please Void", "Cannot Settle");
            return;
        }

        // The prompt repeats until the entered amount does not exceed the cap; entering $60
        // against a $50 cap shows the error and asks again.
        do
        {
            value = Dialogs.getPriceDouble("Preauth Amount (Max " + max + ")", value);
            priceValue = new Price(value, 0.01);
            if (max.lessThan(priceValue))
            {
                Dialogs.displayOkDialog("You cannot settle for more than was preauthorised or is due", "Invalid Amount");
            }
        }
        while (max.lessThan(priceValue));

        // Double.MIN_VALUE is positive, so it needs its own test; it and any non-positive entry
        // end without a request.
        if (value <= 0.0 || value == Double.MIN_VALUE)
        {
            return;
        }

        FinanceTransactionContext context = new FinanceTransactionContext(LoginManager.getEventContext());
        PreauthRequest request = PreauthRequest.makeConsumptionRequest(context, new Price(value, 0.01), toClose, itemGroup);
        controller.performPreauth(request);
    }

    private void askToVoid(PreauthTransaction toVoid)
    {
        // Voiding requires confirmation here, but doVoid itself is public and sends the void at
        // once.
        if (Dialogs.displayChoiceDialog("If you Void the preauthorised transaction, you will need to make an alternative payment. Are you sure?","Void Preauthorised Transaction?", true))
        {
            doVoid(toVoid);
        }
    }

    public void doVoid(PreauthTransaction toVoid)
    {
        FinanceTransactionContext context = new FinanceTransactionContext(LoginManager.getEventContext());
        PreauthRequest request = PreauthRequest.makeVoidRequest(context, toVoid);
        controller.performPreauth(request);
    }

    private void doAllocation()
    {
        Price amount = getAmount();
        if (amount != null)
        {
            doAllocation(amount);
        }
    }

    /**
     * Prompts for a new reservation; entries up to 0.009, such as 0.005, return null, while 12.5
     * returns a Price for that amount.
     */
    public static Price getAmount()
    {
        StringBuilder SB = new StringBuilder("<HTML>");
        SB.append("You must reserve funds on the <br>customer's credit card to open a bar tab.<br>");
        SB.append("How much would you like to reserve?</HTML>");
        double value = Dialogs.getPriceDouble(SB.toString());
        if (value <= 0.009 ||value ==Double.MIN_VALUE)
        {
            return null;
        }
        return new Price(value, 0.01);
    }

    /**
     * Same limits as getAmount(), with the caller's prompt text.
     */
    public static Price getAmount(String displayStr)
    {
        double value = Dialogs.getPriceDouble(displayStr);
        if (value <= 0.009 ||value ==Double.MIN_VALUE)
        {
            return null;
        }
        return new Price(value, 0.01);
    }

    /**
     * Sends no validation of its own; callers pass amounts already checked by getAmount, and the
     * queued runnable reuses the amount stored by askToChange.
     */
    public void doAllocation(Price amount)
    {
        FinanceTransactionContext context = new FinanceTransactionContext(LoginManager.getEventContext());
        PreauthRequest request = PreauthRequest.makeAllocationRequest(context, amount, itemGroup.getAccount());
        controller.performPreauth(request);
    }

    /**
     * Replaces the preauth with a new amount in two steps: it stores the amount, then voids the
     * current transaction, and gotPreauthFinished starts the allocation once the void is approved.
     */
    private void askToChange(PreauthTransaction toChange)
    {
        Price amount = getAmount();        
        if (amount != null && amount.greaterThan(Price.ZERO_DOLLAR))
        {
            if (Dialogs.displayChoiceDialog("This will void the current preauth transaction of " + PreauthTransactionHelper.getInstance().getTotalPreAuth(toChange), "Proceed?", "Yes", "No", false))
            {
                changingAmount = amount;
                doVoid(toChange);
            }
        }
    }
}
