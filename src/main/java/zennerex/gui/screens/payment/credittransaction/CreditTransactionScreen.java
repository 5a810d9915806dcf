/*
 * Credit card payment screen built on the EFTPOS screen. It keeps the paid amount, tip, surcharge
 * and chosen credit unit, and broadcasts a TransactionSummary to the panel and nav bar after every
 * change. startAddingTransaction seeds paid with the amount due, sets the tip to zero and loads
 * the subtypes. After that, panel signals route to gotPaid, gotTip and gotType, each of which
 * updates state and calls update. createTransaction turns the state into a FinanceTransaction, and
 * transactionCompleted may add or remove an unorderable item on the item group.
 */
package zennerex.gui.screens.payment.credittransaction;

import au.com.ordermate.util.Price;

import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.Payable;
import ordermate.database.finance.FinanceSurchargeCalculator;
import ordermate.database.finance.TransactionSummary;
import ordermate.database.finance.transactions.CreditTransactionHelper;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.unorderable.UnorderableSalesItemFactory;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.screens.payment.AbstractTransactionNav;
import zennerex.gui.screens.payment.eftpos.EftposTransactionScreen;
import zennerex.guikit.dialogs.Dialogs;

public class CreditTransactionScreen extends EftposTransactionScreen
{
	/**
	 * Formats a fractional rate as a percentage with one or two decimals, for example 0.015
	 * becomes "1.5%" and 0.0125 becomes "1.25%".
	 */
	private final DecimalFormat format = new DecimalFormat("0.0#%");
	private Price paid;
	private Price tip;
	private CreditTransactionPanel gui;
	private Price surcharge;
	private FinanceUnit type;

	/**
	 * Each emitted summary reaches both the panel's and the nav bar's setDetails.
	 */
	Signal<TransactionSummary, ?, ?, ?, ?> valuesChanged =
		Signals.createSignal(TransactionSummary.class, "due");

	public CreditTransactionScreen()
	{
		super();
		this.gui = new CreditTransactionPanel();
		// Handlers are connected by method name, so gotPaid, gotTip, gotType and setDetails must
		// keep these names.
		gui.paidSelected.connect(this, "gotPaid");
		gui.tipSelected.connect(this, "gotTip");
		gui.typeChanged.connect(this, "gotType");

		valuesChanged.connect(gui, "setDetails");
		valuesChanged.connect(getNavBar(), "setDetails");
	}

	@Override
	public void startAddingTransaction(Price due, Payable payGroup)
	{
		super.startAddingTransaction(due, payGroup);
		// Paid defaults to the full amount due, so the balance starts at 0.00.
		this.paid = new Price(due.doubleValue(), 0.01);
		this.tip = new Price(0, 0.01);
		// setSubTypes emits typeChanged, which runs gotType and an update before the explicit
		// update below.
		this.gui.setSubTypes(FinanceUnit.getActiveCreditUnits());
		this.gui.setPaidEnabled(payGroup.isPaidModifiable());
		// With manual surcharging, the checkbox is re-ticked at the start of every transaction.
		if (!this.autoSurchargeEnabled)
		{
			this.gui.setSurchargeSelected(true);
		}
		update();
		display();
	}

	private void update()
	{
		// Until a credit unit is selected, the surcharge stays at zero.
		if (this.gui != null && this.type != null)
		{
			// An auto surcharge is never computed here; only a ticked checkbox in manual mode adds
			// one.
			boolean shouldAddSurcharge = this.gui.isSurchargeSelected() && !autoSurchargeEnabled;

			if (shouldAddSurcharge)
			{
				this.surcharge =
					FinanceSurchargeCalculator.calculateSurcharge(this.paid, this.tip, this.type);
				this.gui.setSurchargeLabel("Surcharge for " + this.type.getLabel() + " (" +
					this.format.format(this.type.getSurcharge()) + ")");
			}
			else
			{
				this.surcharge = Price.ZERO_DOLLAR;
			}
		}
		else
		{
			this.surcharge = Price.ZERO_DOLLAR;
		}

		valuesChanged.emit(
			TransactionSummary.TransactionSummaryBuilder
				.start()
				.due(getDue())
				.paid(this.paid)
				.tip(this.tip)
				.surcharge(this.surcharge)
				.build());
	}

