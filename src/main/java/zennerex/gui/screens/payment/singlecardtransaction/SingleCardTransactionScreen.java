/*
 * Holds the paid, tip, cashout and surcharge amounts for one card payment and drives the panel and
 * nav bar from them. Panel button signals open an amount dialog, store the result and call update.
 * update recomputes the surcharge and emits a TransactionSummary through valuesChanged to both
 * views' setDetails. startAddingTransaction seeds paid with the full due amount. createTransaction
 * turns the held amounts into a debit transaction.
 */
package zennerex.gui.screens.payment.singlecardtransaction;

import static ordermate.internationalization.Internationalization.getLiteralFor;

import au.com.ordermate.util.Price;

import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.Payable;
import ordermate.database.finance.FinanceSurchargeCalculator;
import ordermate.database.finance.TransactionSummary;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.Sellable;
import ordermate.services.finance.transactions.FinanceTransactionFactory;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.screens.payment.AbstractTransactionNav;
import zennerex.gui.screens.payment.eftpos.EftposTransactionScreen;
import zennerex.guikit.dialogs.Dialogs;

public class SingleCardTransactionScreen extends EftposTransactionScreen {
    /**
     * Shows a surcharge rate as a percentage; for example 0.015 formats as "1.5%" and 0.0125 as
     * "1.25%".
     */
    private final DecimalFormat format = new DecimalFormat("0.0#%");
    private FinanceTransactionFactory transactionFactory = new FinanceTransactionFactory();
    private Price paid;
    private Price tip;
    private Price cashOut;
    private Price surcharge;
    private FinanceUnit type;
    /**
     * Each emit passes the summary to setDetails on both the panel and the nav bar, as connected
     * in the constructor.
     */
    Signal<TransactionSummary, ?, ?, ?, ?> valuesChanged = Signals.createSignal(
            TransactionSummary.class, "summary");

    private SingleCardTransactionPanel gui;

    public SingleCardTransactionScreen(boolean cashoutOnly) {
        gui = new SingleCardTransactionPanel(cashoutOnly);
        gui.paidSelected.connect(this, "gotPaid");
        gui.tipSelected.connect(this, "gotTip");
        gui.cashSelected.connect(this, "gotCash");
        valuesChanged.connect(gui, "setDetails");
        valuesChanged.connect(getNavBar(), "setDetails");
    }

    public SingleCardTransactionScreen() {
        this(false);
    }

    @Override
    public void startAddingTransaction(Price due, Payable payGroup) {
        super.startAddingTransaction(due, payGroup);
        // Paid starts at the full due amount, while tip and cashout start at zero.
        this.paid = new Price(due.doubleValue(), 0.01);
        this.cashOut = new Price(0.0, Price.DEFAULT_ROUND_AMOUNT);
        this.tip = new Price(0.0, 0.01);
        gui.setPaidEnabled(payGroup.isPaidModifiable());
        // Surcharge selection is reset before update, so the first summary computes a surcharge
        // when auto surcharge is off.
        gui.setSurchargeSelected(true);
        update();
        display();
    }

    @Override
    protected FinanceTransaction createTransaction(boolean autoSurcharge) {
        final FinanceUnit type = this.type;
        // With auto surcharge off, the last computed surcharge is folded into paid: 100.00 paid
        // with a 1.50 surcharge becomes 101.50. With auto surcharge on, the recorded surcharge is
        // zero.
        if (!autoSurchargeEnabled) {
            this.paid = this.paid.add(surcharge);
        } else {
            surcharge = Price.ZERO_DOLLAR;
        }
        final FinanceTransaction newTransaction = transactionFactory.createDebitTransaction(
                LoginManager.getEventContext(), this.paid, this.tip, this.cashOut, type);
        newTransaction.setSurcharge(surcharge);
        // A note is attached only when it is non-null and non-empty.
        if (getNote() != null && !getNote().isEmpty()) {
            newTransaction.setNote(getNote());
        }
        return newTransaction;
    }

    @Override
    public void gotRecommendedPriceSelected(Price price) {
        // A recommended price replaces paid and clears tip and cashout.
        this.paid = price;
        this.tip = Price.ZERO_DOLLAR;
        this.cashOut = Price.ZERO_DOLLAR;
        update();
    }

    private void update() {
        // Always uses the first active debit unit, whose rate sets both the surcharge and its
        // label.
        this.type = (FinanceUnit) FinanceUnit.getActiveDebitUnits().get(0);
        if (gui != null) {
            // A surcharge is computed from paid and tip only while the panel's surcharge toggle is
            // selected and auto surcharge is off.
            if (gui.isSurchargeSelected() && !autoSurchargeEnabled) {
                surcharge = FinanceSurchargeCalculator.calculateSurcharge(paid, tip, type);
            } else {
                surcharge = Price.ZERO_DOLLAR;
            }
            // For example, a unit rate of 0.015 yields "Payment Surcharge (1.5%)".
            gui.setSurchargeLabel("Payment Surcharge (" + format.format(type.getSurcharge()) + ")");
        } else {
            surcharge = Price.ZERO_DOLLAR;
        }
        TransactionSummary summary = TransactionSummary.TransactionSummaryBuilder.start()
                .paid(paid).tip(tip).cashout(this.cashOut).surcharge(surcharge).due(getDue())
                .build();
        valuesChanged.emit(summary);
    }

    void gotPaid() {
        double newPaid = Dialogs.getDouble(getLiteralFor("PAID") + " "
                + getLiteralFor("DOLLAR_SIGN"));
        // Double.MIN_VALUE is taken as the dialog's no-value result and leaves paid unchanged; any
        // other value is stored at 0.01 rounding.
        if (newPaid != Double.MIN_VALUE) {
            this.paid = new Price(newPaid, 0.01);
            update();
        }
    }

    void gotTip() {
        double newTip = Dialogs.getDouble(getLiteralFor("TIP") + " "
                + getLiteralFor("DOLLAR_SIGN"));
        if (newTip != Double.MIN_VALUE) {
            this.tip = new Price(newTip, 0.01);
            update();
        }
    }

    void gotCash() {
        double newCashOut = Dialogs.getDouble(getLiteralFor("CASH_OUT") + " "
                + getLiteralFor("DOLLAR_SIGN"));
        if (newCashOut != Double.MIN_VALUE) {
            // Cashout uses Price.DEFAULT_ROUND_AMOUNT rounding, unlike paid and tip, which use
            // 0.01.
            this.cashOut = new Price(newCashOut, Price.DEFAULT_ROUND_AMOUNT);
            update();
        }
    }

    @Override
    public JComponent getMainArea() {
        return gui;
    }

    @Override
    public AbstractTransactionNav createNavBar() {
        return new SingleCardTransactionNav();
    }

    @Override
    public List<Sellable> getPayableItemsFromItemGroup(ItemGroup group) {
        return sellableFactory.getSellables(group);
    }

    @Override
    protected void checkAutoSurcharge() {
        // Passes the auto-surcharge flag to the panel, which disables its manual surcharge
        // controls while the flag is on.
        this.gui.enableAutoSurcharge(autoSurchargeEnabled);
    }

}
