/*
 * Supplies the single-card payment screen's navigation bar with a localized card caption, and
 * switches its OK-price and offline EFTPOS controls on or off from each transaction summary.
 */
package zennerex.gui.screens.payment.singlecardtransaction;

import static ordermate.internationalization.Internationalization.getLiteralFor;

import ordermate.database.finance.TransactionSummary;

import zennerex.gui.screens.payment.eftpos.EftposTransactionNav;

public class SingleCardTransactionNav extends EftposTransactionNav {
    public void setDetails(TransactionSummary summary) {
        // Any one non-zero amount among paid, tip and cashout enables both controls; a summary
        // where all three are zero disables them.
        boolean enableTxn = summary.getPaid().doubleValue() != 0.0 || !summary.getTip().isZero()
                || !summary.getCashout().isZero();
        setOKPriceEnabled(enableTxn);
        setEnableOfflineEftpos(enableTxn);

    }

    @Override
    protected String getNavBarName() {
        return getLiteralFor("CARD_CAPITAL");
    }

}
