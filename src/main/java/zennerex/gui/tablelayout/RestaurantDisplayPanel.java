/*
 * Shows a restaurant's table sections as tabs along the bottom of a JTabbedPane, with one
 * SectionEditorPanel per TableGroup and an optional Unallocated tab. Each section panel can be
 * wrapped in a JScrollPane. Section panels are kept in sectionPanels, sorted by sequence and then
 * ID, and each tab is inserted at its panel's sorted index. The mode, name-change permission and
 * GTL held here are passed to every panel created. Signals from each panel are relayed outward
 * through this panel's own signals, so listeners connect only here. Selecting a tab runs
 * stateChanged, which refreshes the selected section; refresh() first rebuilds all tabs when the
 * stored sections no longer match those shown.
 */
package zennerex.gui.tablelayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ordermate.database.hardware.GTL;
import ordermate.database.queries.tables.TableGroupQueries;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.PhysicalTable;
import ordermate.database.tables.TableGroup;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.gui.screens.selectaccount.table.UnallocatedTableAccountSelection;

/**
 * Registers itself as the change listener of its own tab pane, so every tab selection goes through
 * stateChanged.
 */
public class RestaurantDisplayPanel extends JPanel implements ChangeListener {

    /**
     * Public signals that callers connect to directly; the typed ones are created with their
     * argument's class and a name.
     */
    public final Signal<LogicalTable,?,?,?,?> tableSelected = Signals.createSignal(LogicalTable.class, "selectedTable");
    public final Signal<SectionEditorPanel,?,?,?,?> tableGroupSelected = Signals.createSignal(SectionEditorPanel.class, "selectedSectionPanel");
    public final Signal<?,?,?,?,?> tableGroupUnlocked = Signals.createSignal();
    public final Signal<?,?,?,?,?> tableMoved = Signals.createSignal();
    public final Signal<?,?,?,?,?> tableSplit = Signals.createSignal();
    public final Signal<?,?,?,?,?> tableJoined = Signals.createSignal();
    public final Signal<PhysicalTable,?,?,?,?> createTable = Signals.createSignal(PhysicalTable.class, "protoType");
    public final Signal<LogicalTable,?,?,?,?> deleteTable = Signals.createSignal(LogicalTable.class, "toRemove");
    public final Signal<?,?,?,?,?> preMove = Signals.createSignal();

    /**
     * When true, the tab component is a JScrollPane, so the section panel's grandparent (viewport,
     * then scroll pane) is what must be found or removed.
     */
    private boolean useScrollPane = false;

    /**
     * Mode given to panels created later by addTableGroup; setMode also pushes it to the panels
     * that already exist.
     */
    private GTLMode state;
    /**
     * Kept sorted by SectionPanelComparator; a panel's index here is the index its tab was
     * inserted at.
     */
    private List<SectionEditorPanel> sectionPanels = new ArrayList<SectionEditorPanel>();
    private JTabbedPane tabs;
    /**
     * Assigned only when a section tab is refreshed, so it is null until then, and it keeps the
     * last section shown while the Unallocated tab is selected.
     */
    private SectionEditorPanel currentSectionPanel;
    /**
     * May be null, in which case no Unallocated tab is added.
     */
    private final UnallocatedTableAccountSelection unallocatedSection;
    private GTL gtl;
    /**
     * Stored so that panels added later get the same permission.
     */
    private boolean allowsTableNameChange = false;
    private boolean includeInactiveSections = false;

