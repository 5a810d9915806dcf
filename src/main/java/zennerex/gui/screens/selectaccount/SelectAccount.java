/*
 * Builds a tabbed account-selection screen from the local terminal's configured modes, one tab per
 * recognised mode, and funnels each tab's selection signals into gotAccount or gotAccounts. Those
 * methods ask the user to confirm a shift mismatch, lock the account through ZennerexSaveAccount,
 * and only then re-emit accountSelected or accountsSelected. Admin and logout buttons on the
 * navigation bars forward to the admin and back signals. An auto-logout timer that emits back is
 * restarted on display, on tab change and on table or quick sale screen changes. Online mode adds
 * a background sniffer whose order counts make the online tab flash and can make it the selected
 * tab on the next startSelectAccount.
 */
package zennerex.gui.screens.selectaccount;

import au.com.ordermate.persistence.PersistenceManager;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ordermate.OrderMate;
import ordermate.database.finance.Shift;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.TerminalMode;
import ordermate.database.misc.BarcodeUtils;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.misc.enums.DeterminePatrons;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.TableGroup;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.database.workflow.AccountRedemptionResultStringifier;
import ordermate.database.workflow.WorkflowAccountScanRedemptionResult;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.services.sales.WorkflowBarcodeExecutable;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.ZennerexAccountGui;
import zennerex.gui.overview.ZenneRexOverview;
import zennerex.gui.screens.debtor.SelectDebtorTabScreen;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.ordering.transferitems.TransferItems;
import zennerex.gui.screens.reservations.WMReservationUtils;
import zennerex.gui.screens.selectaccount.online.OnlineAccountSelection;
import zennerex.gui.screens.selectaccount.phone.PhoneSelection;
import zennerex.gui.screens.selectaccount.phone.drivers.DriversScreen;
import zennerex.gui.screens.selectaccount.quicksale.QuickSale;
import zennerex.gui.screens.selectaccount.quicksale.QuickSaleController;
import zennerex.gui.screens.selectaccount.table.CoversHelper;
import zennerex.gui.screens.selectaccount.table.TableAccountSelection;
import zennerex.gui.screens.selectaccount.table.TableAccountSelectionNav;
import zennerex.gui.screens.selectaccount.takeaway.DriveThruSelection;
import zennerex.gui.screens.selectaccount.takeaway.TakeawaySelection;
import zennerex.gui.screens.selectaccount.takeaway.bartabs.BarTabSelection;
import zennerex.guikit.CompositeScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.SignalEmittingTimer;
import zennerex.guikit.TabScreen;
import zennerex.guikit.dialogs.Dialogs;

/**
 * Acts as a property change listener so that renamed quick sale tabs get their tab titles updated.
 */
public class SelectAccount extends CompositeScreen implements PropertyChangeListener {

    /**
     * Milliseconds, used both as the initial delay and as the repeat period of the online order
     * sniffer timer.
     */
    private static final long ONLINE_SNIFFER_DELAY = 5000;
    /**
     * Fallback passed to the logout timer whenever the configured delay is zero or negative, in
     * the same unit as the terminal's auto logout delay.
     */
    private static final int FORCE_LOGOUT_TIME = 14400;

    public Signal back = Signals.createSignal();
    public Signal admin = Signals.createSignal();

    /**
     * Emitted only after the shift check has passed and the account has been locked.
     */
    public final Signal<Account, ?, ?, ?, ?> accountSelected = Signals.createSignal(Account.class, "account");
    /**
     * Carries every account on a table plus the one chosen to work on; in transfer mode that
     * chosen account may be null.
     */
    public final Signal<List, Account, ?, ?, ?> accountsSelected = Signals.createSignal(List.class, "theAccounts", Account.class, "selectedAccount");

    public final Signal reservations = Signals.createSignal();
    /**
     * Emitted with the newly current tab after each tab change.
     */
    public final Signal<TabScreen, ?, ?, ?, ?> tabChange = Signals.createSignal(TabScreen.class, "selectedState");
    private QuickSaleController quickSaleController;
    /**
     * Re-emits every count reported by the online sniffer, including zero.
     */
    public final Signal<Long, ?, ?, ?, ?> gotNewOnlineOrders = Signals.createSignal(Long.class, "numberOfOrders");

