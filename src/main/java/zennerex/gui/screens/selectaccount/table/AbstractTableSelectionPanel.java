package zennerex.gui.screens.selectaccount.table;

import ordermate.database.hardware.GTL;
import ordermate.database.integration.RDConfiguration;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.TableGroup;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.tablelayout.AbstractTableDisplayPanel;

/**
 * Abstract class offering the common signals and methods for all table selection panels.
 */
public abstract class AbstractTableSelectionPanel extends AbstractTableDisplayPanel
{
    /**
     * Gets emitted any time the currently selected table group is changing.
     */
    public final Signal<TableGroup, ?, ?, ?, ?> tableGroupSelected = Signals.createSignal(TableGroup.class, "selectedSection");
    /**
     * Emitted with the LogicalTable the user picked from the tables list.
     */
    public final Signal<LogicalTable, ?, ?, ?, ?> tableSelected = Signals.createSignal(LogicalTable.class, "selectedTable");

    /*
     *   -----------------------------
     *    Additional interface methods
     *   -----------------------------
     */

    /**
     * Allows/Disallows the unlocking of the interface via method argument
     *
     * {@link #setInterfaceLocked(boolean, java.lang.String, java.lang.String) }
     *
     * @param allowIt should it be allowed to unlock the interface
     */
    public abstract void setAllowInterfaceUnlocking(boolean allowIt);

    /**
     * Answers if the interface of that panel is locked.
     *
     * @return true if locked, false else
     */
    public abstract boolean isInterfaceLocked();

    /**
     * Refresh the panel and start from a valid state (usually means to load initial values)
     */
    public abstract void start();

    /**
     * Answers what GTL is currently used within this interface.
     * 
     * @return the current GTL-context of the map
     */
    public abstract GTL getGTL();

    

    /**
     * Reloads table group if necessary
     */
    public void reloadTableGroupIfNecessary()
    {
        TableGroup tableGroup = getCurrentTableGroup();
        // A reload runs when the current group is flagged for reload, or whenever
        // RDConfiguration.checkConfigured() returns true, even if there is no current group.
        if ((tableGroup != null && tableGroup.isReloadRequired()) || RDConfiguration.checkConfigured())
        {
            // Call start as there might be multiple tables or maps to show and this will refresh for those
            start();
            repaint();
        }
    }
}
