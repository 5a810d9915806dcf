/*
 * Lays out the graphical table setup screen, with a RestaurantDisplayPanel filling the centre and
 * a column on the right holding seven table tool toggles and three section buttons. Each table
 * toggle switches the display's GTLMode. The display then reports what the user did through its
 * signals, which are passed on as this panel's own signals, either connected straight through or
 * via the got methods. Section buttons only emit signals. After every button event the display is
 * refreshed and each button is enabled or disabled again from the display's lock state.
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

import ordermate.database.hardware.GTL;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.PhysicalTable;
import ordermate.database.tables.TableGroup;

import zennerex.gui.tablelayout.GTLMode;
import zennerex.gui.tablelayout.RestaurantDisplayPanel;
import zennerex.gui.tablelayout.TableImageSelector;

public class GraphicalTableSetupPanel extends AbstractTableSetupPanel
{
    private RestaurantDisplayPanel tableDisplay;
    private JPanel buttonPanel;
    private JPanel sideSquisherPanel;

    private JPanel tableButtonPanel;
    private JToggleButton moveTableButton;
    private JToggleButton arrangeTableButton;
    private JToggleButton createTableButton;
    private JToggleButton editTableButton;
    private JToggleButton joinTableButton;
    private JToggleButton splitTableButton;

    private JToggleButton deleteTableButton;

    private JPanel sectionButtonPanel;
    private JButton createSectionButton;
    private JButton editSectionButton;
    private JButton deleteSectionButton;

    public GraphicalTableSetupPanel(GTL gtl)
    {
        super();
        // Handlers are given by method name as a string here and in the display connections, so
        // each got method must keep the name used in its connect call.
        terminalChanged.connect(this,"gotTerminalChanged");

        setLayout(new BorderLayout());

        tableDisplay = new RestaurantDisplayPanel(true,null,true,gtl);
        tableDisplay.tableSelected.connect(this, "gotEditTable");
        tableDisplay.tableGroupSelected.connect(this, "gotTableGroupSelected");
        // These display signals are connected straight to this panel's signals with no handler in
        // between; join, split and move all feed the single tablesMoved signal.
        tableDisplay.tableGroupUnlocked.connect(tableGroupUnlocked);
        tableDisplay.createTable.connect(this, "gotCreateTable");
        tableDisplay.deleteTable.connect(this, "gotDeleteTable");
        tableDisplay.tableJoined.connect(tablesMoved);
        tableDisplay.tableSplit.connect(tablesMoved);
        tableDisplay.tableMoved.connect(tablesMoved);
        tableDisplay.preMove.connect(preMove);

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.Y_AXIS));
        tableButtonPanel = new JPanel();
        // Seven rows, one for each table toggle added below.
        tableButtonPanel.setLayout(new GridLayout(7,1));
        sectionButtonPanel = new JPanel();
        sectionButtonPanel.setLayout(new GridLayout(3,1));

        TitledBorder border = BorderFactory.createTitledBorder("Tables");
        tableButtonPanel.setBorder(border);
        border = BorderFactory.createTitledBorder("Sections");
        sectionButtonPanel.setBorder(border);

        tableButtonGroup = new ButtonGroup();
        moveTableButton=makeToggleButton("Move",IconLoader.get("/zennerex/images/icon_movetable.png"));
        moveTableButton.setName("moveTable");
        arrangeTableButton=makeToggleButton("Arrange",IconLoader.get("/zennerex/images/gtlMovePhysical.png"));
        arrangeTableButton.setName("arrangeTable");
        joinTableButton=makeToggleButton("Join",IconLoader.get("/zennerex/images/icon_linktable.png"));
        joinTableButton.setName("linkTable");
        splitTableButton=makeToggleButton("Split",IconLoader.get("/zennerex/images/icon_unlinktable.png"));
        splitTableButton.setName("splitTable");
        createTableButton=makeToggleButton("Create",IconLoader.get("/zennerex/images/icon_createtable.png"));
        createTableButton.setName("createTable");
        deleteTableButton=makeToggleButton("Delete",IconLoader.get("/zennerex/images/icon_deletetable.png"));
        deleteTableButton.setName("deleteTable");
        editTableButton=makeToggleButton("Edit",IconLoader.get("/zennerex/images/icon_edittable.png"));
        editTableButton.setName("editTable");

        tableButtonPanel.add(createTableButton);
        tableButtonPanel.add(editTableButton);
        tableButtonPanel.add(deleteTableButton);
        tableButtonPanel.add(moveTableButton);
        tableButtonPanel.add(arrangeTableButton);
        tableButtonPanel.add(joinTableButton);
        tableButtonPanel.add(splitTableButton);

        createSectionButton=makeButton("Create",IconLoader.get("/zennerex/images/icon_createsection.png"));
        createSectionButton.setName("createSection");
        editSectionButton=makeButton("Edit",IconLoader.get("/zennerex/images/icon_editsection.png"));
        editSectionButton.setName("editSection");
        deleteSectionButton=makeButton("Deleted",IconLoader.get("/zennerex/images/icon_deletesection.png"));
        deleteSectionButton.setName("deleteSection");

        sectionButtonPanel.add(createSectionButton);
        sectionButtonPanel.add(editSectionButton);
        sectionButtonPanel.add(deleteSectionButton);

        buttonPanel.add(tableButtonPanel);
        buttonPanel.add(sectionButtonPanel);
        // Placing the button column at NORTH of its own BorderLayout keeps it at its preferred
        // height at the top of the EAST area instead of stretching it to the full height.
        sideSquisherPanel=new JPanel(new BorderLayout());
        sideSquisherPanel.add(buttonPanel,BorderLayout.NORTH);

        add(sideSquisherPanel,BorderLayout.EAST);
        add(tableDisplay,BorderLayout.CENTER);

        // setSelected does not fire action events, so the starting mode is set directly; it
        // matches the mode the Arrange toggle selects in the listener.
        tableDisplay.setMode(GTLMode.MovePhysical);
        arrangeTableButton.setSelected(true);

        // Sets the initial enabled state of the buttons from the display's lock state.
        refresh();
    }

    /**
     * These four got methods re-emit display signals as this panel's signals with the same
     * payload; only gotTableGroupSelected also updates the buttons.
     */
    void gotCreateTable(PhysicalTable protoType)
    {
        createTable.emit(protoType);
    }

    void gotDeleteTable(LogicalTable toDelete)
    {
        deleteTable.emit(toDelete);
    }

    void gotTableGroupSelected()
    {
        tableGroupSelected.emit();
        updateButtonStates();
    }

    void gotEditTable(LogicalTable table)
    {
        editTable.emit(table);
    }

    /**
     * Both lock variants pass the lock to the display and then call updateButtonStates, which
     * reads the lock back from the display rather than from the argument.
     */
    @Override
    public void setInterfaceLocked(boolean locked, String dialogText, String unlockButtonText)
    {
        tableDisplay.setInterfaceLocked(locked,dialogText,unlockButtonText);
        updateButtonStates();
    }

    @Override
    public void setInterfaceLocked(boolean locked)
    {
        tableDisplay.setInterfaceLocked(locked);
        updateButtonStates();
    }

    @Override
    public void addTableGroup(TableGroup tableGroup)
    {
        tableDisplay.addTableGroup(tableGroup);
    }

    @Override
    public void removeCurrentTableGroup()
    {
        tableDisplay.removeCurrentTableGroup();
    }

    @Override
    public TableGroup getCurrentTableGroup()
    {
        return tableDisplay.getCurrentTableGroup();
    }

    /**
     * Emits tableGroupSelected itself after moving the display, so listeners hear of a change made
     * through this method.
     */
    @Override
    public void setCurrentTableGroup(TableGroup tableGroup)
    {
        tableDisplay.setCurrentTableGroup(tableGroup);
        tableGroupSelected.emit();
    }

    @Override
    public List<TableGroup> getTableGroups()
    {
        return getTableDisplayPanel().getTableGroups();
    }

    /**
     * Enables or disables the Move, Create, Edit and Delete toggles and all three section buttons
     * from the display's lock flag; Arrange, Join and Split are not touched here.
     */
    private void updateButtonStates()
    {
        boolean interfaceLocked=tableDisplay.isInterfaceLocked();

        moveTableButton.setEnabled(!interfaceLocked);
        createTableButton.setEnabled(!interfaceLocked);
        editTableButton.setEnabled(!interfaceLocked);
        deleteTableButton.setEnabled(!interfaceLocked);

        createSectionButton.setEnabled(!interfaceLocked);
        editSectionButton.setEnabled(!interfaceLocked);
        deleteSectionButton.setEnabled(!interfaceLocked);
    }

    /**
     * Refreshes the display first, then the buttons, then revalidates and repaints this panel; it
     * runs at the end of the constructor and after each button event.
     */
    @Override
    public void refresh()
    {
        tableDisplay.refresh();
        updateButtonStates();
        revalidate();
        repaint();
    }

    public RestaurantDisplayPanel getTableDisplayPanel()
    {
        return tableDisplay;
    }

    /**
     * Hook overridden from the base class; the listener it returns dispatches on which of this
     * panel's buttons fired.
     */
    @Override
    protected ActionListener createActionListener()
    {
        return new GTLModeActionListener();
    }

    /**
     * Chooses the action by comparing the event source with the button fields; a source that
     * matches none still reaches the refresh at the end.
     */
    private class GTLModeActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {

            Object source = e.getSource();
            if (source==moveTableButton)
            {
                tableDisplay.setMode(GTLMode.Move);
            }
            else if(source==arrangeTableButton)
            {
                tableDisplay.setMode(GTLMode.MovePhysical);
            }
            else if(source==joinTableButton)
            {
                tableDisplay.setMode(GTLMode.Link);
            }
            else if(source==splitTableButton)
            {
                tableDisplay.setMode(GTLMode.Unlink);
            }
            else if(source==createTableButton)
            {

                // Create first asks for a table image in a TableImageSelector. Only when start
                // returns non-null does a PhysicalTable with that image path and can-order flag go
                // to the display as its prototype, with Create mode set; otherwise the mode stays
                // as it was.
                TableImageSelector selector=new TableImageSelector();
                selector.setShowIsCanOrderToTable(true);
                if (selector.start()!=null)
                {
                    String imagePath=selector.getSelectedImagePath();
                    PhysicalTable table=new PhysicalTable();
                    table.setTableImagePath(imagePath);
                    table.setCanOrderTo(selector.isCanOrderToTable());
                    tableDisplay.setProtoTypeTable(table);
                    tableDisplay.setMode(GTLMode.Create);
                }
            }
            else if(source==editTableButton)
            {
                // Edit puts the display in Select mode; table selections from the display reach
                // gotEditTable, which is connected in the constructor.
                tableDisplay.setMode(GTLMode.Select);
            }
            else if(source==deleteTableButton)
            {
                tableDisplay.setMode(GTLMode.Delete);
            }
            else if(source==createSectionButton)
            {
                // Section buttons change no mode; they only emit signals for other code to handle.
                createTableGroupPressed.emit();
            }
            else if(source==editSectionButton)
            {
                editTableGroupPressed.emit();
            }
            else if(source==deleteSectionButton)
            {
                deleteTableGroupPressed.emit();
            }

            refresh();
        }
    }

    /**
     * Connected to the inherited terminalChanged signal in the constructor, and passes the change
     * on to the display.
     */
    public void gotTerminalChanged()
    {
        tableDisplay.terminalChanged();
    }
}
