// Stand-in for ordermate.database.finance.debtors.DebtorPaymentRefundAgent: the payable of paying a debtor's payments back to the customer.
package ordermate.database.finance.debtors;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.finance.transactions.FinanceTransaction;

/**
 * Its total is the refunded payments, negated, with the surcharges of its card refunds; paying it records the refund transactions, less
 * their surcharges, as negative debtor payments and marks the refunded ones.
 */
public class DebtorPaymentRefundAgent extends DebtorPaymentAgent {
	private final List<DebtorPayment> refunded = new ArrayList<DebtorPayment>();

	public DebtorPaymentRefundAgent(AbstractDebtor debtor) {
		super(debtor);
	}

	/** The debtor payments made by these transactions are the ones to pay back. */
	public void refundFinanceTransactions(List<FinanceTransaction> txns, EventContext context) {
		refunded.clear();
		for (DebtorPayment payment : getDebtor().getPayments()) {
			if (txns.contains(payment.getFinanceTransaction()) && !payment.isRefunded()) {
				refunded.add(payment);
			}
		}
	}

	public String getLabel() {
		return "Refund from " + getDebtor().getLabel();
	}

	/** The sales it stands for are those whose payments it pays back. */
	public List<DebtorSale> getSelectedSales() {
		return getSales();
	}

	/** The sales whose payments it pays back. */
	public List<DebtorSale> getSales() {
		List<DebtorSale> sales = new ArrayList<DebtorSale>();
		for (DebtorPayment payment : refunded) {
			if (payment.getDebtorSale() != null && !sales.contains(payment.getDebtorSale())) {
				sales.add(payment.getDebtorSale());
			}
		}
		return sales;
	}

	public Price getTotal() {
		Price total = getSurcharge();
		for (DebtorPayment payment : refunded) {
			total = total.subtract(payment.getAmount());
		}
		return total;
	}

	public void pay() {
		for (FinanceTransaction txn : getFinanceTransactions()) {
			if (!txn.isPersistent()) {
				txn.save();
				getDebtor().addPayment(txn, txn.getSettled().subtract(txn.getSurcharge()), null).setRefunded(true);
			}
		}
		Set<FinanceTransaction> marked = new HashSet<FinanceTransaction>();
		for (DebtorPayment payment : refunded) {
			payment.setRefunded(true);
			payment.save();
			// A payment split over several sales is one transaction, marked once.
			if (marked.add(payment.getFinanceTransaction())) {
				payment.getFinanceTransaction().setRefundedDebtorPayment(true);
				payment.getFinanceTransaction().save();
			}
		}
		getDebtor().save();
	}
}
