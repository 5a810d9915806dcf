/*
 * Nav bar for the MOTO payment screen, titled with the MOTO literal, that keeps offline EFTPOS off
 * and decides whether the OK-price action is enabled.
 */
package zennerex.gui.screens.payment.mototransaction;

import ordermate.database.finance.TransactionSummary;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.payment.eftpos.EftposTransactionNav;

public class MOTOTransactionNav extends EftposTransactionNav {
    public void setDetails(TransactionSummary summary) {
        // && binds tighter than ||, so either a nonzero paid amount or a nonzero tip is enough,
        // and a null value counts as zero.
        final boolean enableTxn = summary.getPaid() != null && summary.getPaid().doubleValue() != 0 || summary.getTip() != null && !summary.getTip().isZero();
        setOKPriceEnabled(enableTxn);
        setEnableOfflineEftpos(false);
    }

    @Override
    protected String getNavBarName() {
        return Internationalization.getLiteralFor("MOTO");
    }
}
