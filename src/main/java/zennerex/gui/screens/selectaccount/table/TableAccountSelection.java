/*
 * Runs the table-picking screen: it places a table-selection panel in a one-cell wrapper and pairs
 * it with a nav bar. The panel is graphical when the terminal's GTL is not None, and buttons
 * otherwise. Panel and nav signals are connected to handler methods by name, and the handlers turn
 * them into this class's own signals for a chosen table, an account, or a list of tabs. The
 * current table group's lock state decides whether a table pick goes through and whether the
 * rearrange button is enabled. setUp starts the panel and a periodic refresher, and tearDown stops
 * the refresher. Unallocated accounts go through a lazily built AllocateTableState, which reports
 * back through gotAccountAllocated.
 */
package zennerex.gui.screens.selectaccount.table;

import au.com.ordermate.guicore.Refreshable;

import java.awt.GridLayout;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ordermate.database.hardware.GTL;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.CustomerCard;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.CustomerCardHelper;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.LogicalTableState;
import ordermate.database.tables.TableGroup;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.integration.loyalty.LoyaltyResyncTask;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.overview.ZenneRexOverview;
import zennerex.gui.screens.admin.tablesetup.TableSetup;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.ordering.transferitems.TransferItems;
import zennerex.gui.screens.reservations.WMReservationUtils;
import zennerex.gui.screens.selectaccount.AbstractAccountSelection;
import zennerex.gui.screens.selectaccount.table.allocate.AllocateTableState;
import zennerex.gui.screens.selectaccount.table.allocate.LogicalTableAllocatorFactory;
import zennerex.gui.screens.selectaccount.takeaway.ScreenRefreshThread;
import zennerex.gui.tablelayout.ModifyTable;
import zennerex.gui.tablelayout.tablestate.TableStateModifier;
import zennerex.guikit.NavBar;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.ProgressDialog;

public class TableAccountSelection extends AbstractAccountSelection implements Refreshable {
    public final Signal<Account, ?, ?, ?, ?> accountSelected = Signals.createSignal(Account.class, "selectedAccount");
    /**
     * Carries the accounts to open together plus the one that caused it; openTableForTab sends
     * either the single tab or every bar tab on its table.
     */
    public final Signal<List, Account, ?, ?, ?> accountsSelected =
        Signals.createSignal(List.class, "accountList", Account.class, "selectedAccount");
    public final Signal<LogicalTable, ?, ?, ?, ?> tableSelected = Signals.createSignal(LogicalTable.class, "selectedTable");
    /**
     * Handed to TransferItems in gotQuickTransfer so the transfer flow can change the group shown
     * here; the constructor connects it to gotTableGroupChangedSignal.
     */
    public final Signal<TableGroup, ?, ?, ?, ?> tableGroupChangedSignal = Signals.createSignal(TableGroup.class, "tableGroup");
    public final Signal tableSelectionScreenChanged = Signals.createSignal();
    private TableSetup moveTablesScreen;
    private JPanel wrapperPanel;
    private AbstractTableSelectionPanel tableSelectionPanel;
    private ScreenRefreshThread refreshThread;
    /**
     * Period handed to ScreenRefreshThread, which calls refresh on this screen.
     */
    private static final int refreshInterval = 5000;
    private AllocateTableState allocateTableState;
    /**
     * Holds the table as the panel delivered it, not the reacquired instance, and is used only for
     * the nav bar's last-table text.
     */
    private LogicalTable lastTableAccessed;
    private TableAccountSelectionNav nav;
    private boolean displayLastTableAccessedText = true;
    private final boolean showButtons;
    /**
     * Non-null only while a move-tabs flow runs; gotCustomerCard ignores cards during that time.
     */
    private MoveTabs moveTabs;
    /**
     * Kept between gotTableState calls until gotStateModificationDone clears it, so repeated state
     * picks reuse one selection flow.
     */
    private ModifyTable modify;
    private ZenneRexOverview overview;
    private final WMReservationUtils reservationUtils = new WMReservationUtils();