    /**
     * A single instance shared by every Tables mode; it stays null when the terminal has no Tables
     * mode, which setTableGroup and startSelectAccount rely on.
     */
    protected TableAccountSelection tables;
    /**
     * Stays null unless the terminal has an Online mode and full online integration is enabled.
     */
    private OnlineAccountSelection online;
    private DriversScreen deliveryDrivers;
    private SignalEmittingTimer logoutTimer;
    /**
     * Set when new online orders arrive while this screen is not displaying, so that the next
     * startSelectAccount jumps to the online tab.
     */
    private boolean shouldSelectOnlineOrders = false;

    /**
     * Replaced on each positive order count; the previous timer is cancelled first so that only
     * one flasher runs.
     */
    private Timer flashOnlineOrdersTimer;

    private static final long FLASH_DELAY = 500;//ms
    private static final Color FLASH_COLOUR = Color.RED;
    /**
     * When false, gotAccounts refuses multi-tab selections with a dialog.
     */
    private boolean selectMulti = true;
    /**
     * Static, so it is shared across instances; once set, the same helper object is reused for
     * every new table account.
     */
    private static CoversHelper coversHelperPrototype;

    private final WMReservationUtils reservationUtils = new WMReservationUtils();

    /**
     * The unallocated-table flag is read once here; later changes only take effect through a fresh
     * instance.
     */
    public SelectAccount() {
        boolean isUnallocatedTables = Terminal.getLocalHost().isUnallocatedTableAllowed();
        initScreens(isUnallocatedTables);

    }

    public void setCanSelectMultipleAccounts(boolean value) {
        selectMulti = value;
    }

