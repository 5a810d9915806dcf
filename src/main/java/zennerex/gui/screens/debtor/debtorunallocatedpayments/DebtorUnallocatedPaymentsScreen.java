/*
 * Screen where the user picks a debtor's unallocated payments to apply. start reloads the debtor,
 * stores the cancel and pay signals and a transaction manager, then fills the list with payments
 * that pass canSnaffleTransaction. Nav signals drive the rest: gotPay emits the selection plus any
 * matching surcharge payments, and gotBack unlocks the debtor and emits the cancel signal. start
 * must run before the nav handlers, which use the debtor, signals and manager it stores.
 */
package zennerex.gui.screens.debtor.debtorunallocatedpayments;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import ordermate.OrderMate;
import ordermate.database.debtors.DebtorTransactionManager;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.transactions.DebtorAdjustmentTransaction;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.signals.Signal;

import zennerex.LoginManager;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.showitem.ShowItemsUtils;

public class DebtorUnallocatedPaymentsScreen extends AbstractScreen {

	private AbstractDebtor debtor = null;
	private Signal debtorScreenCancelled;
	private Signal<List<DebtorPayment>, AbstractDebtor, ?, ?, ?> debtorScreenPay;
	private final JPanel gui = new JPanel(new GraphPaperLayout(new Dimension (4, 11), 0, 0));
	private final DebtorUnallocatedPaymentsNav nav = new DebtorUnallocatedPaymentsNav ();
	private CustomScrollPane scrollPane;
	private final RendererScrollPaneModel<DebtorPayment> model;
	private final DebtorUnallocatedPaymentsRenderer renderer = new DebtorUnallocatedPaymentsRenderer();
	private DebtorTransactionManager transactionManager;

	public DebtorUnallocatedPaymentsScreen() {
		// The renderer holds selection state, so the model and the nav handlers read selections
		// from this one instance.
		model = new RendererScrollPaneModel<DebtorPayment> (renderer);		
		this.scrollPane = new CustomScrollPane(model);
		gui.add (this.scrollPane, new Rectangle (0, 1, 4, 10));

		nav.viewDetailsSignal.connect(this, "gotViewDetails");
		nav.selectNoneSignal.connect(this, "gotSelectNone");
		nav.paySignal.connect(this, "gotPay");
		nav.back.connect(this, "gotBack");
	}

	/**
	 * Initialise the screen with debtor data
	 * 
	 * @param newDebtor The debtor to be shown
	 * @param cancelled Signal to be emitted if screen is cancelled
	 * @param paymentSelected Signal to be emitted if a payment is selected
	 */
	public void start(AbstractDebtor newDebtor, Signal cancelled, Signal<List<DebtorPayment>, AbstractDebtor, ?, ?, ?> paymentSelected, DebtorTransactionManager manager) {
		// Clears selections left from an earlier debtor before the list is rebuilt.
		renderer.clearSelectedTransactions();
		this.debtor = newDebtor;
		// Replaces the debtor with a freshly reacquired, relocked instance whose FK lists are
		// preloaded, before its unsettled payments are read.
		reaquireDebtor();
		
		Date from = new Date();
		from.setTime (0);
		
		this.debtorScreenCancelled = cancelled;
		this.debtorScreenPay = paymentSelected;
		this.transactionManager = manager;
		// The manager must be stored before this call, because getSurcharge later uses the stored
		// field.
		model.setObjects(getTransactions(manager));
		display();
	}
	
	private List<DebtorPayment> getTransactions(DebtorTransactionManager manager) {
		List<DebtorPayment> availablePayments = new ArrayList<DebtorPayment>();
		List<DebtorPayment> payments = debtor.getUnsettledPayments();
		
		for(DebtorPayment deptPay: payments) {
			if (canSnaffleTransaction(deptPay, manager)) {
				availablePayments.add(deptPay);
			}
		}
		
		return availablePayments;
	}
	
	/**
	 * A payment qualifies only if it is not refunded, its finance transaction is in the "ACTIVE"
	 * state with more than zero dollars paid, it has no linked debtor sale, and the manager is not
	 * transferring it for its debtor.
	 */
	private boolean canSnaffleTransaction(DebtorPayment deptPay, DebtorTransactionManager manager) {
		return !deptPay.isRefunded() && 
				"ACTIVE".equals(deptPay.getFinanceTransaction().getSystemState()) &&
				deptPay.getFinanceTransaction().getPaid().greaterThan(Price.ZERO_DOLLAR) &&
				!deptPay.hasDebtorSale() &&
				!manager.isTransferring(deptPay, deptPay.getDebtor());
	}