    public RestaurantDisplayPanel(final boolean useScrollPanes,
                                  final UnallocatedTableAccountSelection unallocatedSelector,
                                  boolean includeInactiveSections,
                                  GTL gtl) {
        super();
        this.gtl = gtl;

        this.unallocatedSection = unallocatedSelector;

        useScrollPane = useScrollPanes;

        setLayout(new BorderLayout());
        state = GTLMode.Select;

        tabs = new JTabbedPane(JTabbedPane.BOTTOM);
        tabs.setName("Table Sections");

        OrderMateTheme.setupTabbedPane(tabs);
        tabs.setFont(OrderMateTheme.getLargeFont());

        this.includeInactiveSections = includeInactiveSections;

        // getSections reads includeInactiveSections, so that field must be assigned first.
        List<TableGroup> allTableGroups = getSections();

        //Make sure have at least one section.
        if (allTableGroups.size() == 0) {
            // A saved default section ensures that at least one section tab exists;
            // refreshSections does the same when it reloads.
            TableGroup tableGroup = new TableGroup("DefaultSection");
            tableGroup.save();
            allTableGroups.add(tableGroup);
        }

        // The Unallocated tab is added before any section tab.
        if (unallocatedSection != null) {
            tabs.add("Unallocated", unallocatedSection);
        }

        for (Iterator i = allTableGroups.iterator(); i.hasNext(); ) {
            TableGroup tableGroup = (TableGroup) i.next();
            addTableGroup(tableGroup);
        }

        // The listener is attached only after all tabs exist, so the selections made by
        // addTableGroup during construction don't run stateChanged; the selection of index 0 that
        // follows does.
        tabs.addChangeListener(this);

        //make the first panel be our default panel
        // we will also store a ref for this panel.
        setCurrentTableGroup(0);

        add(tabs, BorderLayout.CENTER);
    }

    /**
     * Renames the currently Selected tab
     *
     * @param newName String
     */
    public void renameCurrentTab(String newName) {
        // refreshCurrentSection resets the selected tab's title to its group name, so this title
        // lasts only until the next refresh unless the group itself is renamed.
        tabs.setTitleAt(tabs.getSelectedIndex(), newName);
    }

    /**
     * @see javax.swing.event.ChangeListener#stateChanged(ChangeEvent)
     */
    @Override
    public void stateChanged(ChangeEvent e) {

        // Runs on every selection change made while the listener is attached, including those made
        // by addTableGroup, setCurrentTableGroup and showUnallocatedTableSection.
        refreshCurrentSection();

        if (currentSectionPanel != null) {
            // With the Unallocated tab selected, currentSectionPanel still holds the last section
            // panel, and that panel is what gets emitted.
            tableGroupSelected.emit(currentSectionPanel);
            currentSectionPanel.repaint();
        }
    }

    private SectionEditorPanel findSectionPanel(Component currentComponent) {
        SectionEditorPanel retval;

        // In scroll-pane mode the section panel is the viewport's view.
        if (currentComponent instanceof JScrollPane) {
            JScrollPane scroller = (JScrollPane) currentComponent;
            retval = (SectionEditorPanel) scroller.getViewport().getView();
        }
        else if (currentComponent instanceof SectionEditorPanel) {
            retval = (SectionEditorPanel) currentComponent;
        }
        else {
            // Any other component, such as the Unallocated tab or null, gives null; the exception
            // is only built to carry a stack trace into the log and is not thrown.
            retval = null;
            String componentClass = (currentComponent != null) ? currentComponent.getClass().getName() : "[null]";
            ZenneRex.LOG.error("Unrecognised component in RestaurantDisplayPanel!",
                    new IllegalStateException("Component type " + componentClass + "not recognised."));
        }

        return retval;
    }

    public void refresh() {
        // The tabs are rebuilt first, so the current-section refresh works on the tabs now shown.
        refreshSections();
        refreshCurrentSection();
    }

    /**
     * Refreshes current section only if it is unallocated
     */
    public void refreshUnallocatedSection() {
        // Does nothing unless the Unallocated tab is the selected one.
        if (unallocatedSection != null && tabs.getSelectedComponent().equals(unallocatedSection)) {
            unallocatedSection.refresh();
        }
    }