	@Override
	protected void checkAutoSurcharge()
	{
		gui.enableAutoSurcharge(this.autoSurchargeEnabled);
	}

	@Override
	protected FinanceTransaction createTransaction(boolean autoSurcharge)
	{
		FinanceUnit unit = gui.getSelectedSubType();

		// In manual mode the surcharge is folded into paid, for example paid 100.00 plus surcharge
		// 1.50 is charged as 101.50. In auto mode the recorded surcharge is zero.
		if (!this.autoSurchargeEnabled)
		{
			paid = paid.add(this.surcharge);
		}
		else
		{
			this.surcharge = Price.ZERO_DOLLAR;
		}
		FinanceTransaction newTransaction =
			getTransactionFactory().createCreditTransaction(
				LoginManager.getEventContext(), this.paid, this.tip, unit);
		newTransaction.setSurcharge(this.surcharge);
		// The note is attached only when it is non-null and non-empty.
		if (this.getNote() != null && !this.getNote().isEmpty())
		{
			newTransaction.setNote(this.getNote());
		}
		return newTransaction;
	}

	@Override
	public void gotRecommendedPriceSelected(Price p)
	{
		// A recommended price replaces the paid amount and clears any tip.
		this.paid = p;
		this.tip = Price.ZERO_DOLLAR;
		update();
	}

	@Override
	protected void transactionCompleted(FinanceTransaction newTransaction)
	{
		// The unorderable item is adjusted only for ACTIVE transactions on item-group payables.
		// The helper decides between adding and removing based on the group and the current credit
		// unit.
		if (newTransaction.getSystemState().equals("ACTIVE"))
		{
			if (getPayable() instanceof ItemGroup)
			{
				ItemGroup itemGroup = (ItemGroup) getItemGroup();
				CreditTransactionHelper helper = new CreditTransactionHelper();
				if (helper.shouldCreateUnorderableItem(itemGroup, type))
				{
					itemGroup.getItemHelper().addItem(
						UnorderableSalesItemFactory.createUnorderableSalesItem(LoginManager
							.getEventContext()));
				}
				else if (helper.shouldRemoveUnorderableItem(itemGroup))
				{
					itemGroup.getItemHelper().removeItem(helper.getUnorderableItem(itemGroup),
						LoginManager.getEventContext());
				}
			}
		}
		super.transactionCompleted(newTransaction);
	}

	void gotPaid()
	{
		double x =
			Dialogs
				.getDouble(
					Internationalization.getLiteralFor("PAID") +
						" " +
						Internationalization.getLiteralFor("DOLLAR_SIGN"),
					isCustomRefundEnabled());
		// A dialog result of Double.MIN_VALUE is treated as no entry, which leaves paid and the
		// summary unchanged.
		if (x != Double.MIN_VALUE)
		{
			this.paid = new Price(x, .01);
			update();
		}
	}

	void gotTip()
	{
		double x =
			Dialogs.getDouble(Internationalization.getLiteralFor("TIP") + " " +
				Internationalization.getLiteralFor("DOLLAR_SIGN"));
		// The same no-entry check applies to the tip.
		if (x != Double.MIN_VALUE)
		{
			this.tip = new Price(x, 0.01);
			update();
		}
	}

	void gotType()
	{
		// This may set type to null if no subtype is selected, and update then resets the
		// surcharge to zero.
		type = gui.getSelectedSubType();
		update();
	}

	@Override
	public JComponent getMainArea()
	{
		return gui;
	}

	@Override
	public AbstractTransactionNav createNavBar()
	{
		CreditTransactionNav nav = new CreditTransactionNav();
		return nav;
	}

	@Override
	public List<Sellable> getPayableItemsFromItemGroup(ItemGroup group)
	{
		// Payable items come from the inherited sellableFactory for the group.
		return sellableFactory.getSellables(group);
	}
}