    /**
     * Shows the nav buttons and turns allocation mode on or off from the local terminal's
     * unallocated-table setting.
     */
    public TableAccountSelection() {
        this(true, Terminal.getLocalHost().isUnallocatedTableAllowed());
    }

    /**
     * The wrapper must exist before init, because init adds the panel to it. setupAllocateAccount
     * runs after init so that a graphical panel already exists when its allocateAccount signal is
     * connected.
     */
    public TableAccountSelection(boolean displayButtons, boolean showAllocateTables) {
        LogicalTable.setBoundingBoxIncludesAllTables(Terminal.getLocalHost().getGtl().isArrangeOnJoin());
        showButtons = displayButtons;
        wrapperPanel = new JPanel(new GridLayout(1, 1));
        tableGroupChangedSignal.connect(this, "gotTableGroupChangedSignal");
        init(Terminal.getLocalHost().getGtl(), showAllocateTables);
        if (showAllocateTables) setupAllocateAccount();
    }


    /**
     * Builds the nav bar and rearrange screen once only, and reuses them on later calls. An
     * existing panel is disconnected and replaced only when the requested GTL differs from the
     * terminal's own GTL. When no panel is left, a new one is built and wired.
     */
    public synchronized void init(GTL gtl, boolean isUnallocatedTablesMode) {
        final boolean newNavBar = nav == null;
        if (newNavBar) {
            nav = new TableAccountSelectionNav(isUnallocatedTablesMode);
            setupNavForQuickTransfer(nav);
            nav.createNew.connect(this, "gotCreateNew");
            nav.tableState.connect(this, "gotTableState");
            nav.moveTables.connect(this, "gotMoveTables");
            nav.moveTabs.connect(this, "gotMoveTabs");
        }
        // Only ever hides the custom buttons; nothing here shows them again.
        if (!showButtons) nav.setCustomButtonsVisible(showButtons);
        if (moveTablesScreen == null) {
            moveTablesScreen = new TableSetup();
            moveTablesScreen.back.connect(this, "gotMoveTablesDone");
        }
        // Every handler is disconnected before the panel is dropped, so the discarded panel can no
        // longer call into this screen.
        if (!gtl.equals(Terminal.getLocalHost().getGtl()) && tableSelectionPanel != null) {
            tableSelectionPanel.tableGroupSelected.disconnect(this);
            tableSelectionPanel.tableGroupUnlocked.disconnect(this);
            tableSelectionPanel.tableSelected.disconnect(this);
            if (tableSelectionPanel instanceof  GraphicalTableSelectionPanel) {
                ((GraphicalTableSelectionPanel) tableSelectionPanel).accountSelected.disconnect(this);
            }
            wrapperPanel.remove(tableSelectionPanel);
            tableSelectionPanel = null;
        }
        if (tableSelectionPanel == null) {
            if (!GTL.None.equals(gtl)) {
                GraphicalTableSelectionPanel gtlPanel;
                tableSelectionPanel = gtlPanel = new GraphicalTableSelectionPanel(isUnallocatedTablesMode, gtl);
                gtlPanel.accountSelected.connect(this, "gotAccount");
                // Connected here only if allocation is already set up; otherwise
                // setupAllocateAccount makes this link when it first runs.
                if (allocateTableState != null) gtlPanel.allocateAccount.connect(this, "gotUnallocatedAccount");
            } else {
                tableSelectionPanel = new ButtonTableSelectionPanel(false);
            }
            tableSelectionPanel.tableGroupSelected.connect(this, "gotTableGroupSelected");
            tableSelectionPanel.tableGroupUnlocked.connect(this, "gotTableGroupUnlocked");
            // A panel with no current group starts unlocked.
            tableSelectionPanel.setInterfaceLocked(tableSelectionPanel.getCurrentTableGroup() != null && tableSelectionPanel
                .getCurrentTableGroup()
                .isLocked());
            wrapperPanel.add(tableSelectionPanel);
            tableSelectionPanel.tableSelected.connect(this, "gotTable");
        }
    }