    private void refreshSections() {
        //First get a list of sections
        List<TableGroup> activeSections = getSections();
        // Sorting both lists by TableGroup's natural order lines them up for comparison;
        // getDisplayingSections builds a new list, so sorting it leaves sectionPanels unchanged.
        Collections.sort(activeSections);

        //Next get a list of the sections that have been loaded already
        //and check they are the same.
        List<TableGroup> displayingSections = getDisplayingSections();
        Collections.sort(displayingSections);

        // Only the count and the sequence at each position are compared, and the loop stops at the
        // first mismatch. For example, active sequences [1, 2, 3] against shown [1, 3, 5] have the
        // same size, but at i = 1 they give 2 != 3, so all tabs are reloaded. A section whose name
        // changes but whose sequence doesn't is not reloaded here.
        boolean reloadSections = activeSections.size() != displayingSections.size();

        for (int i = 0; i < activeSections.size() && !reloadSections; i++) {
            TableGroup activeSection = activeSections.get(i);
            TableGroup displayedSection = displayingSections.get(i);
            if (activeSection.getSequence() != displayedSection.getSequence()) {
                ZenneRex.LOG.info("Reloading sections as sequences vary at :" + i + " for: " + activeSection + " and " + displayedSection);
                reloadSections = true;
            }
        }

        //If required, clear and reload all sections.
        if (reloadSections) {

            //Make sure have at least one section.
            if (activeSections.size() == 0) {
                TableGroup tableGroup = new TableGroup("DefaultSection");
                tableGroup.save();
                activeSections.add(tableGroup);
            }

            //Clean up the tabs. Note turn off the change listener.
            tabs.removeChangeListener(this);
            // The listener is off while tabs are removed, so stateChanged doesn't run against a
            // pane that is being emptied; the Unallocated tab stays in place.
            for (Component comp: sectionPanels) {
                tabs.remove(useScrollPane ? comp.getParent().getParent() : comp);
            }
            sectionPanels.clear();

            //Reload the current sections.
            tabs.addChangeListener(this);
            // The listener is back on, so each addTableGroup selects its new tab, runs
            // stateChanged and emits tableGroupSelected; the last group added ends up selected.
            for (TableGroup tableGroup: activeSections) {
                addTableGroup(tableGroup);
            }
        }
    }

    private List<TableGroup> getSections() {

        //Get all sections
        if (includeInactiveSections) {
            // Returns every group from the query; the other branch returns only the groups active
            // for the login's event context.
            return TableGroupQueries.getTableGroups();
        }

        //Get the list of active sections.
        return TableGroup.getActiveTableGroups(LoginManager.getEventContext());
    }

    private void refreshCurrentSection() {
        Component selectedComponent = tabs.getSelectedComponent();
        // When unallocatedSection is null, equals(null) is false and the section branch runs.
        if (selectedComponent != null && selectedComponent.equals(unallocatedSection)) {
            //If unallocated table tab is selected just refresh it
            unallocatedSection.refresh();
        }
        else {
            //Refresh the state of the table group being shown.
            currentSectionPanel = findSectionPanel(tabs.getSelectedComponent());
            TableGroup tableGroup = currentSectionPanel.getTableGroup();
            // The group's data is reloaded only when it reports that a reload is needed, while
            // reservations and panel state are refreshed on every call.
            if (tableGroup.isReloadRequired()) {
                currentSectionPanel.refreshTableGroup();
            }
            currentSectionPanel.refreshReservations();

            //Re-apply the current state of the panel.
            currentSectionPanel.resetState();
            int selIndex = tabs.getSelectedIndex();
            // The title is rewritten from the group name, so a renamed group shows its new name on
            // the next refresh.
            tabs.setTitleAt(selIndex, currentSectionPanel.getTableGroup().getName());
        }
    }

    private List<TableGroup> getDisplayingSections() {
        // A new list in sorted panel order, one group per panel.
        List<TableGroup> sections = new ArrayList<TableGroup>();
        for (SectionEditorPanel panel : sectionPanels) {
            sections.add(panel.getTableGroup());
        }
        return sections;
    }

    public int getNumSections() {
        return sectionPanels.size();
    }

    public GTLMode getMode() {
        return state;
    }

    public void setGridEnabled(boolean b) {
        // Applies only to panels present now; panels added later, including those rebuilt by
        // refreshSections, don't receive this setting.
        for (int i = 0; i < sectionPanels.size(); i++) {
            SectionEditorPanel panel = sectionPanels.get(i);
            panel.setGridEnabled(b);
        }
    }

    public void setProtoTypeTable(PhysicalTable table) {
        // Like the grid setting, the prototype is not stored, so panels added later don't get it.
        for (int i = 0; i < sectionPanels.size(); i++) {
            SectionEditorPanel panel = sectionPanels.get(i);
            panel.setProtoTypeNewTable(table);
        }
    }

