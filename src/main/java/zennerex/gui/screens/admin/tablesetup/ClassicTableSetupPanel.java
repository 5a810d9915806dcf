/*
 * Lays out a table-setup screen with a button-based table display in the centre and a column of
 * table and section buttons on the right. The plain buttons emit create or section signals
 * directly. The Edit and Delete toggles instead set a mode, which decides whether a later table
 * click from the display is forwarded as an edit or a delete. Table-group selection from the
 * display is re-emitted, and every lock change or refresh enables or disables all six buttons
 * together.
 */
package zennerex.gui.screens.admin.tablesetup;

import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.PhysicalTable;
import ordermate.database.tables.TableGroup;

import zennerex.gui.screens.selectaccount.table.ButtonTableSelectionPanel;
import zennerex.gui.tablelayout.GTLMode;

public class ClassicTableSetupPanel extends AbstractTableSetupPanel
{
    private ButtonTableSelectionPanel tableDisplay;

    private JPanel sidePanel;
    private JPanel sideSquisherPanel;

    private JPanel tableButtonPanel;
    private JButton createTableButton;
    private JToggleButton editTableButton;
    private JToggleButton deleteTableButton;

    private JPanel sectionButtonPanel;
    private JButton createSectionButton;
    private JButton editSectionButton;
    private JButton deleteSectionButton;

    /**
     * Only ever Select or Delete. It starts as Select to match the pre-selected Edit toggle and
     * changes only when a toggle is clicked.
     */
    private GTLMode mode;

    public ClassicTableSetupPanel()
    {
        mode = GTLMode.Select;

        this.setLayout(new BorderLayout());

        sidePanel = new JPanel();
        sidePanel.setLayout(new BoxLayout(sidePanel, BoxLayout.Y_AXIS));

        tableButtonPanel = new JPanel(new GridLayout(3, 1));
        sectionButtonPanel = new JPanel(new GridLayout(3, 1));

        TitledBorder border = BorderFactory.createTitledBorder("Tables");
        tableButtonPanel.setBorder(border);
        border = BorderFactory.createTitledBorder("Sections");
        sectionButtonPanel.setBorder(border);

        //tables
        createTableButton = makeButton("Create", IconLoader.get("/zennerex/images/icon_createtable.png"));
        // Replaces the tooltip that makeButton took from the button text, which is just "Create"
        // for both panels.
        createTableButton.setToolTipText("Create a table");
        deleteTableButton = makeToggleButton("Delete", IconLoader.get("/zennerex/images/icon_deletetable.png"));
        deleteTableButton.setToolTipText("Delete a table");
        editTableButton = makeToggleButton("Edit", IconLoader.get("/zennerex/images/icon_edittable.png"));
        editTableButton.setToolTipText("Edit a table");
        // Edit starts selected so the toggle group and the mode agree on Select from the start.
        editTableButton.setSelected(true);

        tableButtonPanel.add(createTableButton);
        tableButtonPanel.add(editTableButton);
        tableButtonPanel.add(deleteTableButton);

        //sections
        createSectionButton = makeButton("Create", IconLoader.get("/zennerex/images/icon_createsection.png"));
        createSectionButton.setToolTipText("Create a section");
        editSectionButton = makeButton("Edit", IconLoader.get("/zennerex/images/icon_editsection.png"));
        editSectionButton.setToolTipText("Edit this section");
        deleteSectionButton = makeButton("Delete", IconLoader.get("/zennerex/images/icon_deletesection.png"));
        deleteSectionButton.setToolTipText("Delete this section");

        sectionButtonPanel.add(createSectionButton);
        sectionButtonPanel.add(editSectionButton);
        sectionButtonPanel.add(deleteSectionButton);

        //main

        sidePanel.add(tableButtonPanel);
        sidePanel.add(sectionButtonPanel);

        // Placing the side column at NORTH of a BorderLayout keeps it at its preferred height
        // instead of stretching it down the east edge.
        sideSquisherPanel = new JPanel(new BorderLayout());
        sideSquisherPanel.add(sidePanel, BorderLayout.NORTH);

        add(sideSquisherPanel, BorderLayout.EAST);

        tableDisplay = new ButtonTableSelectionPanel(true);
        // These connect by method name, so renaming gotTableGroupSelected or gotTableSelected
        // requires updating these strings.
        tableDisplay.tableGroupSelected.connect(this, "gotTableGroupSelected");
        tableDisplay.tableSelected.connect(this, "gotTableSelected");
        add(tableDisplay, BorderLayout.CENTER);

        // This must come after tableDisplay is created, since it reads the lock state from it.
        updateButtonStates();
    }

