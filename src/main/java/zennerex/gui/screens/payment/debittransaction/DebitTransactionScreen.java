/*
 * Drives the debit payment screen. It holds the paid, tip, cash-out and surcharge amounts and the
 * chosen debit unit, and it wires the panel's signals to its gotX slots by method name. After each
 * change, update recomputes the surcharge and emits a TransactionSummary that both the panel and
 * the nav bar display. startAddingTransaction sets paid to the amount due and loads the active
 * debit units. createTransaction then builds the debit transaction from the current amounts.
 */
package zennerex.gui.screens.payment.debittransaction;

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
import ordermate.internationalization.Internationalization;
import ordermate.services.finance.transactions.FinanceTransactionFactory;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.screens.payment.AbstractTransactionNav;
import zennerex.gui.screens.payment.eftpos.EftposTransactionScreen;
import zennerex.guikit.dialogs.Dialogs;

/**
 * Debit Transaction Screen. This is a modified screen which supports the GUI
 * for an ATM
 *
 */
public class DebitTransactionScreen
		extends EftposTransactionScreen
{
	/**
	 * Formats the unit's surcharge rate as a percentage. For example, 0.015 becomes "1.5%" and
	 * 0.02 becomes "2.0%".
	 */
	private final DecimalFormat format = new DecimalFormat ("0.0#%");

	private FinanceTransactionFactory transactionFactory = new FinanceTransactionFactory ();

	private Price paid, tip, cashOut, surcharge;

	private FinanceUnit type;

	/**
	 * Carries each recomputed summary to setDetails on both the panel and the nav bar.
	 */
	Signal <TransactionSummary, ?, ?, ?, ?> valuesChanged = Signals.createSignal(TransactionSummary.class, "summary");
	private DebitTransactionPanel gui;

	public DebitTransactionScreen (final boolean cashoutOnly)
	{
		gui = new DebitTransactionPanel (cashoutOnly);

		// The slots are connected by method name, so renaming gotPaid, gotTip, gotCash or gotType
		// also requires changing these strings.
		gui.paidSelected.connect (this, "gotPaid");
		gui.tipSelected.connect (this, "gotTip");
		gui.cashSelected.connect (this, "gotCash");
		gui.typeChanged.connect (this, "gotType");

		valuesChanged.connect (gui, "setDetails");
		valuesChanged.connect (getNavBar (), "setDetails");

	}

	public DebitTransactionScreen() {
		this(false);
	}


	@Override
	public void startAddingTransaction (final Price _due, final Payable _payGroup)
	{

		super.startAddingTransaction (_due, _payGroup);

			// Paid defaults to the full amount due, rounded with a 0.01 amount.
			paid = new Price(_due.doubleValue (), 0.01);



		cashOut = new Price (0, Price. DEFAULT_ROUND_AMOUNT);
		tip = new Price (0, 0.01);
		// setSubTypes emits typeChanged, so gotType runs here and assigns type from the current
		// selection before update reads type.
		gui.setSubTypes (FinanceUnit.getActiveDebitUnits ());
		gui.setPaidEnabled (_payGroup.isPaidModifiable ());
		gui.setSurchargeSelected(true);

		update ();
		display ();
	}




	@Override
	protected FinanceTransaction createTransaction(final boolean autoSurcharge)
	{
		FinanceUnit subType = gui.getSelectedSubType ();

		// Without auto surcharge, the surcharge is added into paid. For example, paid 50.00 with a
		// 0.75 surcharge is sent as 50.75. With auto surcharge on, the stored surcharge is reset
		// to zero.
		if (!autoSurchargeEnabled)
		{
			paid = paid.add(surcharge);
		}
		else
		{
			surcharge = Price.ZERO_DOLLAR;
		}
		final FinanceTransaction newTransaction = transactionFactory.createDebitTransaction(LoginManager.getEventContext (), paid, tip, cashOut, subType);
		newTransaction.setSurcharge(surcharge);
		if(getNote() != null && !getNote().isEmpty())
		{
			newTransaction.setNote(getNote());
		}
		return newTransaction;
	}


	@Override
	public void gotRecommendedPriceSelected (final Price p)
	{
		// A recommended price replaces paid and clears tip and cash-out.
		paid = p;
		tip = Price.ZERO_DOLLAR;
		cashOut = Price.ZERO_DOLLAR;
		update ();
	}


	private void update ()
	{
		if (gui != null)
		{
			// The surcharge is calculated from paid, tip and the selected unit only when the
			// checkbox is ticked and auto surcharge is off. Otherwise it is zero.
			if (gui.isSurchargeSelected() && !autoSurchargeEnabled)
			{
				surcharge = FinanceSurchargeCalculator.calculateSurcharge(paid,tip,type);
			}
			else
			{
				surcharge = Price.ZERO_DOLLAR;
			}
			// The label names the selected unit and its surcharge rate, for example "(1.5%)".
			gui.setSurchargeLabel("Surcharge for " + type.getLabel() + " (" + format.format(type.getSurcharge()) + ")");
		}
		else
		{
			surcharge = Price.ZERO_DOLLAR;
		}
		final TransactionSummary summary = TransactionSummary.TransactionSummaryBuilder.start()
				.paid(paid).tip(tip).cashout(cashOut).surcharge(surcharge)
				.due(getDue()).build();

		valuesChanged.emit (summary);
	}


	// slot for Paid button
	void gotPaid()
	{

		final double newPaid = Dialogs.getDouble (Internationalization.getLiteralFor ("PAID")
		        + " " + Internationalization.getLiteralFor ("DOLLAR_SIGN"), isCustomRefundEnabled());
		// A Double.MIN_VALUE result is treated as a cancelled dialog, and the amounts are left
		// unchanged. The same rule applies in gotTip and gotCash.
		if (newPaid != Double.MIN_VALUE)
		{
			paid = new Price (newPaid, 0.01);
			update ();
		}

	}


	void gotTip ()
	{
		final double newTip = Dialogs.getDouble (Internationalization.getLiteralFor ("TIP")
		        + " " + Internationalization.getLiteralFor ("DOLLAR_SIGN"));
		if (newTip != Double.MIN_VALUE)
		{
			tip = new Price (newTip, 0.01);
			update ();
		}
	}


	void gotCash ()
	{
		final double newCashOut = Dialogs.getDouble (Internationalization
		        .getLiteralFor ("CASH_OUT")
		        + " "
		        + Internationalization.getLiteralFor ("DOLLAR_SIGN"));
		if (newCashOut != Double.MIN_VALUE)
		{
			// Cash-out is rounded with Price.DEFAULT_ROUND_AMOUNT, while paid and tip use 0.01.
			cashOut = new Price (newCashOut, Price. DEFAULT_ROUND_AMOUNT);
			update ();
		}
	}


	void gotType()
	{
		this.type = gui.getSelectedSubType();
		update ();
	}


	@Override
	public JComponent getMainArea ()
	{
		return gui;
	}


	@Override
	public AbstractTransactionNav createNavBar ()
	{
		return new DebitTransactionNav();
	}

	@Override
	public List<Sellable> getPayableItemsFromItemGroup (final ItemGroup itemGroup)
	{
		return sellableFactory.getSellables(itemGroup);
	}

	@Override
	protected void checkAutoSurcharge ()
	{
		// Passes the auto-surcharge flag to the panel, which disables the surcharge controls when
		// the flag is true.
		gui.enableAutoSurcharge(autoSurchargeEnabled);
	}
}
