// Stand-in for ordermate.database.finance.debtors.DebtorPaymentAgent: the payable of a payment into a debtor, paying its selected sales (oldest first) and leaving any rest unallocated.
package ordermate.database.finance.debtors;

import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.util.Price;
import ordermate.database.Payable;
import ordermate.database.docket.FinanceTransactionDocket;
import ordermate.database.finance.CreditLimited;
import ordermate.database.finance.DebtorTransactionGroupAdapter;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;

public class DebtorPaymentAgent implements Payable, CreditLimited {
	private final AbstractDebtor debtor;
	private List<DebtorSale> selectedSales = new ArrayList<DebtorSale>();
	private final List<FinanceTransaction> transactions = new ArrayList<FinanceTransaction>();
	private final List<FinanceTransaction> removed = new ArrayList<FinanceTransaction>();

	public DebtorPaymentAgent(AbstractDebtor debtor) {
		this.debtor = debtor;
	}

	public AbstractDebtor getDebtor() {
		return debtor;
	}

	public List<DebtorSale> getSelectedSales() {
		return selectedSales;
	}

	public void setSelectedSales(List<DebtorSale> sales) {
		selectedSales = new ArrayList<DebtorSale>(sales);
	}

	/** The sales it pays: those selected that still owe (a sale paid before is not paid again), else all the debtor still owes on. */
	public List<DebtorSale> getSales() {
		if (selectedSales.isEmpty()) {
			return debtor.getUnpaidSales();
		}
		List<DebtorSale> sales = new ArrayList<DebtorSale>();
		for (DebtorSale sale : selectedSales) {
			if (sale.getOwing().greaterThan(Price.ZERO_NO_ROUND)) {
				sales.add(sale);
			}
		}
		return sales;
	}

	public String getLabel() {
		return "Payment to " + debtor.getLabel();
	}

	public String getIcon() {
		return debtor.getIcon();
	}

	public java.awt.Color getBackgroundColor() {
		return null;
	}

	public java.awt.Color getForegroundColor() {
		return null;
	}

	/**
	 * What the selected sales still owe (the whole balance when none is selected), with the surcharge of each card payment taken
	 * for them, as on a table: it comes off again with its payment.
	 */
	public Price getTotal() {
		Price total = getSurcharge();
		if (selectedSales.isEmpty()) {
			return total.add(debtor.getAmountOutstanding());
		}
		for (DebtorSale sale : selectedSales) {
			total = total.add(sale.getOwing());
		}
		return total;
	}

	/** The surcharges of its card payments, taken on top of what it pays for. */
	protected Price getSurcharge() {
		Price surcharge = Price.ZERO_DOLLAR;
		for (FinanceTransaction txn : transactions) {
			surcharge = surcharge.add(txn.getSurcharge());
		}
		return surcharge;
	}

	public Price getPaid() {
		Price paid = Price.ZERO_DOLLAR;
		for (FinanceTransaction txn : transactions) {
			paid = paid.add(txn.getSettled());
		}
		return paid;
	}

	public Price getDue() {
		return getTotal().subtract(getPaid());
	}

	public PaidState getPaidState() {
		return PaidState.forDue(getDue());
	}

	public List<FinanceTransaction> getFinanceTransactions() {
		return transactions;
	}

	/** Adds the payment, whose payoff group is then this payment into the debtor. */
	public void addFinanceTransaction(FinanceTransaction transaction) {
		transactions.add(transaction);
		transaction.setPayoffGroup(new DebtorTransactionGroupAdapter(this));
	}

	/** Takes the payment off: a saved one, or one reversed on its unit keeping a cash out, goes when the payments are saved. */
	public void removeFinanceTransaction(FinanceTransaction transaction) {
		transactions.remove(transaction);
		if (transaction.isPersistent() || transaction.keepsCashOut()) {
			removed.add(transaction);
		}
	}

	/** Deletes the saved payments taken off; a payment reversed on its unit keeps its cash out. */
	public void saveRemovedTransactions() {
		for (FinanceTransaction txn : removed) {
			if (txn.keepsCashOut()) {
				((EftposTransaction) txn).keepCashOut();
			} else {
				txn.delete();
			}
		}
		removed.clear();
	}

	public boolean hasEftposDockets() {
		return false;
	}

	public List<FinanceTransactionDocket> getEftposDockets() {
		return new ArrayList<FinanceTransactionDocket>();
	}

	/** A payment into a debtor may be for any amount (part payments, credit). */
	public boolean isPaidModifiable() {
		return true;
	}

	/**
	 * Saves the payments taken off and the new payments, recording each new one, less its surcharge, as debtor payments: spread over
	 * the selected sales (oldest first, up to what each owes), the rest unallocated; an account
	 * surcharge (negative) is owed on the first of those sales.
	 */
	public void pay() {
		saveRemovedTransactions();
		List<DebtorSale> toPay = getSales();
		for (FinanceTransaction txn : transactions) {
			if (txn.isPersistent() && !txn.getDebtorPayments().isEmpty()) {
				continue;
			}
			txn.save();
			Price left = txn.getSettled().subtract(txn.getSurcharge());
			// a surcharge is owed on a sale, so what pays it is not left as credit
			if (left.lessThan(Price.ZERO_NO_ROUND) && !toPay.isEmpty()) {
				toPay.get(0).getPayments().add(debtor.addPayment(txn, left, toPay.get(0)));
				continue;
			}
			for (DebtorSale sale : toPay) {
				Price owing = sale.getOwing();
				if (!left.greaterThan(Price.ZERO_NO_ROUND) || !owing.greaterThan(Price.ZERO_NO_ROUND)) {
					continue;
				}
				Price part = owing.greaterThan(left) ? left : owing;
				sale.getPayments().add(debtor.addPayment(txn, part, sale));
				left = left.subtract(part);
			}
			if (!left.isZero()) {
				debtor.addPayment(txn, left, null);
			}
		}
		debtor.save();
	}

	/** Stores nothing (as a tip added on the unit asks): its payments are stored as they then stand, with their debtor payments, by pay(). */
	public void save() {
	}

	// ====== the debtor's credit limit ======

	public Price getCreditLimit() {
		return debtor.getCreditLimit();
	}

	public void setCreditLimit(Price limit) {
		debtor.setCreditLimit(limit);
	}

	public Price getCreditLimitRemaining() {
		return debtor.getCreditLimitRemaining();
	}

	public boolean exceedsCreditLimit(Price amount) {
		return debtor.exceedsCreditLimit(amount);
	}

	public boolean isCreditLimitChangeAllowed() {
		return debtor.isCreditLimitChangeAllowed();
	}
}
