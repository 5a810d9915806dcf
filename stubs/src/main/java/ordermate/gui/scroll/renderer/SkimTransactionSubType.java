// Stand-in for ordermate.gui.scroll.renderer.SkimTransactionSubType: one row of the skim list, a skim transaction for one finance unit with the drawer's takings it is taken from.
package ordermate.gui.scroll.renderer;

import ordermate.database.finance.SkimTransaction;
import ordermate.database.finance.reports.CashDrawerTakingsSummary;

public class SkimTransactionSubType {

	private final SkimTransaction transaction;
	public SkimTransactionSubType(SkimTransaction transaction, CashDrawerTakingsSummary summary) {
		this.transaction = transaction;
	}

	public SkimTransaction getTransaction() {
		return transaction;
	}
}