    /**
     * The display owns the lock flag and all six buttons follow it. A locked interface therefore
     * disables every setup action, including switching mode.
     */
    private void updateButtonStates()
    {
        boolean interfaceLocked = tableDisplay.isInterfaceLocked();

        createTableButton.setEnabled(!interfaceLocked);
        editTableButton.setEnabled(!interfaceLocked);
        deleteTableButton.setEnabled(!interfaceLocked);
        createSectionButton.setEnabled(!interfaceLocked);
        editSectionButton.setEnabled(!interfaceLocked);
        deleteSectionButton.setEnabled(!interfaceLocked);

        revalidate();
        repaint();
    }

    @Override
    public void setInterfaceLocked(boolean locked, String dialogText, String unlockButtonText)
    {
        tableDisplay.setInterfaceLocked(locked, dialogText, unlockButtonText);
        updateButtonStates();
    }

    @Override
    public void setInterfaceLocked(boolean locked)
    {
        tableDisplay.setInterfaceLocked(locked);
        updateButtonStates();
    }

    public void addTableGroup(TableGroup group)
    {
        tableDisplay.addTableGroup(group);
    }

    public void removeCurrentTableGroup()
    {
        tableDisplay.removeTableGroup(getCurrentTableGroup());
    }

    /**
     * Emits tableGroupSelected after switching, matching what a click in the display produces
     * through gotTableGroupSelected.
     */
    public void setCurrentTableGroup(TableGroup tableGroup)
    {
        tableDisplay.setCurrentTableGroup(tableGroup);
        tableGroupSelected.emit();
    }

    public TableGroup getCurrentTableGroup()
    {
        return tableDisplay.getCurrentTableGroup();
    }

    private class InnerActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();

            if (source == createTableButton)
            {
                // A prototype with a blank name and -1 for both numeric arguments.
                PhysicalTable protoType = new PhysicalTable("", -1, -1);
                createTable.emit(protoType);
            }
            else if (source == editTableButton)
            {
                // Edit and Delete only switch the mode; nothing is emitted until a table in the
                // display is clicked.
                mode = GTLMode.Select;
                updateButtonStates();
            }
            else if (source == deleteTableButton)
            {
                mode = GTLMode.Delete;
                updateButtonStates();
            }
            else if (source == createSectionButton)
            {
                createTableGroupPressed.emit();
            }
            else if (source == editSectionButton)
            {
                editTableGroupPressed.emit();
            }
            else if (source == deleteSectionButton)
            {
                deleteTableGroupPressed.emit();
            }

            repaint();
        }
    }

    /**
     * Called from the display's tableSelected signal. The mode at the time of the click picks the
     * signal: with Delete toggled, a click emits deleteTable rather than editTable.
     */
    void gotTableSelected(LogicalTable table)
    {
        if (mode == GTLMode.Select)
        {
            editTable.emit(table);
        }
        else if (mode == GTLMode.Delete)
        {
            deleteTable.emit(table);
        }
        else
        {
            // Unreachable from this class, where mode is only ever assigned Select or Delete.
            throw new IllegalStateException("Mode should be DELETE or SELECT.");
        }
    }

    public void refresh()
    {
        tableDisplay.refresh();
        updateButtonStates();
    }

    /**
     * Re-emits the display's selection to outside listeners, then refreshes the button states.
     */
    void gotTableGroupSelected()
    {
        tableGroupSelected.emit();
        updateButtonStates();
    }

    public List<TableGroup> getTableGroups()
    {
        return tableDisplay.getTableGroups();
    }

    protected ActionListener createActionListener()
    {
        return new InnerActionListener();
    }
}
