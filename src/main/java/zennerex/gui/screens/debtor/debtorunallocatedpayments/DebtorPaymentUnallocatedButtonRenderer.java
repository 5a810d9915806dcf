/*
 * Shows an unallocated debtor payment's paid amount with its surcharge removed.
 */
package zennerex.gui.screens.debtor.debtorunallocatedpayments;

import ordermate.database.finance.debtors.transactions.DebtorPayment;

import zennerex.gui.screens.debtor.DebtorPaymentRenderer;

public class DebtorPaymentUnallocatedButtonRenderer extends DebtorPaymentRenderer {

	public DebtorPaymentUnallocatedButtonRenderer(DebtorPayment payment) {
		super(payment);
	}

	@Override
	protected String getPaidString() {
		// For example, a paid value of 101.50 with a surcharge of 1.50 shows as 100.00.
		return transaction.getPaid().subtract(transaction.getSurcharge()).toString();
	}
}