	public void setDebtor(AbstractDebtor newDebtor) {
		// Relocks the debtor for the logged-in user before it replaces the current one.
		newDebtor.relock(LoginManager.getInstance().getUser());
		debtor = newDebtor;
		display();
	}

	protected AbstractDebtor getDebtor() {
		return debtor;
	}

	@Override
	public JComponent getMainArea() {
		return gui;
	}

	public NavBar getNavBar() {
		return nav;
	}

	public void gotViewDetails() {
		List<DebtorPayment> selectedPayments = renderer.getSelectedPayments();
		// Does nothing when no payment is selected.
		if (selectedPayments.size() > 0) {
			ShowItemsUtils showItemsUtils = new ShowItemsUtils(ZennerexSaveAccount.getInstance());
			showItemsUtils.showDebtorFinanceTransactions(getDebtor(), selectedPayments);
		}
	}

	public void gotPay() {
		List<DebtorPayment> selectedPayments = renderer.getSelectedPayments();
		
		if (!selectedPayments.isEmpty()) {
			// Surcharge payments are appended to a copy, because the renderer's selection list is
			// returned live.
			selectedPayments = checkForSurcharge(selectedPayments);
			// The list emitted is the selected payments, followed by any surcharge payments they
			// need that were not already selected.
			this.debtorScreenPay.emit(selectedPayments, this.debtor);
		} else {
			Dialogs.displayOkDialog("At least one unassigned payment must be selected", "No payment selected");
		}
	}

	public void gotSelectNone() {
		// Clears the renderer's selection and fires its refresh signal, then also clears the
		// model's own selection.
		renderer.selectAllPayments(new ArrayList<DebtorPayment>(), false);
		model.clearSelection();
	}

	public void gotBack() {
		// The debtor is reacquired first so that the fresh instance is the one unlocked.
		reaquireDebtor();
		debtor.unlock();
		display();
		debtorScreenCancelled.emit();
	}

	private void reaquireDebtor() {
		AbstractDebtor localDebtor = PersistenceManager.reacquire(this.debtor);
		PersistenceManager.preloadFKListReferences(localDebtor);
		setDebtor(localDebtor);
	}
	
	/**
	 * For each payment with a non-zero surcharge, finds the matching adjustment payment and adds
	 * it once. The input list is copied only when something is added, so the caller's list is
	 * never changed.
	 */
	private List<DebtorPayment> checkForSurcharge(List<DebtorPayment> payments) {
		List<DebtorPayment> surchargeList = new ArrayList<DebtorPayment>(0);
		
		for (DebtorPayment payment : payments) {
			if (!payment.getFinanceTransaction().getSurcharge().isZero()) {
				DebtorPayment surcharge = getSurcharge(payment.getFinanceTransaction().getSurcharge());
				if (surcharge != null) {
					if (!payments.contains(surcharge) && !surchargeList.contains(surcharge)) {
						surchargeList.add(surcharge);
					}
				} else {
					OrderMate.LOG.warn("Debtor Payment with Surcharge and No Surcharge matching found");
				}
			}
		}
		
		if (!surchargeList.isEmpty()) {
			payments = new ArrayList<DebtorPayment>(payments);
			payments.addAll(surchargeList);
		}

		return payments;
	}
	
	/**
	 * Returns the last unsettled payment whose finance transaction is a
	 * DebtorAdjustmentTransaction and whose amount is the negated surcharge. It must also be
	 * unrefunded, ACTIVE and not being transferred. A surcharge of 1.50 matches an adjustment of
	 * -1.50; null means there was no match.
	 */
	private DebtorPayment getSurcharge(Price surcharge) {
		DebtorPayment surchargePayment = null;
		
		List<DebtorPayment> paymentList = debtor.getUnsettledPayments();
		
		for (DebtorPayment surchargeCheck : paymentList) {
			if ((Object) surchargeCheck.getFinanceTransaction() instanceof DebtorAdjustmentTransaction && surchargeCheck.getAmount().equals(surcharge.negate())
					&& !surchargeCheck.isRefunded() && "ACTIVE".equals(surchargeCheck.getFinanceTransaction().getSystemState())
					&& !transactionManager.isTransferring(surchargeCheck, surchargeCheck.getDebtor())) {
				// There is no break, so a later match overwrites an earlier one.
				surchargePayment = surchargeCheck;
			}
		}
		
		return surchargePayment;
	}
}
