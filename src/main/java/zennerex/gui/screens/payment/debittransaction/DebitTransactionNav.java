/*
 * Nav bar for the debit payment screen. Each transaction summary it receives enables or disables
 * the OK-price and offline EFTPOS actions, and its title is the localized debit label.
 */
package zennerex.gui.screens.payment.debittransaction;

import ordermate.database.finance.TransactionSummary;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.payment.eftpos.EftposTransactionNav;

/**
 * The nav bar for the payment screen.
 *
 */
class DebitTransactionNav
		extends EftposTransactionNav
{



	public void setDetails (TransactionSummary summary)
	{
		// Both actions are enabled only if the summary has a non-zero paid, tip or cash-out
		// amount.
		final boolean enableTxn = summary.getPaid ().doubleValue () != 0 || !summary.getTip ().isZero ()
		        || !summary.getCashout ().isZero ();
		setOKPriceEnabled (enableTxn);
		setEnableOfflineEftpos (enableTxn);
	}


	@Override
	protected String getNavBarName ()
	{
		return Internationalization.getLiteralFor ("DEBIT_CAPITAL");
	}

}
