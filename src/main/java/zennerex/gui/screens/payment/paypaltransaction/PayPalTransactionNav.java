/*
 * The PayPal payment step's nav bar, which reuses the EFTPOS transaction nav bar and replaces its
 * title with the PayPal literal.
 */
package zennerex.gui.screens.payment.paypaltransaction;

import au.com.ordermate.util.Price;

import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.payment.eftpos.EftposTransactionNav;

public class PayPalTransactionNav extends EftposTransactionNav
{

  public void setDetails(final Price dueAmount, final Price paid, final Price tipAmount)
  {
    // The controls turn on once either amount is nonzero. With paid 0.00 and tip 0.00 both are
    // disabled, and with paid 0.00 and tip 1.00 both are enabled.
    final boolean enableTxn = paid.doubleValue() != 0 || !tipAmount.isZero();
    setOKPriceEnabled(enableTxn);
    this.setEnableOfflineEftpos(enableTxn);
  }

  protected String getNavBarName()
  {
    return Internationalization.getLiteralFor("PAYPAL_CAPITAL");
  }

}