    /**
     * Tabs are added in the order the terminal lists its modes. Mode names are matched exactly, so
     * an unrecognised mode is silently skipped. The scanner hookup after the loop is made once per
     * call, whatever modes exist.
     */
    protected void initScreens(boolean isUnallocatedTables) {
        Terminal myTerminal = Terminal.getLocalHost();
        Iterator it = myTerminal.getTerminalModes().iterator();
        while (it.hasNext()) {
            TerminalMode mode = (TerminalMode) it.next();
            if (mode.getMode().equals("Tables")) {
                // A second Tables mode reuses the existing table screen rather than creating a new
                // one.
                final TableAccountSelection tableScreen = createTableSelectionScreen(mode, isUnallocatedTables);
                tableScreen.tableSelectionScreenChanged.connect(this, "gotTableSelectionScreenChanged");
            } else if (mode.getMode().equals("Phone")) {
                PhoneSelection phone = new PhoneSelection(false);
                addGuiState(phone, mode.getLabel());
                phone.accountSelected.connect(this, "gotAccount");
                NavBar nav = phone.getNavBar();
                setupNavBar(nav);
            } else if (mode.getMode().equals("Phone with Delivery")) {
                PhoneSelection phone = new PhoneSelection(true);
                addGuiState(phone, mode.getLabel());
                phone.accountSelected.connect(this, "gotAccount");
                NavBar nav = phone.getNavBar();
                setupNavBar(nav);
            } else if (mode.getMode().equals("Takeaway")) {
                TakeawaySelection takeaway = new TakeawaySelection();
                addGuiState(takeaway, mode.getLabel());

                takeaway.accountSelected.connect(this, "gotAccount");
                NavBar nav = takeaway.getNavBar();
                setupNavBar(nav);
            } else if (mode.getMode().equals("Drive Thru")) {
                DriveThruSelection driveThru = new DriveThruSelection();
                addGuiState(driveThru, mode.getLabel());
                driveThru.accountSelected.connect(this, "gotAccount");
                NavBar nav = driveThru.getNavBar();
                setupNavBar(nav);
            } else if (mode.getMode().equals("Quick Sale")) {
                // The controller is created on the first Quick Sale mode and reached through its
                // singleton afterwards; each mode adds its own quick sale.
                if (quickSaleController == null) {
                    quickSaleController = QuickSaleController.init(this);
                }
                QuickSaleController.getInstance().createQuickSale(mode);
            } else if (mode.getMode().equals("Bar Tabs")) {
                BarTabSelection barTabs = new BarTabSelection(true);
                addGuiState(barTabs, mode.getLabel());
                barTabs.accountSelected.connect(this, "gotAccount");
                // Customer card swipes are routed straight to the bar tab screen as well as to any
                // table screen.
                ZenneRexInputAdapter.getInstance().customerCardInput.connect(barTabs, "gotCustomerCard");
                NavBar nav = barTabs.getNavBar();
                setupNavBar(nav);
            } else if (mode.getMode().equals("Debtors")) {
                SelectDebtorTabScreen debtorSelection = SelectDebtorTabScreen.getInstance();
                addGuiState(debtorSelection, mode.getLabel());
                NavBar nav = debtorSelection.getNavBar();
                // Debtors skips setupNavBar, so no admin or logout buttons are added here and no
                // account selection is wired; only the bar's signals are forwarded.
                nav.admin.connect(admin, "emit");
                nav.logout.connect(back, "emit");
            } else if (mode.getMode().equals("Online")) {
                // Without full online integration the mode is logged and no tab or sniffer is
                // created, leaving online null.
                if (!SystemProperty.getInstance().isOnlineIntegrationFull()) {
                    OrderMate.LOG.warn("Terminal has online mode but online integration system property is not enabled.");
                } else {
                    online = new OnlineAccountSelection();
                    addGuiState(online, mode.getLabel());
                    online.accountSelected.connect(this, "gotAccount");
                    setupNavBar(online.getNavBar());
                    OnlineAccountSniffer sniffer = new OnlineAccountSniffer();
                    sniffer.onlineAccountWaiting.connect(this, "gotNewOnlineOrders");
                    // A daemon timer, so it does not keep the JVM alive; the sniffer first runs
                    // after 5000 ms and then every 5000 ms.
                    Timer timer = new Timer("Online Orders Timer", true);
                    timer.schedule(sniffer, ONLINE_SNIFFER_DELAY, ONLINE_SNIFFER_DELAY);
                }
            } else if (mode.getMode().equals("Delivery")) {
                this.deliveryDrivers = new DriversScreen(true);
                addGuiState(deliveryDrivers, mode.getLabel());
                // DriversScreen is handed a signal made here, which is then connected to
                // gotAccount like the other tabs' selection signals.
                Signal<Account, ?, ?, ?, ?> accSelected = Signals.createSignal(Account.class, "selectedAccount");
                deliveryDrivers.setAccountSelectedSignal(accSelected);
                accSelected.connect(this, "gotAccount");
                setupNavBar(deliveryDrivers.getNavBar());
            }
        }
        ZenneRexInputAdapter.getInstance().accountIDInput.connect(this, "gotAccountScanned");
    }

    /**
     * Any change in the table screen counts as activity and restarts the auto-logout countdown.
     */
    public void gotTableSelectionScreenChanged() {
        resetLogoutTimer();
    }

    /**
     * The admin button is wrapped so that it requires the SYSTEM_ADMIN permission; the logout
     * button is added unguarded.
     */
    protected void setupNavBar(NavBar nav) {
        nav.addRight(new StandardSecurityDecorator(nav.getAdminButton(), AllPermissions.SYSTEM_ADMIN));
        nav.addRight(nav.getLogoutButton());
        nav.admin.connect(admin, "emit");
        nav.logout.connect(back, "emit");

    }

