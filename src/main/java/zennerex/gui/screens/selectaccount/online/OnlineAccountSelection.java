/*
 * Online account selection screen. It pairs the OnlineAccountPanel, as main area, with a PhoneNav
 * bar whose create buttons are hidden and which gains a sort button and a drivers action. An
 * account chosen in the panel or on the drivers screen is acknowledged if it is online, then
 * emitted on accountSelected. setUp refreshes at once and creates a ScreenRefreshThread with a
 * 5000 ms interval. tearDown stops and discards that thread, so the next setUp creates a new one.
 */
package zennerex.gui.screens.selectaccount.online;

import au.com.ordermate.guicore.Refreshable;
import au.com.ordermate.persistence.Displayable;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.hardware.Terminal;
import ordermate.database.misc.enums.DriverAssignmentSettlementType;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.OnlineAccount;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.selectaccount.AbstractAccountSelection;
import zennerex.gui.screens.selectaccount.phone.PhoneNav;
import zennerex.gui.screens.selectaccount.phone.drivers.DriversScreen;
import zennerex.gui.screens.selectaccount.takeaway.ScreenRefreshThread;
import zennerex.guikit.NavBar;
import zennerex.guikit.components.DrawerToggleButton;

public class OnlineAccountSelection extends AbstractAccountSelection implements Refreshable {

    private final PhoneNav nav;
    private OnlineAccountPanel onlineAccountPanel;
    /**
     * Given to the drivers screen, which emits on it the account picked there; it is routed to
     * gotAccount like a panel selection.
     */
    private final Signal<Account, ?, ?, ?, ?> driversAccountSelected = Signals.createSignal(Account.class, "selectedAccount");
    /**
     * Given to the drivers screen as its way back; it is connected to display.
     */
    private final Signal driversBack = Signals.createSignal();
    private ScreenRefreshThread refreshThread;
    private static final int REFRESH_INTERVAL = 5000;

    public OnlineAccountSelection() {
        super();
        onlineAccountPanel = new OnlineAccountPanel();
        onlineAccountPanel.selectedAccount.connect(this, "gotAccount");
        nav = new PhoneNav(Terminal.getLocalHost().hasDeliveryMode(),DriverAssignmentSettlementType.ONLINE);
        nav.setCreateDeliveryVisible(false);
        nav.setCreateNewVisible(false);
        
        driversAccountSelected.connect(this, "gotAccount");
        driversBack.connect(this, "display");
        
        DrawerToggleButton sortButton = onlineAccountPanel.getSearchControl().constructSortButton(nav);
        nav.addLeft(sortButton);
        nav.drivers.connect(this, "gotViewDrivers");
    }

    @Override
    protected List<AccountType> getAccountTypes() {
        // Only delivery and pickup, while the search control offers table accounts as well.
        return Arrays.asList(AccountType.onlineDeliveryType, AccountType.onlinePickupType);
    }
    

    @Override
    public JComponent getMainArea() {
        return onlineAccountPanel;
    }

    @Override
    public NavBar getNavBar() {
        return nav;
    }

    public void gotAccount(final Account account) {
        if(account instanceof OnlineAccount){
            OnlineAccount oa=(OnlineAccount)account;
            // Acknowledging ends the renderer's flashing for this account once it also has an ETA.
            oa.acknowledge();
        }        
        accountSelected.emit(account);
    }
    
    /**
     * Receives the panel's Displayable selection; the cast throws ClassCastException for anything
     * that is not an Account.
     */
    public void gotAccount(final Displayable account){
        gotAccount((Account)account);
    }

    @Override
    public void setUp() {
        super.setUp();
        // The fixed-dates range panel is refreshed before the first search runs.
        onlineAccountPanel.getSearchControl().getDateField().getFixedDatesPanel().refreshRangePanel();
        refresh();
        // The null check keeps a second setUp without tearDown from creating another thread.
        if (refreshThread == null) {
            refreshThread = new ScreenRefreshThread(this, REFRESH_INTERVAL);
        }
    }

    @Override
    public void tearDown() {
        super.tearDown();

        // stop refresh thread
        if (refreshThread != null) {
            refreshThread.stop();
            refreshThread = null;
        }
    }

    @Override
    public synchronized void refresh() {
        // The panel ignores calls within 2000 ms of its last applied result and calls made off the
        // event dispatch thread.
        onlineAccountPanel.refresh();
    }
    
    void gotViewDrivers(){
        DriversScreen.getDriversScreen().start(driversAccountSelected,driversBack);
    }
}
