/*
 * Declares the contract for a Swing panel that lets the user pick menu groups, items and combos,
 * and reports picks through three public signal fields. The constructor assigns none of these
 * signals, so each subclass must set or wire them itself. Callers drive an implementation by
 * calling showGroup or showRootGroup with the current context and the order's line items, then
 * read back seat, quantity and group.
 */
package zennerex.gui.screens.ordering.additems.selectitem;

import au.com.ordermate.units.SalesQuantity;

import java.util.List;

import javax.swing.JPanel;

import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.SalesLineItem;
import ordermate.signals.Signal;

/**
 * Represents a panel to offer menu item selection.
 */
public abstract class AbstractMenuItemSelectionPanel extends JPanel
{
    /**
     * Signal to receive as a group was selected
     */
    public Signal groupSelected;

    /**
     * signal emitted when an item is selected.
     */
    public Signal itemSelected;

    /**
     * signal emitted when a combo item is selected
     */
    public Signal comboSelected;


    /**
     * Constructor
     */
    public AbstractMenuItemSelectionPanel()
    {

    }

    public abstract void setRowsPerPage(int theRows);

    public abstract void setColumns(int theColumns);

    public abstract void setItemTextWidth(int width);

    public abstract void setGroupTextWidth(int width);

    /**
     * Both the ordered and the uncommitted line items are passed so the panel can render against
     * the order's current contents.
     */
    public abstract void showGroup(TriggerActivationContext context, InventoryGroup theGroup, List<SalesLineItem> newOrderedItems, List<SalesLineItem> newUncommitedItems);

    public abstract void showRootGroup(TriggerActivationContext context, List<SalesLineItem> newOrderedItems, List<SalesLineItem> newUncommitedItems);

    public abstract InventoryGroup getInventoryGroup();

    public abstract void setNumKeypadVisible(boolean showQuantity);

    public abstract void setSeatPanelVisible(boolean display);

    public abstract SalesQuantity getQuantity();

    public abstract boolean getFirstPressQuantityFlag();

    public abstract void setupSeatsPanel(int numSeats, int selectedSeat);

    public abstract int getSeat();
}
