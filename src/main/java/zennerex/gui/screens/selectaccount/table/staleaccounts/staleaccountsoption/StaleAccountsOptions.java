/*
 * Screen that combines the stale-account type panel with a back-enabled nav bar and passes both
 * on: a chosen type is emitted on optionsSelected and a back press on back. Signals connect to
 * methods by name string, so gotType and exitDisplay must keep their names and parameter types.
 */
package zennerex.gui.screens.selectaccount.table.staleaccounts.staleaccountsoption;

import javax.swing.JComponent;

import ordermate.database.sales.StaleAccountType;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public class StaleAccountsOptions extends AbstractScreen {

    private StaleAccountsOptionGui gui;
    private NavBar nav;

    public final Signal optionsSelected = Signals.createSignal(StaleAccountType.class, "Stale Account Type");
    public final Signal back = Signals.createSignal();

    public StaleAccountsOptions() {
        gui = new StaleAccountsOptionGui();
        gui.staleAccountTypeSelected.connect(this, "gotType");

        nav = new NavBar();
        nav.addLeft(nav.getBackButton());
        nav.setText(Internationalization.getLiteralFor("VIEW_STALE_ACCOUNTS"));
        nav.back.connect(this, "exitDisplay");
    }

    void exitDisplay() {
        back.emit();
    }

    void gotType(StaleAccountType type) {
        optionsSelected.emit(type);
    }

    @Override
    public JComponent getMainArea() {
        return gui;
    }

    public NavBar getNavBar() {
        return nav;
    }

    /**
     * Delegates to AbstractScreen's display, with no extra setup.
     */
    public void selectStaleAccountsOptions() {
        display();
    }
}
