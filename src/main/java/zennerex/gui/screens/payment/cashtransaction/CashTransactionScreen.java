/*
 * Drives a cash payment. It holds paid, tip, tendered and note, feeds them to the panel through
 * valuesChanged and to the nav bar through valuesChangedNav, and takes edits back from the panel's
 * signals. startAddingTransaction must run first, since it sets the fields that updateGui and
 * createTransaction read. Each edit works out change, balance and subtotal again; after a
 * transaction is created, the change owed can be shown as coins and notes.
 */
package zennerex.gui.screens.payment.cashtransaction;

import au.com.ordermate.util.Price;

import java.util.List;

import javax.swing.JComponent;

import ordermate.database.Payable;
import ordermate.database.finance.ChangeCalculator;
import ordermate.database.finance.Denomination;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.Sellable;
import ordermate.database.users.User;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.screens.payment.AbstractTransactionNav;
import zennerex.gui.screens.payment.AbstractTransactionScreen;
import zennerex.guikit.dialogs.Dialogs;

public class CashTransactionScreen extends AbstractTransactionScreen {

	/**
	 * Both signals are connected by method name to setDetails, one on the panel and one on the nav
	 * bar.
	 */
	final Signal valuesChanged = Signals.createSignal(Price.class, "due", Price.class,"paid", Price.class,"tip", Price.class,"tendered");
	final Signal valuesChangedNav = Signals.createSignal(Price.class, "paid", Price.class,"tip", Price.class,"tendered");

	private Price paid;
	private Price tip;
	private Price tendered;
	private String note;

	private CashTransactionPanel gui = new CashTransactionPanel();

	public CashTransactionScreen() {
		gui.paidUpdated.connect(this, "gotPaid");
		gui.tenderedUpdated.connect(this, "gotTendered");
		gui.tipUpdated.connect(this, "gotTip");

		valuesChanged.connect(gui, "setDetails");

		setupNav();

		valuesChangedNav.connect(getNavBar(), "setDetails");

	}

	@Override
	public void startAddingTransaction(Price due, Payable payGroup) {
		super.startAddingTransaction(due, payGroup);
		Price dueRounded = new Price(due.doubleValue(), Price.DEFAULT_ROUND_AMOUNT);
		// paid keeps due as given, while tendered and the due shown are rounded with
		// DEFAULT_ROUND_AMOUNT, so tendered starts equal to the rounded due and tip starts at
		// zero.
		paid = new Price(due);
		tip = new Price(0.0);
		tendered = dueRounded;
		// A note typed for an earlier payment is not put on this one.
		note = null;

		gui.resetDisplay();
		gui.setPaidEnabled(payGroup.isPaidModifiable());
		valuesChanged.emit(dueRounded, paid, tip, tendered);
		valuesChangedNav.emit(paid, tip, tendered);

		display();
	}	
	
	@Override
	protected FinanceTransaction createTransaction(boolean autoSurcharge) {
		User user = LoginManager.getInstance().getUser();
		Terminal terminal = Terminal.getLocalHost();
		// The drawer is the one the terminal assigns to this user; the transaction records
		// tendered, paid, tip, drawer and shift.
		CashDrawer cashdrawer = terminal.getAssignedCashDrawer(user);			
		FinanceTransaction newTransaction = new CashTransaction(user, terminal, tendered, paid, tip, cashdrawer, terminal.getShift());

		// A null or empty note, as when gotNote was never used, adds no note.
		if (note != null && !note.isEmpty()) {
			newTransaction.setNote(note);
		}

		return newTransaction;
	}

	@Override
	protected void postCreateTransaction(FinanceTransaction txn) {
		super.postCreateTransaction(txn);
		// Only when the system shows change, ChangeCalculator breaks down tendered against paid
		// plus tip, and an empty list shows no popup. For example, tendered 50, paid 37 and tip 3
		// leave 10 to break down.
		if(SystemProperty.getInstance().isShowChange()){
			ChangeCalculator cakelayta = new ChangeCalculator(Denomination.getDenominations());
			List<Denomination> noms = cakelayta.calculateChange(tendered, paid.add(tip));
			if (!noms.isEmpty()) {
				DenominationPopup popup = new DenominationPopup();
				popup.showDenominations(noms);
			}
		}
	}

	/**
	 * Tip is set to zero and tendered is set to match p, so the change shown is p - (0 + p) = 0.
	 */
	@Override
	public void gotRecommendedPriceSelected(Price p) {
		// Set Paid amount to the selected Price
		paid = p;
		tip = Price.ZERO;
		tendered = p;

		gui.setDetails(getDue(), paid, tip, tendered);
		valuesChangedNav.emit(paid, tip, tendered);

	}

	/**
	 * gotPaid, gotTip and gotTendered are reached by name from the panel's signals; each stores
	 * one value and refreshes the display.
	 */
	void gotPaid(Price value) {
		paid = value;
		updateGui();
	}

	void gotTip(Price value) {
		tip = value;
		updateGui();
	}

	void gotTendered(Price value) {
		tendered = value;
		updateGui();
	}

	/**
	 * Opens a text dialog for the note, and its result replaces any earlier note.
	 */
	void gotNote() {
		note = Dialogs.getString("Note", "", true,"Type note:");
		updateGui();
	}

	private void updateGui() {

		Price changeAmount = new Price(tendered.doubleValue() - (tip.doubleValue() + paid.doubleValue()), Price.DEFAULT_ROUND_AMOUNT);
		Price balanceAmount = new Price(getDue().doubleValue() - paid.doubleValue(), Price.DEFAULT_ROUND_AMOUNT);
		Price subtotalAmount = new Price(tip.doubleValue() + paid.doubleValue(), Price.DEFAULT_ROUND_AMOUNT);

		gui.updateDisplay(balanceAmount, changeAmount, subtotalAmount);

		valuesChangedNav.emit(paid,tip,tendered);

	}

	@Override
	public JComponent getMainArea() {
		return gui;
	}

	@Override
	public AbstractTransactionNav createNavBar() {
		CashTransactionNav nav = new CashTransactionNav();
		nav.noteUpdated.connect(this, "gotNote");
		return nav;
	}

	@Override
	public List<Sellable> getPayableItemsFromItemGroup(ItemGroup group) {
		return sellableFactory.getSellables(group);
	}

}
