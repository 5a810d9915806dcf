// Stand-in for ordermate.integration.bartabs.BarTabSettlementResult: the outcome of settling a bar tab through the bar tab partner: success, and the payment made.
package ordermate.integration.bartabs;

import ordermate.database.finance.transactions.FinanceTransaction;

public class BarTabSettlementResult {
	private final boolean successful;
	private final FinanceTransaction financeTransaction;

	public BarTabSettlementResult(boolean successful, FinanceTransaction financeTransaction) {
		this.successful = successful;
		this.financeTransaction = financeTransaction;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public FinanceTransaction getFinanceTransaction() {
		return financeTransaction;
	}
}