    /**
     * The first call builds the screen, wires its signals and adds it as a tab. Later calls only
     * re-init it with the terminal's layout and add no tab, so the first Tables mode's label is
     * the one shown.
     */
    private TableAccountSelection createTableSelectionScreen(TerminalMode tableMode, boolean isUnallocatedTablesMode) {
        TableAccountSelection oldScreen = tables;
        if (oldScreen == null) {
            tables = new TableAccountSelection(true, isUnallocatedTablesMode);
            tables.setOverviewPanel(new ZenneRexOverview());
            tables.accountSelected.connect(this, "gotAccount");
            tables.accountsSelected.connect(this, "gotAccounts");
            tables.tableSelected.connect(this, "gotTable");
            ZenneRexInputAdapter.getInstance().customerCardInput.connect(tables, "gotCustomerCard");

            TableAccountSelectionNav nav = (TableAccountSelectionNav) tables.getNavBar();
            nav.addRight(new StandardSecurityDecorator(nav.getAdminButton(), AllPermissions.SYSTEM_ADMIN));
            nav.addRight(nav.getLogoutButton());
            nav.admin.connect(admin, "emit");
            nav.reservations.connect(reservations, "emit");
            nav.logout.connect(back, "emit");
        } else {
            tables.init(Terminal.getLocalHost().getGtl(), isUnallocatedTablesMode);
        }

        if (oldScreen == null) {
            addGuiState(tables, tableMode.getLabel());
        }

        return tables;
    }

    /**
     * Clears the account shown in the account GUI and refreshes the table layout when in table
     * mode. It then displays the screen and, if online orders arrived while hidden, switches to
     * the online tab.
     */
    public void startSelectAccount() {
        ZennerexAccountGui.getInstance().accountChanged(null);
        Terminal localTerminal = Terminal.getLocalHost();
        if (localTerminal.hasTableMode()) {
            tables.setGraphical(localTerminal.getGtl());
        }
        display();
        if (shouldSelectOnlineOrders && online != null) {
            setCurrentState(online);
        }
    }

    @Override
    public void display() {
        // With no tabs configured the user is told and logged out, and no logout timer is started.
        if (getSubStates() == null || getSubStates().isEmpty()) {
            Dialogs.displayOkDialog("There are no screens setup for zennerex to display.", "No terminal modes");
            LoginManager.getInstance().logout();
        } else {
            super.display();
            resetLogoutTimer();
        }

    }

    /**
     * Nothing is emitted if the user declines the shift warning or if the lock fails, for example
     * because the account is already held elsewhere.
     */
    public void gotAccount(Account newAccount) {
        if (checkForValidShift(newAccount)) {
            if (ZennerexSaveAccount.getInstance().lockAccount(newAccount)) {
                accountSelected.emit(newAccount);
            }
        }

    }

    /**
     * Aborts when multi-select is off or when any account's shift warning is declined. If no
     * account is chosen, it picks the first one that is unlocked and lockable. For example, with A
     * locked, B unlocked but failing to lock, and C lockable, it emits C.
     */
    public void gotAccounts(List<? extends Account> accounts, Account selectedAccount) {
        if (!selectMulti) {
            Dialogs.displayOkDialog("Multiple Tabs cannot be selected", "Table Tabs");
            return;
        }
        boolean fine = true;
        // Each account with a different shift raises its own dialog, so several prompts can appear
        // before one is declined.
        for (Account nextAccount : accounts) {
            fine = checkForValidShift(nextAccount);
            if (!fine) {
                return; //one of them is bad, go home
            }
        }

        if (selectedAccount == null) {
            // In transfer mode the accounts are emitted without locking any of them, and only a
            // table where every account is locked is refused.
            if (TransferItems.getInstance().isInTransfer()) { //need an account so pick whatever...have a look to see if a valid one doesnt exist
                boolean allAccountsLocked = true;
                for (Account account : accounts) {
                    if (!account.isLocked()) {
                        allAccountsLocked = false;
                        break;
                    }
                }
                if (allAccountsLocked) {
                    Dialogs.displayOkDialog("All Accounts on this table are locked!", "Table Tabs");
                    return;
                }

                accountsSelected.emit(accounts, (Account) null);
                return;
            }

            boolean found = false;

            for (Account account : accounts) {
                if (!account.isLocked()) {
                    if (ZennerexSaveAccount.getInstance().lockAccount(account)) {
                        found = true;
                        accountsSelected.emit(accounts, account);
                        break;
                    }
                }
            }

            if (!found) {
                // The first account is locked directly and nothing is emitted if that lock fails
                // too. get(0) means callers must pass a non-empty list whenever selectedAccount is
                // null.
                Account first = accounts.get(0); //none could be locked, retry with the first one as the selected account
                if (ZennerexSaveAccount.getInstance().lockAccount(first)) {
                    accountsSelected.emit(accounts, first);
                }
            }
            return;
        }

        // An explicitly chosen account is the only one locked; the others in the list are passed
        // on unlocked.
        if (ZennerexSaveAccount.getInstance().lockAccount(selectedAccount)) {
            accountsSelected.emit(accounts, selectedAccount);
        }


    }

