/*
 * Runs a web payment screen on top of the eftpos transaction screen. The panel's paid, tip and
 * type signals change the fields, and every change goes through update, which recomputes the
 * surcharge and emits a TransactionSummary to both the panel and the nav bar.
 * startAddingTransaction seeds paid with the amount due and a zero tip before the screen is shown.
 * createTransaction builds a web transaction from the current fields. The nav bar's online button
 * runs an OnlinePaymentProcess, and any transaction it returns is completed through
 * transactionCompleted.
 */
package zennerex.gui.screens.payment.webtransaction;

import au.com.ordermate.util.Price;

import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.Payable;
import ordermate.database.finance.FinanceSurchargeCalculator;
import ordermate.database.finance.TransactionSummary;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.finance.transactions.WebTransaction;
import ordermate.database.sales.Account;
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

public class WebTransactionScreen extends EftposTransactionScreen {
	// surcharge percentage format
	private final DecimalFormat format = new DecimalFormat("0.0#%");
	private FinanceTransactionFactory transactionFactory = new FinanceTransactionFactory();
	private Price paid;
	private Price tip;
	private Price surcharge;
	private FinanceUnit type;
	/**
	 * Carries one TransactionSummary per update; the constructor connects it to the setDetails
	 * method of both the panel and the nav bar, so both always show the same figures.
	 */
	Signal<TransactionSummary, ?,?,?,?> valuesChanged = Signals.createSignal(TransactionSummary.class, "summary");
	private WebTransactionPanel gui = new WebTransactionPanel();
	private OnlinePaymentProcess onlineProcess;

	public WebTransactionScreen() {
		gui.paidSelected.connect(this, "gotPaid");
		gui.tipSelected.connect(this, "gotTip");
		gui.typeChanged.connect(this, "gotType");

		valuesChanged.connect(gui, "setDetails");
		// The cast below depends on getNavBar returning the WebTransactionNav made by
		// createNavBar, which is the only way to reach its onlinePressed signal.
		valuesChanged.connect(getNavBar(), "setDetails");
		((WebTransactionNav) getNavBar()).onlinePressed.connect(this, "gotOnline");
	}

	public void startAddingTransaction(Price due, Payable payGroup) {
		super.startAddingTransaction(due, payGroup);
		// paid starts at the full amount due, so accepting the defaults pays exactly the balance
		// with no tip.
		paid = new Price(due.doubleValue(), 0.01);
		tip = new Price(0.0, 0.01);

		gui.setSubTypes(FinanceUnit.getWebUnits());
		gui.setPaidEnabled(payGroup.isPaidModifiable());
		gui.setSurchargeSelected(true);
		update();
		display();
	}

	@Override
	protected FinanceTransaction createTransaction(boolean autoSurcharge) {
		//create the transaction
		FinanceUnit unit = gui.getSelectedSubType();

		// With auto surcharge off, the surcharge from the last update is folded into paid and also
		// recorded on the transaction, e.g. paid 100.00 plus surcharge 1.50 gives 101.50. With it
		// on, the recorded surcharge is zero.
		if (!autoSurchargeEnabled) {
			paid = paid.add(surcharge);
		}else{
			surcharge = Price.ZERO_DOLLAR;
		}

		FinanceTransaction newTransaction = transactionFactory.createWebTransaction(LoginManager.getEventContext(), paid, tip, unit);

		//set the surcharge
		newTransaction.setSurcharge(surcharge);

		// set the note if any
		if ((getNote() != null) && (!getNote().isEmpty())) {
			newTransaction.setNote(getNote());
		}
		return newTransaction;
	}

	/**
	 * A recommended price replaces the paid amount and clears any tip, then refreshes the summary.
	 */
	public void gotRecommendedPriceSelected(Price p) {
		paid = p;
		tip = Price.ZERO_DOLLAR;
		update();
	}

	private void update() {
		if (gui != null) {
			// Auto surcharge stays on only while the selected type uses eftpos; nothing in this
			// class sets it back to true.
			autoSurchargeEnabled = autoSurchargeEnabled && type.isUsesEftpos();

			// A surcharge is charged only when the panel's surcharge option is ticked and auto
			// surcharge is off. It is worked out from paid, tip and the selected type.
			if (gui.isSurchargeSelected() && !autoSurchargeEnabled) {
				surcharge = FinanceSurchargeCalculator.calculateSurcharge(paid, tip, type);
			} else {
				surcharge = Price.ZERO_DOLLAR;
			}

			// The "0.0#%" pattern multiplies by 100 and keeps one or two decimals, so a rate of
			// 0.015 shows as "1.5%" and 0.0125 as "1.25%".
			gui.setSurchargeLabel("Surcharge for " + type.getLabel() + " (" + format.format(type.getSurcharge()) + ")");
		} else {
			surcharge = Price.ZERO_DOLLAR;
		}

		// fields changed; update the summary
		TransactionSummary summary = TransactionSummary.TransactionSummaryBuilder.start()
				.paid(paid)
				.tip(tip)
				.cashout(Price.ZERO_DOLLAR)
				.surcharge(surcharge)
				.due(getDue())
				.build();
		// Cashout is always zero on this screen, and due comes from the superclass.
		valuesChanged.emit(summary);
	}

	void gotPaid() {
		String title = Internationalization.getLiteralFor("PAID") + " " + Internationalization.getLiteralFor("DOLLAR_SIGN");
		double newPaid = Dialogs.getDouble(title, isCustomRefundEnabled());

		// Double.MIN_VALUE is treated as the dialog returning no value, so paid keeps its old
		// value.
		if (newPaid != Double.MIN_VALUE) {
			paid = new Price(newPaid, 0.01);
			update();
		}
	}

	void gotTip() {
		String title = Internationalization.getLiteralFor("TIP") + " " + Internationalization.getLiteralFor("DOLLAR_SIGN");
		double newTip = Dialogs.getDouble(title);

		// Same no-value check as for paid; only a real entry replaces the tip.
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
		return new WebTransactionNav();
	}

	@Override
	public List<Sellable> getPayableItemsFromItemGroup(ItemGroup group) {
		return sellableFactory.getSellables(group);
	}

	@Override
	protected void checkAutoSurcharge() {
		gui.enableAutoSurcharge(autoSurchargeEnabled);
	}

	public void gotOnline() {
		// Only paid is passed to the online process, not tip or surcharge, and the screen's item
		// group must be an Account for this cast.
		onlineProcess = new OnlinePaymentProcess(paid, (Account) getItemGroup(),LoginManager.getEventContext());
		onlineProcess.done.connect( this, "gotOnlineFinished");
		onlineProcess.start();
	}

	public void gotOnlineFinished(){
		WebTransaction txn = onlineProcess.getTransaction();
		// A null transaction completes nothing. Either way the listener is disconnected and the
		// process dropped, so the next online press starts a new one.
		if(txn!=null){
			transactionCompleted(txn);
		}

		onlineProcess.done.disconnect(this);
		onlineProcess = null;
	}
}
