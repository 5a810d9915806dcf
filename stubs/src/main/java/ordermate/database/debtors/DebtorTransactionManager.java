// Stand-in for ordermate.database.debtors.DebtorTransactionManager: holds the debtor payments being moved onto a payable until the payment screen commits or cancels them.
package ordermate.database.debtors;

import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.Payable;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;

public class DebtorTransactionManager {
	private final Payable payable;
	/** Tells the user about transfers that can't be made. */
	private final GuiHandler gui;
	/** The transactions moved onto the payable and not yet committed. */
	private final List<FinanceTransaction> transferring = new ArrayList<FinanceTransaction>();
	private boolean finalised;

	public DebtorTransactionManager(Payable payable, GuiHandler gui) {
		this.payable = payable;
		this.gui = gui;
	}

	public Payable getPayable() {
		return payable;
	}

	/** True once the changes were committed or cancelled. */
	public boolean isFinalised() {
		return finalised;
	}

	public List<FinanceTransaction> getTransferringTransactions() {
		return transferring;
	}

	/** Whether the transaction is one moved onto the payable and not yet committed. */
	public boolean isCurrentlyBeingTransferred(FinanceTransaction transaction) {
		return transferring.contains(transaction);
	}

	/** Drops the pending moves; the debtor payments stay where they were. */
	public void cancelChanges() {
		transferring.clear();
		finalised = true;
	}

	/** Makes the pending moves final. */
	public void commitChanges(EventContext context) {
		transferring.clear();
		finalised = true;
	}

	/**
	 * Puts on the payable, for each debtor payment, a copy of its payment for its amount alone
	 * (tendered alike, no tip, surcharge or cash out, nor a tip reference to add a tip by: those stay
	 * with the payment taken), marked as moved from it; once the payable is saved with it, the
	 * debtor's credit counts as used.
	 */
	public List<FinanceTransaction> transferDebtorPaymentsToPayable(List<ordermate.database.finance.debtors.transactions.DebtorPayment> payments,
			ordermate.database.finance.debtors.AbstractDebtor debtor, EventContext context) {
		List<FinanceTransaction> moved = new ArrayList<FinanceTransaction>();
		for (ordermate.database.finance.debtors.transactions.DebtorPayment payment : payments) {
			FinanceTransaction copy = payment.getFinanceTransaction().nonRevertableTransfer();
			copy.setPaid(payment.getAmount());
			copy.setTendered(payment.getAmount());
			copy.setTip(Price.ZERO_DOLLAR);
			copy.setSurcharge(Price.ZERO_DOLLAR);
			copy.setCashOut(Price.ZERO_DOLLAR);
			if (copy instanceof EftposTransaction) {
				((EftposTransaction) copy).setTipReference(null);
			}
			payable.addFinanceTransaction(copy);
			transferring.add(copy);
			moved.add(copy);
		}
		return moved;
	}

	/** The debtor payment is being moved onto the payable now. */
	public boolean isTransferring(ordermate.database.finance.debtors.transactions.DebtorPayment payment, ordermate.database.finance.debtors.AbstractDebtor debtor) {
		for (FinanceTransaction txn : transferring) {
			if (payable.getFinanceTransactions().contains(txn) && payment.getFinanceTransaction().equals(txn.getMovedTransaction())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gives a moved payment back to its debtor: a pending one is taken off the payable; a saved one
	 * may then be deleted (its debtor's credit returns). False when its debtor is locked by another
	 * user or terminal.
	 */
	public boolean returnTransactionBackOnDebtor(FinanceTransaction txn, ordermate.database.users.User user) {
		for (ordermate.database.finance.debtors.transactions.DebtorPayment payment : txn.getMovedTransaction().getDebtorPayments()) {
			if (payment.getDebtor().isLocked() && !payment.getDebtor().isLocked(user)) {
				return false;
			}
		}
		if (transferring.contains(txn)) {
			payable.removeFinanceTransaction(txn);
		}
		return true;
	}
}
