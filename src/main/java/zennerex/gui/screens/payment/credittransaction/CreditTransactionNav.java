/*
 * Credit payment nav bar that reuses the EFTPOS nav and enables its OK and offline-EFTPOS actions
 * only when something is being charged.
 */
package zennerex.gui.screens.payment.credittransaction;

import ordermate.database.finance.TransactionSummary;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.payment.eftpos.EftposTransactionNav;

class CreditTransactionNav extends EftposTransactionNav {

	@Override
	protected String getNavBarName() {
		return Internationalization.getLiteralFor("CREDIT_CAPITAL");
	}

	public void setDetails(TransactionSummary summ) {
		// A non-zero paid amount or a non-zero tip enables both actions, so paid 0.00 with tip
		// 0.00 disables them.
		boolean enableTxn = summ.getPaid().doubleValue() != 0 || !summ.getTip().isZero();
		setOKPriceEnabled(enableTxn);
		setEnableOfflineEftpos(enableTxn);
	}
}