    public void setDisplayLastTableAccessedText(boolean display) {
        this.displayLastTableAccessedText = display;
    }

    public synchronized void setAllowInterfaceUnlocking(final boolean allowIt) {
        tableSelectionPanel.setAllowInterfaceUnlocking(allowIt);
    }

    /**
     * Assumes the panel has a current group; a null group would fail on isLocked.
     */
    synchronized void gotTableGroupSelected() {
        TableGroup tableGroup = tableSelectionPanel.getCurrentTableGroup();
        updateGuiForLockState(tableGroup.isLocked());
        tableSelectionScreenChanged.emit();
    }

    synchronized void gotTableGroupUnlocked() {
        TableGroup tableGroup = tableSelectionPanel.getCurrentTableGroup();
        tableGroup.unlock();
        updateGuiForLockState(false);
        tableSelectionPanel.repaint();
    }

    /**
     * Reloads first so the lock check sees current data. A locked group never opens the rearrange
     * screen. Its back signal returns through gotMoveTablesDone.
     */
    synchronized void gotMoveTables() {
        reloadTableGroupIfNecessary();
        final TableGroup tableGroup = tableSelectionPanel.getCurrentTableGroup();
        updateGuiForLockState(tableGroup.isLocked());
        if (!tableGroup.isLocked()) {
            moveTablesScreen.start(tableGroup);
        }
        tableSelectionPanel.repaint();
    }

    public JComponent getMainArea() {
        return wrapperPanel;
    }

    public NavBar getNavBar() {
        return nav;
    }

    public synchronized GTL getGtl() {
        return tableSelectionPanel.getGTL();
    }

    public void setGraphical(GTL gtl) {
        init(gtl, Terminal.getLocalHost().isUnallocatedTableAllowed());
    }

    public void setTableGroup(TableGroup group) {
        tableSelectionPanel.setCurrentTableGroup(group);
    }

    /**
     * Rebuilds the panel for the terminal's GTL, which leaves an existing panel alone because the
     * GTLs match, and then shows this screen again.
     */
    void gotMoveTablesDone() {
        setGraphical(Terminal.getLocalHost().getGtl());
        display();
    }

    private synchronized void reloadTableGroupIfNecessary() {
        tableSelectionPanel.reloadTableGroupIfNecessary();
    }

    /**
     * Skipped while the panel is hidden or a dialog is up, so the background refresher does not
     * reload data under an open dialog.
     */
    public synchronized void refresh() {
        if (tableSelectionPanel.isVisible() && !ScreenResource.isDialogShowing()) {
            reloadTableGroupIfNecessary();
            nav.refresh();
        }
    }

    /**
     * Does nothing when no user is logged in. With GTL None the lock is not pushed to the panel
     * and the move button is left as is. Otherwise the button is enabled only for an unlocked
     * section and a user holding MOVE_TABLE.
     */
    private synchronized void updateGuiForLockState(final boolean sectionLocked) {
        User currentUser = LoginManager.getInstance().getUser();
        if (currentUser != null) {
            final boolean hasPermission = currentUser.hasPermission(AllPermissions.MOVE_TABLE);
            if (tableSelectionPanel != null) {
                if (!GTL.None.equals(tableSelectionPanel.getGTL())) {
                    tableSelectionPanel.setInterfaceLocked(sectionLocked);
                    nav.setMoveTableButtonEnabled(!sectionLocked && hasPermission);
                }
                tableSelectionPanel.repaint();
            }
            nav.repaint();
        }
    }