    /**
     * Shifts are compared with equals. On a mismatch the user chooses whether to continue, and
     * continuing writes a trading-day discrepancy to the terminal event log and returns true. A
     * matching shift returns true with no prompt.
     */
    private boolean checkForValidShift(Account account) {
        Shift accountShift = account.getShift();
        Shift terminalShift = Terminal.getLocalHost().getShift();
        boolean validShift = true;
        if (!accountShift.equals(terminalShift)) {
            StringBuilder SB = new StringBuilder("<html>Making changes to this account will cause discrepancies<br>");
            SB.append("between Sales and Takings.<br><br>");
            SB.append("This account was created on ").append(accountShift).append("<br>");
            SB.append("however it is currently ").append(terminalShift).append("<br><br>");
            SB.append("If you proceed, consult the 'Sales to Takings' report for further information.<br><br>");
            SB.append("Do you want to continue?");

            validShift = Dialogs.displayChoiceDialog(SB.toString(), "Old account", true);
            if (validShift) {
                TerminalEventLog.logTradingDayDiscrepancy(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), "Account " + account.getLabel() + " was created on " + accountShift + " but edited on " + terminalShift);
            }
        }

        return validShift;

    }

    /**
     * Makes the given quick sale the current tab.
     */
    public void setActiveQuickSale(QuickSale quickSale) {
        setCurrentState(quickSale);
    }

    /**
     * Clears the displayed account before the superclass switches tabs, then announces the new tab
     * and restarts the logout countdown.
     */
    @Override
    protected void tabChanged() {
        ZennerexAccountGui.getInstance().accountChanged(null);
        super.tabChanged();

        tabChange.emit(getCurrentState());

        resetLogoutTimer();

    }

    /**
     * Always stops any running timer first. A current QuickSale can veto a new one, in which case
     * no countdown runs. System administrators get 3 * 60 = 180. Otherwise the terminal delay is
     * used, and 0 becomes 14400.
     */
    private void resetLogoutTimer() {
        if (logoutTimer != null) { //If I am not the first time in, stop the timer.
            logoutTimer.stop();
        }

        // Make sure we can actually start a logout timer
        boolean startTimer = true;
        if (getCurrentState() instanceof QuickSale) {
            startTimer &= ((QuickSale) getCurrentState()).canStartLogoutTimer();
        }

        if (startTimer) {
            User currentUser = LoginManager.getInstance().getUser();
            boolean isOrderMateGodUser = (currentUser != null) && currentUser.isSystemAdministrator();

            // System administrators get a fixed 3 minute delay before logging out
            int time = (isOrderMateGodUser) ? 3 * 60 : Terminal.getLocalHost().getAutoLogoutDelay();
            if (time <= 0) {
                time = FORCE_LOGOUT_TIME;
            }
            // The timer emits back when it expires, after showing a countdown of the terminal's
            // configured length.
            logoutTimer = new SignalEmittingTimer(time, Terminal.getLocalHost().getAutoLogoutCountDown(), this, back, "System will automatically logout", "Logout");
        }
    }

    /**
     * An occupied table with a table account fills in a missing patron count and re-links the
     * table. One without a table account is treated as bar tabs, and an empty tab list does
     * nothing. A free table is locked before a new account is built, and the lock is released if
     * duration or covers come back as -1 or below.
     */
    public void gotTable(LogicalTable theTable) {
        if (theTable.hasAccount()) {
            TableAccount currentAccount = theTable.getAccount();

            if (currentAccount != null) {
                if (currentAccount.getNumPatrons() < 1) {
                    // Uses a fresh CoversHelper rather than the shared prototype.
                    currentAccount.setNumPatrons(determinePatrons(new CoversHelper(), theTable));
                }
                currentAccount.setTable(theTable);
                gotAccount(currentAccount);
            } else { //its got a bartab
                final List<BarTabAccount> tabs = theTable.getBarTabs();
                if (!tabs.isEmpty()) {
                    gotAccounts(tabs, null);
                }
            }
        } else {
            // If the table cannot be locked, nothing happens and no new account is made.
            if (ZennerexSaveAccount.getInstance().lockAccount(theTable)) { //only make a new one if we can lock it
                int duration = reservationUtils.determineDuration(theTable);

                if (duration == -1) { //no duration determined, dont do anything
                    theTable.unlock();
                    return;
                }

                CoversHelper ch = createCoversHelper();
                int numPatrons = determinePatrons(ch, theTable);

                if (numPatrons > -1) {
                    User user = LoginManager.getInstance().getUser();
                    Terminal localHost = Terminal.getLocalHost();
                    final Account newAccount = new TableAccount(user, theTable, numPatrons, localHost);

                    // When covers and seats are kept separate, the seat count entered in the
                    // covers helper is copied onto the new account.
                    if (SystemProperty.getInstance().isCoversAndSeatsSeparated() && newAccount instanceof TableAccount) {
                        ((TableAccount) newAccount).setSeats(ch.getSeats());
                    }

                    // The duration comes from the reservation utilities checked above.
                    newAccount.setDuration(duration);

                    // A new account still goes through the shift check and locking in gotAccount
                    // before it is emitted.
                    gotAccount(newAccount);
                } else {
                    theTable.unlock();
                }
            }
        }
    }

    /**
     * Returns the shared prototype when one has been set, otherwise a new helper each call.
     */
    private CoversHelper createCoversHelper() {
        if (coversHelperPrototype != null) {
            return coversHelperPrototype;
        }
        return new CoversHelper();
    }

    /**
     * Under the Gui setting the user is prompted starting from 0, and any exception falls back to
     * the table's seat count. TableDefault uses the seat count directly. Any other setting yields
     * 0.
     */
    private int determinePatrons(CoversHelper ch, LogicalTable theTable) //returns -1 if no account is to be created
    {
        int numPatrons = 0;
        DeterminePatrons determine = SystemProperty.getInstance().getDeterminePatrons();
        if (DeterminePatrons.Gui.equals(determine)) {
            try {
                ch.promptForCovers(numPatrons, theTable);
                numPatrons = ch.getCovers();
            } catch (Exception ex) {
                numPatrons = theTable.getNumberOfSeats();
            }
        } else if (DeterminePatrons.TableDefault.equals(determine)) {
            numPatrons = theTable.getNumberOfSeats();
        } // default is zero

        return numPatrons;
    }

    public void gotQuickSaleChanged(QuickSale changedScreen) {
        resetLogoutTimer();
    }

    /**
     * Registers for tab renames, then inserts the tab just after the first existing quick sale, or
     * at the end if there is none. For example, with tabs Tables, QS1 and Phone, QS1 is found at
     * index 1, so the new tab goes in at 2.
     */
    public void addQuickSale(QuickSale quickSale) {
        quickSale.addPropertyChangeListener(this);

        int index = 0;
        int foundQuickSale = getSubStates().size();
        Iterator it = getSubStates().iterator();
        while (it.hasNext()) {
            TabScreen screen = (TabScreen) it.next();
            if (screen instanceof QuickSale) {
                foundQuickSale = index + 1;
                break;
            }
            index++;
        }
        addGuiState(foundQuickSale, quickSale, quickSale.getTabName());
    }

    /**
     * Unregisters first; the tab is removed only if it is actually present.
     */
    public void removeQuickSale(QuickSale quickSale) {
        quickSale.removePropertyChangeListener(this);
        if (getSubStates().contains(quickSale)) {
            removeGuiState(quickSale);
        }
    }

    /**
     * Only currentName events are handled, renaming the tab of the quick sale that fired them;
     * other properties are ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("currentName")) {
            Iterator quickSaleIt = getGUIStates(QuickSale.class).iterator();
            while (quickSaleIt.hasNext()) {
                QuickSale screen = (QuickSale) quickSaleIt.next();
                if (screen.equals(evt.getSource())) {
                    setTabName(screen, evt.getNewValue().toString());
                }
            }
        }
    }

    /**
     * A positive count restarts the flasher and flags the online tab for selection only while the
     * screen is hidden. Zero or less clears that flag, stops the flashing and restores the tab
     * colour. The count is re-emitted either way.
     */
    void gotNewOnlineOrders(Long number) {
        if (number > 0) {
            shouldSelectOnlineOrders = !isDisplaying();
            if (flashOnlineOrdersTimer != null) {
                flashOnlineOrdersTimer.cancel();
            }
            flashOnlineOrdersTimer = new Timer("Flash Online Orders", true);
            // The task toggles the tab colour every 500 ms after a first delay of 500 ms.
            flashOnlineOrdersTimer.schedule(new FlashTabTask(online, FLASH_COLOUR), FLASH_DELAY, FLASH_DELAY);
        } else {
            shouldSelectOnlineOrders = false;
            if (flashOnlineOrdersTimer != null) {
                flashOnlineOrdersTimer.cancel();
                setTabColour(online, null);
            }
        }
        gotNewOnlineOrders.emit(number);
    }

    /**
     * Alternates the tab between its colour and the default on each run. While the screen is
     * hidden it does nothing and keeps its place in the cycle.
     */
    class FlashTabTask extends TimerTask {

        private final TabScreen myTab;
        private boolean changed = false;
        private final Color myColor;

        FlashTabTask(TabScreen yourTab, Color color) {
            myTab = yourTab;
            myColor = color;
        }

        @Override
        public void run() {
            if (isDisplaying()) {
                if (changed) {
                    setTabColour(myTab, null);
                } else {
                    setTabColour(myTab, myColor);
                }
                changed = !changed;
            }
        }
    }

    /**
     * Requires a Tables mode, since tables is null otherwise.
     */
    public void setTableGroup(TableGroup group) {
        tables.setTableGroup(group);
    }

    /**
     * Ignored unless this screen is displaying. The account ID becomes an account-prefixed barcode
     * with "0" appended, which is redeemed synchronously on the server connection. On the drivers
     * screen the result message is only logged, so no dialog interrupts it.
     */
    public void gotAccountScanned(Long accountID) {
        if (isDisplaying()) {
            String barcode = BarcodeUtils.makeBarcodeString(accountID, BarcodeUtils.BarcodePrefixGroup.Account) + "0";
            WorkflowAccountScanRedemptionResult result = (WorkflowAccountScanRedemptionResult) PersistenceManager.getServerConnection().runSync(new WorkflowBarcodeExecutable(barcode, Terminal.getLocalHost().getLabel()));
            AccountRedemptionResultStringifier stringifier = new AccountRedemptionResultStringifier(result);

            if (getCurrentState() instanceof DriversScreen) {
                OrderMate.LOG.info("Account redemption dialog suppressed as barcode was scanned while on DriversScreen. Response message: " + stringifier.getInformationMessage());
            } else {
                Dialogs.displayOkDialog("<html>" + stringifier.getInformationMessage() + "</html>", stringifier.getTitle());
            }
        }
    }

    /**
     * Removes every quick sale through the controller singleton.
     */
    public void clearQuicksales() {
        QuickSaleController.getInstance().removeAllQuicksales();
    }

    /**
     * Returns the singleton, even if this instance never created a controller.
     */
    public QuickSaleController getQSController() {
        return QuickSaleController.getInstance();
    }

    /**
     * Static, so it affects every SelectAccount instance; passing null restores a fresh helper per
     * new table.
     */
    public static void setCoversHelperPrototype(CoversHelper coversHelperPrototype) {
        SelectAccount.coversHelperPrototype = coversHelperPrototype;
    }

}