    public void setMode(GTLMode mode) {
        // Stored so that panels created later start in this mode.
        this.state = mode;
        for (int i = 0; i < sectionPanels.size(); i++) {
            SectionEditorPanel panel = sectionPanels.get(i);
            panel.setGtlMode(mode);
        }
    }

    public boolean isTableNameChangeAllowed() {
        return allowsTableNameChange;
    }

    public void setTableNameChangeAllowed(boolean b) {
        allowsTableNameChange = b;
        for (int i = 0; i < sectionPanels.size(); i++) {
            SectionEditorPanel panel = sectionPanels.get(i);
            panel.setTableNameChangeAllowed(b);
        }
    }

    //people only connect to restaurant display
    //if a table is created/removed we need to let
    //people know so we can update their displays.
    void gotCreateTable(PhysicalTable protoType) {
        createTable.emit(protoType);
    }

    void gotDeleteTable(LogicalTable toDelete) {
        deleteTable.emit(toDelete);
    }

    public void addTableGroup(TableGroup tableGroup) {
        // The new panel starts in the current mode and uses this pane's GTL.
        SectionEditorPanel newPanel = new SectionEditorPanel(tableGroup, state, gtl);

        // Handlers are named by strings matching gotTableGroupUnlocked and gotTable, so renaming
        // those methods means updating these strings too.
        newPanel.unlockPressed.connect(this,"gotTableGroupUnlocked");
        newPanel.tableSelected.connect(this,"gotTable");

        //if a section editor panel creates a
        //table or deletes a table we need to
        //update the restaurant display layout
        //to ensure all panels know about this
        //new/removed table.
        newPanel.createTable.connect(this,"gotCreateTable");
        newPanel.deleteTable.connect(this,"gotDeleteTable");

        // These panel signals are chained straight to this panel's signals of the same name, with
        // no handler in between.
        newPanel.tableJoined.connect(tableJoined);
        newPanel.tableSplit.connect(tableSplit);
        newPanel.tableMoved.connect(tableMoved);
        newPanel.preMove.connect(preMove);
        
        newPanel.setTableNameChangeAllowed(allowsTableNameChange);
        // After the add the list is re-sorted, and the new panel's index in it is the tab index
        // used below. For example, with panels of sequence 1 and 5, a new group of sequence 3
        // sorts to index 1 and is inserted at tab index 1.
        sectionPanels.add(newPanel);

        //sort the panels
        Collections.sort(sectionPanels, SectionPanelComparator.instance);

        JComponent addedComponent = null;

        if (useScrollPane) {
            JScrollPane scroller = new JScrollPane(newPanel);
            OrderMateTheme.setupScrollPane(scroller);
            addedComponent = scroller;
        }
        else {
            addedComponent = newPanel;
        }

        tabs.insertTab(tableGroup.getName(), null, addedComponent, null, sectionPanels.indexOf(newPanel));
        // Selecting the new tab runs stateChanged only if the listener is attached.
        tabs.setSelectedComponent(addedComponent);

        revalidate();
    }

    public void removeCurrentTableGroup() {
        // Assigning SectionEditorPanel to SectionDisplayPanel means it is a subtype. This removes
        // the held current panel, not necessarily the selected tab: with Unallocated selected, the
        // last section shown is the one removed.
        SectionDisplayPanel currentSecPanel = getCurrentSectionPanel();
        Component currentTab = (useScrollPane && currentSecPanel != null)
                ? currentSecPanel.getParent().getParent() : currentSecPanel;

        // The panel held as current is removed from the list, and its tab is removed from
        // the pane.
        sectionPanels.remove(currentSecPanel);
        tabs.remove(currentTab);

        //make sure the first panel is selected
        setCurrentTableGroup(0);

        revalidate();
    }

    void gotTable(LogicalTable selectedTable) {
        tableSelected.emit(selectedTable);
    }

    /**
     * Set the current viewing panel
     */
    public void setCurrentTableGroup(final int which) {
        // setSelectedIndex fires stateChanged only when the index changes, so the explicit refresh
        // still runs when that tab was already selected; when the index does change, the section
        // is refreshed twice.
        tabs.setSelectedIndex(which);
        refreshCurrentSection();


    }

