package zennerex.gui.tablelayout;

import javax.swing.JPanel;

import ordermate.database.tables.TableGroup;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * A panel showing a table group, whose table changes can be locked out by reason.
 */
public abstract class AbstractTableDisplayPanel extends JPanel {

    /** Signal emitted when the table group has been unlocked. */
    public final Signal tableGroupUnlocked = Signals.createSignal();

    /** Signal emitted when the selected terminal has changed */
    public static final Signal terminalChanged = Signals.createSignal();


    /** Locks or unlocks the interface.
     *  When the interface is locked the user cant change tables.
     * @param locked true to lock the layout.
     * @param reason the reason for the lock.
     * @param details optional details for the reason.
     */
    public abstract void setInterfaceLocked(boolean locked, String reason, String details);

    /** Locks or unlocks the interface.  */
    public abstract void setInterfaceLocked(boolean locked);

    /** Getter for the current table group. */
    public abstract TableGroup getCurrentTableGroup();

    /** Setter for the current table group. */
    public abstract void setCurrentTableGroup(TableGroup selectedTableGroup);
}
