/*
 * Builds the nav bar for the table screen. It adds reservations, rearrange-tables and move-tabs
 * buttons on the right and a table-state drawer on the left, each wrapped in a permission
 * decorator. Clicks on the right-hand buttons become the reservations, moveTables and moveTabs
 * signals, and a state chosen in the drawer becomes tableState. The create-new button appears only
 * in unallocated mode and only when its feature flag allows it. When the reservation integration
 * is configured, refresh writes the time since the last sync onto the reservations button.
 */
package zennerex.gui.screens.selectaccount.table;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.JButton;

import ordermate.database.config.ExperimentalFeature;
import ordermate.database.integration.RDConfiguration;
import ordermate.database.misc.SystemProperty;
import ordermate.database.tables.LogicalTableState;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.integration.restaurantdiary.RDContext;
import ordermate.integration.restaurantdiary.RDContextGrabber;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.selectaccount.AccountNavBar;
import zennerex.gui.tablelayout.tablestate.TableStatePanel;
import zennerex.guikit.components.DrawerToggleButton;

public class TableAccountSelectionNav extends AccountNavBar {
    private StandardSecurityDecorator reservationsButton;
    private StandardSecurityDecorator moveTablesButton;
    private StandardSecurityDecorator moveTabsButton;
    private StandardSecurityDecorator tableStateDecorator;
    private DrawerToggleButton tableStateButton;

    public final Signal reservations = Signals.createSignal();
    public final Signal moveTables = Signals.createSignal();
    public final Signal moveTabs = Signals.createSignal();
    public final Signal<LogicalTableState, ?, ?, ?, ?> tableState = Signals.createSignal(LogicalTableState.class, "theState");

    public TableAccountSelectionNav(boolean isUnallocatedTables) {
        super("Unallocated Order", "/zennerex/images/icon_createtable48.png");
        // Create-new is added only in unallocated mode, and only when the feature flag is missing
        // or reads true, with TRUE passed as the fallback.
        if (isUnallocatedTables) {
            ExperimentalFeature expFeature = ExperimentalFeature.find("Create Unallocated Enabled");
            if (expFeature == null || expFeature.getBooleanValue(Boolean.TRUE))
                addRight(getCreateNew());
        }

    }

    @Override
    protected void setupComponents() {
        // The last argument names the button's action; the reservations button starts out shown or
        // hidden by the system property.
        JButton button = constructButton(IconLoader.get("/zennerex/images/reservations.png"), "<html>Reservations</html>", "reservations");
        reservationsButton = new StandardSecurityDecorator(button, AllPermissions.RESERVATIONS);
        addRight(reservationsButton);
        SystemProperty property = SystemProperty.getInstance();
        reservationsButton.setVisible(property.isReservationsEnabled());
        JButton moveTableJButton = constructButton(IconLoader.get("/zennerex/images/gtlMove.png"), "Rearrange Tables", "moveTableMode");
        moveTablesButton = new StandardSecurityDecorator(moveTableJButton, AllPermissions.MOVE_TABLE);
        JButton moveTabsJButton = constructButton(IconLoader.get("/zennerex/images/move_tabs.png"), "Move Tabs", "moveTabs");
        moveTabsButton = new StandardSecurityDecorator(moveTabsJButton, AllPermissions.MOVE_TABS);

        addRight(moveTablesButton);
        addRight(moveTabsButton);
        tableStateButton = constructDrawerToggleButton("Table State",
            IconLoader.get("/zennerex/images/table_states.png"),
            IconLoader.get("/zennerex/images/table_states.png"));
        tableStateButton.setName("tableState");
        TableStatePanel panel = new TableStatePanel();
        panel.stateChanged.connect(this, "gotTableStateChanged");
        tableStateButton.setDrawer(panel);
        tableStateDecorator = new StandardSecurityDecorator(tableStateButton, AllPermissions.ALTER_TABLE_STATE);
        addLeft(tableStateDecorator);
        // Own buttons go in before the superclass adds its components; create-new is then taken
        // off the right side, so only the constructor decides whether it appears.
        super.setupComponents();
        removeRight(getCreateNew());
    }

    public void setMoveTableButtonEnabled(final boolean b) {
        moveTablesButton.setEnabled(b);
    }

    private void setReservationsVisible(final boolean visible) {
        if (reservationsButton != null) reservationsButton.setVisible(visible);
    }

    private void setMoveButtonVisible(final boolean visible) {
        if (moveTablesButton != null) moveTablesButton.setVisible(visible);
    }

    private void setTableStateVisible(final boolean visible) {
        if (tableStateDecorator != null) tableStateDecorator.setVisible(visible);
    }

    private void setMoveTabsVisible(boolean visible) {
        if (moveTabsButton != null) moveTabsButton.setVisible(visible);
    }

    /**
     * The superclass handles the event first. Matching is by the decorated button, not the
     * decorator, and the table-state drawer is not handled here.
     */
    public void actionPerformed(final ActionEvent e) {
        super.actionPerformed(e);
        Object source = e.getSource();

        if (source == reservationsButton.getDecorateComponent()) {
            reservations.emit();
        } else if (source == moveTablesButton.getDecorateComponent()) {
            moveTables.emit();
        } else if (source == moveTabsButton.getDecorateComponent()) {
            moveTabs.emit();
        }
    }

    /**
     * The rearrange-tables button is not included; it is only enabled or disabled through
     * setMoveTableButtonEnabled.
     */
    public void setCustomButtonsVisible(final boolean showButtons) {
        setReservationsVisible(showButtons);
        setQuickTransferVisible(showButtons);
        setMoveTabsVisible(showButtons);
        setTableStateVisible(showButtons);

    }

    /**
     * Closes the drawer before passing the chosen state on.
     */
    public void gotTableStateChanged(LogicalTableState newState) {
        tableStateButton.closeDrawer();
        tableState.emit(newState);
    }

    public void refresh() {
        if (RDConfiguration.checkConfigured()) {
            decorateReservationBtnForRD();
        }
    }


    /**
     * Fetches the sync context from the server in a blocking call. With no sync date, the button
     * text is left unchanged. A negative gap from clock skew is clamped to 0. Under 60 seconds the
     * text shows seconds, and otherwise whole minutes by integer division, for example 125 seconds
     * shows as 2 mins.
     */
    private void decorateReservationBtnForRD() {
        RDContext context = (RDContext) PersistenceManager.getServerConnection().runSync(new RDContextGrabber());
        Date syncDate = context != null ? context.getLastSyncDate() : null;
        if (syncDate != null) {
            long secs = DateTimeUtils.getDifferenceInMillisecs(syncDate, new Date()) / 1000;
            if (secs < 0) secs = 0;
            StringBuilder sb = new StringBuilder("Reservations<br> ");
            if (secs < 60) appendSyncText("(Synced " + secs + " secs ago)", sb);
            else {
                long mins = secs / 60;
                appendSyncText("(Synced " + mins + " mins ago)", sb);
            }
            ((JButton) reservationsButton.getDecorateComponent()).setText(HtmlUtils.htmlCenter(sb.toString()));
        }

    }

    private void appendSyncText(final String syncMessage, final StringBuilder sb) {
        sb.append(HtmlUtils.highlight(syncMessage, "green", false, false, 2));
    }

    /**
     * Only the reservations button follows the system property here.
     */
    public void updateButtons() {
        setReservationsVisible(SystemProperty.getInstance().isReservationsEnabled());
    }
}