    public void setCurrentTableGroup(TableGroup tableGroup) {
        // The panel index i is used as the tab index. With no break, the last equal group wins,
        // and a group not found changes nothing.
        for (int i = 0; i < sectionPanels.size(); i++) {
            SectionEditorPanel sectionPanel = sectionPanels.get(i);
            if (sectionPanel.getTableGroup().equals(tableGroup)) {
                setCurrentTableGroup(i);
            }
        }
    }

    void gotTableGroupUnlocked() {
        OrderMateTheme.setTabColour(tabs, tabs.getSelectedIndex(), null);
        // Emitted after the selected tab's colour is set with null.
        tableGroupUnlocked.emit();
    }

    /**
     * Get the current viewing section panel
     */
    public SectionEditorPanel getCurrentSectionPanel() {
        return currentSectionPanel;
    }

    public TableGroup getCurrentTableGroup() {
        // Null until a section tab has been refreshed.
        if (currentSectionPanel != null) {
            return currentSectionPanel.getTableGroup();
        }
        else {
            return null;
        }
    }

    /**
     * This method ensures that section unlocking can be
     * toggled from the editor panels
     */
    public void setAllowTableSectionUnlocking(final boolean allowIt) {
        for (Iterator sectionIt = sectionPanels.iterator(); sectionIt.hasNext(); ) {
            SectionEditorPanel panel = (SectionEditorPanel) sectionIt.next();
            panel.setAllowUnlockSection(allowIt);
        }
    }

    public boolean isInterfaceLocked() {
        // False when there is no current panel; only the current panel's lock is checked.
        return getCurrentSectionPanel() != null && getCurrentSectionPanel().isInterfaceLocked();
    }

    public void setInterfaceLocked(boolean locked, String dialogText, String unlockButtonText) {
        if (getCurrentSectionPanel() != null) {
            // Only the current panel is locked or unlocked; other sections keep their own state.
            getCurrentSectionPanel().setInterfaceLocked(locked, dialogText, unlockButtonText);
        }
    }

    public void setInterfaceLocked(boolean locked) {
        if (getCurrentSectionPanel() != null) {
            getCurrentSectionPanel().setInterfaceLocked(locked);
        }
    }

    public List<TableGroup> getTableGroups() {
        // Returned in sorted panel order, sequence first.
        List<TableGroup> tableGroups = new ArrayList<TableGroup>();
        for (SectionDisplayPanel panel : sectionPanels) {
            tableGroups.add(panel.getTableGroup());
        }
        return tableGroups;
    }

    /**
     * Orders by table-group sequence ascending and breaks ties with getID().compareTo, so two
     * panels with sequence 2 are ordered by ID, while sequences 1 and 4 give -1. It is a raw
     * Comparator, so a non-SectionEditorPanel element throws ClassCastException.
     */
    private static class SectionPanelComparator implements Comparator {

        public final static Comparator instance = new SectionPanelComparator();

        @Override
        public int compare(Object o1, Object o2) {
            SectionEditorPanel panel1 = (SectionEditorPanel) o1;
            SectionEditorPanel panel2 = (SectionEditorPanel) o2;

            if (panel1.getTableGroup().getSequence() == panel2.getTableGroup().getSequence()) {
                return panel1.getTableGroup().getID().compareTo(panel2.getTableGroup().getID());
            }
            else if (panel1.getTableGroup().getSequence() < panel2.getTableGroup().getSequence()) {
                return -1;
            }
            else {
                return 1;
            }
        }
    }


    public boolean isGridEnabled() {
        // True if any panel shows its grid; false when there are no panels.
        for (Iterator it = sectionPanels.iterator(); it.hasNext(); ) {
            SectionDisplayPanel panel = (SectionDisplayPanel) it.next();
            if (panel.isGridEnabled()) {
                return true;
            }
        }
        return false;
    }

    public void showUnallocatedTableSection() {
        // Throws when the pane was built without an unallocated selector; selecting the tab runs
        // stateChanged, which refreshes it.
        if (unallocatedSection == null) {
            throw new IllegalStateException("Unallocated table section is not initialized");
        }
        tabs.setSelectedComponent(unallocatedSection);
    }

    public void terminalChanged() {
        // Forwarded to every section panel, not only the current one.
        for (SectionDisplayPanel sectionPanel : sectionPanels) {
            sectionPanel.terminalChanged();
        }
    }
}
