/*
 * Builds the navigation bar for web payments on top of the EFTPOS bar, adding an Online button
 * that emits onlinePressed. The price, online and offline EFTPOS controls are enabled only while
 * the paid amount is non-zero.
 */
package zennerex.gui.screens.payment.webtransaction;

import au.com.ordermate.util.image.IconLoader;

import javax.swing.JButton;

import ordermate.database.finance.TransactionSummary;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.payment.eftpos.EftposTransactionNav;

class WebTransactionNav extends EftposTransactionNav {
    public final Signal onlinePressed = Signals.createSignal();
    /**
     * Declared after onlinePressed so the signal already exists when the button is built with it.
     */
    private JButton onlineButton = constructButton(IconLoader.get("/zennerex/images/web.png"),
        Internationalization.getLiteralFor("ONLINE"), "Online", onlinePressed);

    WebTransactionNav() {
        super();

        boolean enableDoshii = true;
        if (enableDoshii) {
            addLeft(onlineButton);
        }
    }

    public void setDetails(TransactionSummary summary) {
        // A paid amount of exactly zero disables all three controls together.
        boolean enableTxn = summary.getPaid()
            .doubleValue() != 0.0;
        setOKPriceEnabled(enableTxn);
        onlineButton.setEnabled(enableTxn);
        setEnableOfflineEftpos(enableTxn);
    }

    @Override
    protected String getNavBarName() {
        return Internationalization.getLiteralFor("WEB");
    }

    @Override
    protected boolean isOfflineEftposEnabled() {
        return false;
    }
}