    /**
     * Reloads the group and applies its lock state before anything else. A locked group, or a
     * table whose primary physical table cannot take orders, returns without emitting. Otherwise
     * the group's own instance of the table is emitted and recorded as the last table accessed.
     */
    synchronized void gotTable(LogicalTable logicalTable) {
        reloadTableGroupIfNecessary();
        TableGroup tableGroup = tableSelectionPanel.getCurrentTableGroup();
        tableSelectionPanel.setInterfaceLocked(tableGroup.isLocked());
        updateGuiForLockState(tableGroup.isLocked());
        if (tableGroup.isLocked()) return;
        // Tables that can't be ordered to are ignored
        if (!logicalTable.getPrimaryPhysicalTable().isCanOrderTo()) {
            return;
        }
        // reacquireTable swaps in the group's own copy of the table, which may be a fresh one
        // after the reload above.
        LogicalTable theTable = tableSelectionPanel.getCurrentTableGroup().reacquireTable(logicalTable);
        tableSelected.emit(theTable);
        lastTableAccessed = logicalTable;
        updateLastTableText();
    }

    /**
     * With a table, this sets the account's duration from the reservation rules and holds a lock
     * on the table for the account's user while the allocator runs. It then switches the view to
     * that table's group. A duration of -1 returns at once. With a null table, allocation is
     * skipped but the account is still unlocked and the screen shown again. Bar tabs are then
     * opened as a group.
     */
    protected void gotAccountAllocated(LogicalTable table, Account acc) {
        if (table != null) {
            final int duration = reservationUtils.determineDuration(table);
            if (duration == -1) return;
            acc.setDuration(duration);
            table.lock(acc.getUser());
            LogicalTableAllocatorFactory.getAllocatorFor(acc, table).allocateAccountToTable(table, acc);
            table.unlock();
            tableSelectionPanel.setCurrentTableGroup(table.getTableGroup());
        }
        acc.unlock();
        display();
        if (BarTabAccount.TYPE.equals(acc.getAccountType())) {
            openTableForTab((BarTabAccount) acc);

        }

    }

    /**
     * Can arrive before allocation was set up, for example from a card swipe, so it builds the
     * state first.
     */
    public void gotUnallocatedAccount(Account account) {
        setupAllocateAccount();
        allocateTableState.gotUnallocatedAccount(account);
    }

    /**
     * Runs once only; later calls find allocateTableState set. Its back signal simply shows this
     * screen again.
     */
    private void setupAllocateAccount() {
        if (allocateTableState == null) {
            allocateTableState = new AllocateTableState();
            allocateTableState.accountAllocated.connect(this, "gotAccountAllocated");
            allocateTableState.back.connect(this, "display");
            if (tableSelectionPanel instanceof GraphicalTableSelectionPanel) {
                ((GraphicalTableSelectionPanel) tableSelectionPanel).allocateAccount.connect(this, "gotUnallocatedAccount");
            }
        }
    }

    private void updateLastTableText() {
        if (displayLastTableAccessedText && lastTableAccessed != null) {

            // HTML so the nav label can break across lines; shows the section first, then the
            // table.
            nav.setText("<html>Last Table Accessed:<br> Section " + lastTableAccessed.getTableGroup() + "<br>Table " + lastTableAccessed + "<html>");
        }
    }

