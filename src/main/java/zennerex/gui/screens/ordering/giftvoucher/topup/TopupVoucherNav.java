/*
 * Navigation bar for the voucher top-up transaction. It is titled with the localized top-up
 * literal, and its OK price control starts enabled or disabled as asked and can be switched later.
 */
package zennerex.gui.screens.ordering.giftvoucher.topup;

import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.payment.AbstractTransactionNav;

public class TopupVoucherNav extends AbstractTransactionNav
{
	
	public TopupVoucherNav(boolean okEnabled)
	{
		super(false);
		setText(Internationalization.getLiteralFor("VOUCHER_TOPUP"));
		
		setOKPriceEnabled(okEnabled);
			
	}
	
	public void setOkButtonEnabled(boolean okEnabled)
	{
		setOKPriceEnabled(okEnabled);
	}
	
	
}
