/*
 * Base tab screen for choosing an account, with quick-transfer handling and a previous-sales
 * drawer. For quick transfer, a subclass calls setupNavForQuickTransfer. The nav bar's signal then
 * starts TransferItems, handing it the done and aborted signals, and both of those redisplay this
 * screen. For previous sales, setUp adds a drawer button once, if the terminal shows previous
 * sales for the subclass's account types. Picking an account in the drawer opens the
 * closed-account item screen with its OK button hidden, and that screen's back or ok signal
 * redisplays this screen. Handlers are connected by method-name strings, so they must keep their
 * names.
 */
package zennerex.gui.screens.selectaccount;

import au.com.ordermate.util.image.IconLoader;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import ordermate.database.hardware.Terminal;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.admin.closedaccounts.viewclosedaccount.ClosedAccountItemSignals;
import zennerex.gui.screens.admin.closedaccounts.viewclosedaccount.ClosedAccountItems;
import zennerex.gui.screens.ordering.transferitems.TransferItems;
import zennerex.gui.screens.selectaccount.quicksale.PreviousSalesListPanel;
import zennerex.guikit.NavBar;
import zennerex.guikit.TabScreen;
import zennerex.guikit.components.DrawerToggleButton;

public abstract class AbstractAccountSelection extends TabScreen
{

    /**
     * Typed to carry an Account under the name "selectedAccount".
     */
    public final Signal<Account, ?, ?, ?, ?> accountSelected = Signals.createSignal(Account.class, "selectedAccount");
    protected final Signal quickTransferDone = Signals.createSignal();
    protected final Signal quickTransferAborted = Signals.createSignal();
    public final Signal showPreviousAccount = Signals.createSignal(Account.class, "account");
    private DrawerToggleButton previousSales;
    /**
     * One signal set per screen. It is handed to ClosedAccountItems.getInstance and its back and
     * ok are connected in addPreviousSalesToNav.
     */
    private final ClosedAccountItemSignals signals;

    public AbstractAccountSelection() {
        signals = new ClosedAccountItemSignals();

    }

    protected void setupNavForQuickTransfer(AccountNavBar nav) {
        // nav transfer stuff
        nav.quickTransfer.connect(this, "gotQuickTransfer");
        // Connected by method name, so renaming gotQuickTransferAborted or gotQuickTransferDone
        // breaks this connection.
        quickTransferAborted.connect(this, "gotQuickTransferAborted");
        quickTransferDone.connect(this, "gotQuickTransferDone");
    }

    public synchronized void gotSourceAccountBack() {
        display();
    }

    /**
     * The handlers are synchronized on this screen, so completion and abort callbacks do not run
     * display concurrently.
     */
    public synchronized void gotQuickTransferDone() {
        display();
    }

    protected abstract List<AccountType> getAccountTypes();

    /**
     * Return the terminals used to filter out other terminal's previously
     * closed accounts. Defaults to empty list.
     **/
    protected List<Terminal> getTerminals() {
        return Collections.emptyList();
    }

    public synchronized void gotQuickTransferAborted() {
        display();
    }

    /**
     * Hands the transfer screen this tab's name and the two signals this screen listens on.
     * Whether it finishes or aborts, display is called again.
     */
    public synchronized void gotQuickTransfer() {
        // get quick transfer screen to figure out how to handle this
        TransferItems.getInstance().startTransfer(getTabName(), quickTransferDone, quickTransferAborted, true);
    }

    /**
     * Add the previous sales button if it has not already been added
     */
    private void addPreviousSalesToNav() {
        // The null check keeps repeated setUp calls from adding a second button or connecting back
        // and ok twice.
        if (previousSales == null) {
            // If the terminal does not show previous sales, previousSales stays null and this
            // check runs again on every setUp.
            if (Terminal.getLocalHost().isShowPreviousSales(getAccountTypes())) {
                NavBar nav = getNavBar();
                createPreviousSalesDrawerButton(nav);
                nav.addLeft(getPreviousSalesDrawerButton());
                // Back and ok both redisplay this screen.
                signals.back.connect(this, "showPreviousAccountDone");
                signals.ok.connect(this, "showPreviousAccountDone");
            }
        }
    }

    /**
     * Returns null until setUp has created the button.
     */
    public Component getPreviousSalesDrawerButton() {
        return previousSales;
    }

    private void createPreviousSalesDrawerButton(NavBar nav) {
        previousSales = nav.constructDrawerToggleButton("Previous Sales",
                IconLoader.get("/zennerex/images/selectItemsUp.png"),
                IconLoader.get("/zennerex/images/selectItemsDown.png"));
        final List<Terminal> terminals;
        // With the property set, only the local location's terminals are used. Otherwise the
        // subclass's getTerminals is used, which is empty by default.
        if (SystemProperty.getInstance().isPreviousSalesLocalTerminalOnly()) {
            // restrict to the terminals of the local terminal's location
            terminals = Terminal.getLocalHost().getLocation().getTerminals();
        } else {
            terminals = getTerminals();
        }

        final PreviousSalesListPanel previousSalesListPanel = new PreviousSalesListPanel(getAccountTypes(), terminals);
        previousSalesListPanel.accountSelected.connect(this, "gotShowPreviousAccount");
        previousSales.setDrawer(previousSalesListPanel);
        previousSales.setName("previousSales");

        // Refreshes the list on every toggle and passes the button's new selected state.
        previousSales.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                previousSalesListPanel.updateList(previousSales.isSelected());
            }
        });
        // The decorator attaches the VIEW_PREVIOUS_SALES permission to the button. The reference
        // to the decorator itself is not kept.
        new StandardSecurityDecorator(previousSales, AllPermissions.VIEW_PREVIOUS_SALES);

    }

    @Override
    public void setUp() {
        // The button is added before the inherited setup runs.
        addPreviousSalesToNav();
        super.setUp();
    }

    /**
     * Reached only through the drawer panel's signal, which is connected after previousSales is
     * created, so previousSales is non-null here. The drawer is closed even when the account is
     * null.
     */
    public void gotShowPreviousAccount(Account accountToShow) {
        showPreviousAccount(accountToShow);
        previousSales.closeDrawer();
    }

    public void showPreviousAccount(Account account) {
        // A null account opens nothing.
        if (account != null) {
            ClosedAccountItems instance = ClosedAccountItems.getInstance(signals);
            // Set the OK button to not visible so that the close account button
            // cannot appear on the 'view-closed-account' screen
            instance.getNavBar().getOkButton().setVisible(false);

            instance.startSelectItems(account);
        }
    }

    public void showPreviousAccountDone() {
        display();
    }

}