    /**
     * Starts the panel and applies the lock state before super.setUp. The refresher is created
     * only when none exists, and tearDown clears it. The overview is resized and shown later on
     * the event thread, after the rest of setUp has run.
     */
    public synchronized void setUp() {
        tableSelectionPanel.start();
        TableGroup tableGroup = tableSelectionPanel.getCurrentTableGroup();
        if (tableGroup != null) {
            updateGuiForLockState(tableGroup.isLocked());
        }
        if (refreshThread == null)
            refreshThread = new ScreenRefreshThread(this, refreshInterval);
        updateLastTableText();
        super.setUp();
        if (overview != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    overview.adjustSizes();
                    overview.setVisible(true);
                }
            });
        }
    }

    /**
     * Nulls the refresher after stopping it so the next setUp creates a fresh one.
     */
    public void tearDown() {
        if (refreshThread != null) {
            refreshThread.stop();
            refreshThread = null;
        }
        if (overview != null) {
            overview.setVisible(false);
        }
    }

    // receives signal from nav bar with new table button pressed
    public void gotCreateNew() {
        // Shows the unallocated section first, then builds a table account with no table for the
        // current user and terminal. It is emitted only when getTicketData returns true.
        if (tableSelectionPanel instanceof GraphicalTableSelectionPanel) {
            ((GraphicalTableSelectionPanel) tableSelectionPanel).showUnallocatedTableSection();
        }
        TableAccount account = new TableAccount(LoginManager.getInstance().getUser(), null, 1, Terminal.getLocalHost());
        if (ZennerexSaveAccount.getInstance().getTicketData(account)) accountSelected.emit(account);
    }

    public void gotAccount(TableAccount acc) {
        accountSelected.emit(acc);
    }

    /**
     * This screen offers only the table account type.
     */
    public List<AccountType> getAccountTypes() {
        return Arrays.asList(AccountType.tableType);
    }

    /**
     * Passes the current group and tableGroupChangedSignal so the transfer flow starts in, and can
     * switch, the group shown here.
     */
    public synchronized void gotQuickTransfer() {
        TransferItems.getInstance().
            startTransfer(getTabName(),
                quickTransferDone,
                quickTransferAborted,
                true,
                tableSelectionPanel.getCurrentTableGroup(), tableGroupChangedSignal);
    }

    private void gotTableGroupChangedSignal(TableGroup group) {
        tableSelectionPanel.setCurrentTableGroup(group);
    }

    /**
     * Acts only while this screen is displayed, the card is non-null, no move-tabs flow is running
     * and no dialog is up. With loyalty enabled, a resync runs under a progress dialog first. The
     * tab found or created is then opened at its table, or sent for allocation if it has none.
     */
    public void gotCustomerCard(CustomerCard theCard) {
        if (isDisplaying() && theCard != null && moveTabs == null && !ScreenResource.isDialogShowing()) {
            if (SystemProperty.getInstance().isLoyaltyEnabled()) {
                ProgressDialog.doProgressDialog(new LoyaltyResyncTask(new ZennerexGuiHandler(), theCard));
            }
            CustomerCardHelper helper = new CustomerCardHelper(new ZennerexGuiHandler());
            BarTabAccount tab = helper.createOrGetBarTab(theCard, LoginManager.getEventContext());
            if (tab != null) {
                if (tab.getLogicalTable() != null) {
                    openTableForTab(tab);
                } else {
                    gotUnallocatedAccount(tab);
                }
            }
        }
    }

    /**
     * A tab without a table is emitted alone. A tab with a table emits all of that table's bar
     * tabs, with this tab as the selected one. If getBarTabs returns null, nothing is emitted.
     */
    private void openTableForTab(BarTabAccount tab) {
        LogicalTable table = tab.getLogicalTable();
        if (table == null) {
            accountsSelected.emit(Collections.singletonList(tab), tab);
        } else {
            if (table.getBarTabs() != null)
                accountsSelected.emit(table.getBarTabs(), tab);
        }
    }

    /**
     * Each call creates and wires a new MoveTabs, replacing any earlier reference.
     */
    public void gotMoveTabs() {
        moveTabs = new MoveTabs();
        moveTabs.done.connect(this, "gotMoveTabsDone");
        moveTabs.startMoveTabs();
    }

    /**
     * Disconnects and clears the flow, which lets card swipes through again, then refreshes to
     * show the moved tabs.
     */
    public void gotMoveTabsDone() {
        moveTabs.done.disconnect(this);
        moveTabs = null;
        refresh();
    }

    public void gotTableState(LogicalTableState newState) {
        if (modify == null) {
            modify = new ModifyTable(new TableStateModifier(newState, LoginManager.getEventContext()));
            modify.done.connect(this, "gotStateModificationDone");
        }
        modify.doSelection();
    }

    /**
     * Restarts the panel so it redraws with the changed table states.
     */
    public void gotStateModificationDone() {
        modify.done.disconnect(this);
        modify = null;
        tableSelectionPanel.start();
    }

    /**
     * Installs the main area into the new overview; passing null only clears the reference.
     */
    public void setOverviewPanel(ZenneRexOverview newOverview) {
        this.overview = newOverview;
        if (overview != null) {
            overview.install(getMainArea());
        }
    }

}
