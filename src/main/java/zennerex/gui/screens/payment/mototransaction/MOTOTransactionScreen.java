/*
 * Payment screen for MOTO transactions that holds the paid, tip, surcharge and sub-type state and
 * keeps the panel and nav bar in step with it. Panel signals call gotPaid, gotTip and gotType.
 * Each updates a value and calls update, which recomputes the surcharge and emits a
 * TransactionSummary to the setDetails of both views. startAddingTransaction fills paid with the
 * full due amount, and createTransaction turns the current values into a MOTO FinanceTransaction.
 */
package zennerex.gui.screens.payment.mototransaction;

import au.com.ordermate.util.Price;

import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.Payable;
import ordermate.database.finance.FinanceSurchargeCalculator;
import ordermate.database.finance.TransactionSummary;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.Sellable;
import ordermate.internationalization.Internationalization;
import ordermate.services.finance.transactions.FinanceTransactionFactory;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.screens.payment.AbstractTransactionNav;
import zennerex.gui.screens.payment.eftpos.EftposTransactionScreen;
import zennerex.guikit.dialogs.Dialogs;

public class MOTOTransactionScreen extends EftposTransactionScreen {
    /**
     * Percent pattern: a rate of 0.015 formats as "1.5%", 0.02 as "2.0%" and 0.0125 as "1.25%".
     */
    private final DecimalFormat format = new DecimalFormat("0.0#%");
    private FinanceTransactionFactory transactionFactory = new FinanceTransactionFactory();
    private Price paid;
    private Price tip;
    private Price surcharge;
    private FinanceUnit type;
    Signal<TransactionSummary, ?, ?, ?, ?> valuesChanged = Signals.createSignal(TransactionSummary.class, "summary");
    private MOTOTransactionPanel gui;

    /**
     * Listeners are given by method name as a string, so gotPaid, gotTip, gotType and setDetails
     * must keep these names.
     */
    public MOTOTransactionScreen() {
        gui = new MOTOTransactionPanel();
        gui.paidSelected.connect(this, "gotPaid");
        gui.tipSelected.connect(this, "gotTip");
        valuesChanged.connect(gui, "setDetails");
        gui.typeChanged.connect(this, "gotType");
        valuesChanged.connect(getNavBar(), "setDetails");
    }

    @Override
    public void startAddingTransaction(Price due, Payable payGroup) {
        super.startAddingTransaction(due, payGroup);
        paid = new Price(due.doubleValue(), 0.01);
        tip = new Price(0.0, 0.01);
        gui.setPaidEnabled(payGroup.isPaidModifiable());
        gui.setSurchargeSelected(true);
        // This must come before update, which reads the selected sub-type and its surcharge rate.
        // setSubTypes itself emits typeChanged, so gotType already runs an update here.
        gui.setSubTypes(FinanceUnit.getActiveMOTOUnits());
        update();
        display();
    }

    @Override
    protected FinanceTransaction createTransaction(boolean autoSurcharge) {
        FinanceUnit unit = type;
        // Without automatic surcharging, the surcharge is folded into the paid amount and also
        // recorded separately. For example, paid 100.00 with a surcharge of 1.50 is sent as
        // 101.50. With automatic surcharging the surcharge is zeroed.
        if (!autoSurchargeEnabled) {
            paid = paid.add(surcharge);
        } else {
            surcharge = Price.ZERO_DOLLAR;
        }
        FinanceTransaction newTransaction = transactionFactory.createMOTOTransaction(LoginManager.getEventContext(), paid, tip, unit);
        newTransaction.setSurcharge(surcharge);
        if (getNote() != null && !getNote().isEmpty()) {
            newTransaction.setNote(getNote());
        }
        TerminalEventLog.logMotoTransactionInitiated(LoginManager.getEventContext().getUser(), LoginManager.getEventContext().getTerminal());
        return newTransaction;
    }

    @Override
    public void gotRecommendedPriceSelected(Price p) {
        // A recommended price replaces the paid amount and clears any tip.
        paid = p;
        tip = Price.ZERO_DOLLAR;
        update();
    }

    private void update() {
        type = gui.getSelectedSubType();

        // A surcharge is charged only when the panel's surcharge toggle is on and automatic
        // surcharging is off.
        if (gui.isSurchargeSelected() && !autoSurchargeEnabled)
            surcharge = FinanceSurchargeCalculator.calculateSurcharge(paid, tip, type);
        else
            surcharge = Price.ZERO_DOLLAR;

        // This needs a non-null type. For example, a rate of 0.015 gives "Payment Surcharge
        // (1.5%)".
        gui.setSurchargeLabel("Payment Surcharge (" + format.format(type.getSurcharge()) + ")");
        TransactionSummary summary = TransactionSummary.TransactionSummaryBuilder.start().paid(paid).tip(tip).surcharge(surcharge).due(getDue()).build();
        valuesChanged.emit(summary);
    }

    void gotPaid() {
        double newPaid = Dialogs.getDouble(Internationalization.getLiteralFor("PAID") + " " + Internationalization.getLiteralFor("DOLLAR_SIGN"), isCustomRefundEnabled());
        // Double.MIN_VALUE is the dialog's no-input result, so the current amount is kept and
        // nothing is recomputed.
        if (newPaid != Double.MIN_VALUE) {
            paid = new Price(newPaid, 0.01);
            update();
        }
    }

    void gotTip() {
        double newTip = Dialogs.getDouble(Internationalization.getLiteralFor("TIP") + " " + Internationalization.getLiteralFor("DOLLAR_SIGN"));
        if (newTip != Double.MIN_VALUE) {
            tip = new Price(newTip, 0.01);
            update();
        }
    }

    void gotType() {
        type = gui.getSelectedSubType();
        update();
    }

    @Override
    public JComponent getMainArea() {
        return gui;
    }

    @Override
    public AbstractTransactionNav createNavBar() {
        return new MOTOTransactionNav();
    }

    @Override
    public List<Sellable> getPayableItemsFromItemGroup(ItemGroup group) {
        return sellableFactory.getSellables(group);
    }

    @Override
    protected void checkAutoSurcharge() {
        // Forwards the inherited auto-surcharge flag so the panel can disable its manual surcharge
        // controls.
        gui.enableAutoSurcharge(autoSurchargeEnabled);
    }
}
