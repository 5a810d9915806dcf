/*
 * Base for table-setup screens. It declares the signals such a panel emits to its controller. It
 * builds side buttons that all report to one listener supplied by the subclass. Subclasses provide
 * that listener and the table-group operations.
 */
package zennerex.gui.screens.admin.tablesetup;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;

import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.PhysicalTable;
import ordermate.database.tables.TableGroup;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.tablelayout.AbstractTableDisplayPanel;

public abstract class AbstractTableSetupPanel extends AbstractTableDisplayPanel
{
    //outgoing signals
    public final Signal<?, ?, ?, ?, ?> tablesMoved = Signals.createSignal();
    /**
     * The typed signals each carry one argument: a prototype table to create, or the logical table
     * picked for editing or removal. The untyped ones carry none.
     */
    public final Signal<PhysicalTable, ?, ?, ?, ?> createTable = Signals.createSignal(PhysicalTable.class, "protoType");
    public final Signal<LogicalTable, ?, ?, ?, ?> editTable = Signals.createSignal(LogicalTable.class, "selectedTable");
    public final Signal<LogicalTable, ?, ?, ?, ?> deleteTable = Signals.createSignal(LogicalTable.class, "toRemove");
    public final Signal<?, ?, ?, ?, ?> tableGroupSelected = Signals.createSignal();
    public final Signal<?, ?, ?, ?, ?> createTableGroupPressed = Signals.createSignal();
    public final Signal<?, ?, ?, ?, ?> deleteTableGroupPressed = Signals.createSignal();
    public final Signal<?, ?, ?, ?, ?> editTableGroupPressed = Signals.createSignal();
    //incoming signals
    public final Signal preMove = Signals.createSignal();

    protected ActionListener al;
    protected ButtonGroup tableButtonGroup;

    /**
     * This runs before any subclass field is assigned, so createActionListener must not depend on
     * subclass state. The listener and button group exist before a subclass constructor starts
     * creating buttons.
     */
    AbstractTableSetupPanel()
    {
        al = createActionListener();
        tableButtonGroup = new ButtonGroup();
    }

    protected abstract ActionListener createActionListener();

    public abstract void addTableGroup(TableGroup tableGroup);

    public abstract void removeCurrentTableGroup();

    public abstract void refresh();

    public abstract List<TableGroup> getTableGroups();

    /**
     * The component name is the text with spaces removed, so "Create" stays "Create". The button
     * joins no group, so each click is a one-shot action.
     */
    protected JButton makeButton(String text, ImageIcon image)
    {
        JButton newButton = new JButton(text, image);
        newButton.setText(text);
        newButton.setToolTipText(text);
        newButton.setName(text.replace(" ", ""));
        newButton.setHorizontalAlignment(JButton.LEFT);
        newButton.addActionListener(al);
        return newButton;
    }

    /**
     * Unlike makeButton, the name is also lowercased ("Delete" becomes "delete"). The button joins
     * the shared group, so selecting one toggle deselects the others.
     */
    protected JToggleButton makeToggleButton(String text, ImageIcon image)
    {
        JToggleButton newButton = new JToggleButton(text, image);
        newButton.setToolTipText(text);
        newButton.setName(text.toLowerCase().replace(" ", ""));
        newButton.setHorizontalAlignment(JButton.LEFT);
        tableButtonGroup.add(newButton);
        newButton.addActionListener(al);
        return newButton;
    }
}
