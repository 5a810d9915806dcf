/*
 * Shows a section chooser on the left and the tables of the chosen section on the right, and
 * signals which section and which table the user picks. Picking a section goes through
 * gotTableGroup into setCurrentTableGroup, which refills TablesPanel, marks the matching section
 * button, enables or disables the tables by the section's lock and emits tableGroupSelected.
 * Clicking a table row goes from LogicalTableGridRenderer through TablesPanel.gotTable to the
 * outer gotTable, which checks the lock again before emitting tableSelected. currentSection is the
 * shared state that refresh, start and the sort buttons all rebuild the table list from.
 */
package zennerex.gui.screens.selectaccount.table;

import au.com.ordermate.glazedlists.PropertyAccessorComparator;
import au.com.ordermate.glazedlists.SequentialComparator;
import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.propertyaccessor.ChainPropertyAccessor;
import au.com.ordermate.persistence.propertyaccessor.PropertyAccessor;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.TristateToggle;
import au.com.ordermate.util.image.IconLoader;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import ordermate.database.hardware.GTL;
import ordermate.database.misc.TradingDay;
import ordermate.database.queries.tables.TableGroupQueries;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.Customer;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.TableGroup;
import ordermate.database.users.User;
import ordermate.gui.DecoratorLocation;
import ordermate.gui.button.CustomButton;
import ordermate.gui.button.CustomButtonLabelGenerator;
import ordermate.gui.button.CustomToggleButton;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DataScrollPaneModel;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.scroll.renderer.DisplayableRenderer;

import zennerex.LoginManager;

/**
 * This class represents the panel that allows the user to select a table.
 * It is composed of 2 elements, one of which is a scroller that allows the user to select a
 * TableGroup and the second which is a list of all the tables within that TableGroup.
 */
public class ButtonTableSelectionPanel extends AbstractTableSelectionPanel{
    private static final int ACCOUNT_NUM_COLS = 1;
    private static final int ROWS = 10;

    private DataScrollPaneModel sectionsData;

    private TableGroup currentSection;
    private TablesPanel tablesPanel;

    private boolean includeInactiveSections;

    /**
     * When includeInactiveSections is true, the sections come from
     * TableGroupQueries.getTableGroups(); otherwise only the active groups of the login event
     * context are used.
     */
    public ButtonTableSelectionPanel(boolean includeInactiveSections){
        this.includeInactiveSections = includeInactiveSections;
        // Create the grid and set the layout (4 columns, 1 row, 15 gap)
        setLayout(new GraphPaperLayout(new Dimension(4, 1), 15, 15));

        // The handler is named by a string here and in the other connect calls, so renaming
        // gotTerminalChanged, gotTableGroup or gotTable must be matched in these calls.
        terminalChanged.connect(this, "gotTerminalChanged");

        List<TableGroup> sections = getSections();

        sectionsData = new DataScrollPaneModel(1,6);
        sectionsData.objectSelected.connect(this, "gotTableGroup");
        sectionsData.setItems(sections, true);
        CustomScrollPane sectionsScrollPane = new CustomScrollPane(sectionsData);
        sectionsScrollPane.setEmptyMessage("There are no sections");

        tablesPanel = new TablesPanel();
        // With two or more sections the 4-column grid gives column 0 to the section scroller and
        // columns 1 to 3 to the tables; with one section or none, no section scroller is added and
        // the tables span all four columns.
        if(sections.size() > 1)
        {
        // Add the sections panel to the layout grid
        add(new NameDecorator(sectionsScrollPane, "tableGroups"), new Rectangle(0, 0, 1, 1));
        add(new NameDecorator(tablesPanel, "tables"), new Rectangle(1, 0, 3, 1));
        }
        else
        {
            add(new NameDecorator(tablesPanel,"tables"), new Rectangle(0,0,4,1));
        }
        // Init the table panel with the first table group
        if(!sections.isEmpty())
        {
            // Only runs when at least one section exists, so currentSection stays null for an
            // empty section list.
            setCurrentTableGroup(sections.get(0));
        }
    }

    /*
     * The interface counts as locked while the tables panel is disabled.
     */
    @Override
    public boolean isInterfaceLocked()
    {
        // Reads the lock back from the enabled state of the tables panel, which setInterfaceLocked
        // and the section lock checks both write.
        return !tablesPanel.isEnabled();
    }

    /**
     * Locking disables only the tables panel, so the section scroller stays usable while locked.
     */
    @Override
    public void setInterfaceLocked(boolean locked)
    {
        // In this current implementation it doesnt lock the tableSectionList, only that on the right
        tablesPanel.setEnabled(!locked);
    }

    @Override
    public void setAllowInterfaceUnlocking(boolean allowIt)
    {
        // currently no implementation, we do not prevent unlocking this table selection panel
    }


    /**
     * The dialog and button texts are ignored; this only forwards the lock flag.
     */
    @Override
    public void setInterfaceLocked(boolean locked, String dialogText, String unlockButtonText)
    {
        setInterfaceLocked(locked);
    }

    

    @Override
    public GTL getGTL()
    {
        // This panel has no GTL context, so it always reports GTL.None.
        return GTL.None;
    }

    /**
     * The item list is fetched, changed and handed back with setItems so the model rebuilds its
     * buttons from the new list.
     */
    public void addTableGroup(TableGroup tableGroup)
    {
        List data = sectionsData.getItems();
        data.add(tableGroup);
        sectionsData.setItems(data, true);
    }

    public void removeTableGroup(TableGroup tableGroup)
    {
        List data = sectionsData.getItems();
        data.remove(tableGroup);
        sectionsData.setItems(data, true);
        // After the removal the first remaining section becomes current, which refills the tables
        // panel and emits tableGroupSelected.
        setCurrentTableGroup((TableGroup)sectionsData.getItems().get(0));
    }


    /**
     * Every section change passes through here: from the constructor, start, removeTableGroup and
     * gotTableGroup.
     */
    @Override
    public void setCurrentTableGroup(TableGroup newSection){
        currentSection = newSection;
        tablesPanel.setTableSection(newSection);
        // Skips the button selection when the section model has not been created.
        if(sectionsData!=null)
        {
            sectionsData.selectButton(newSection);
        }

        User loginUser = LoginManager.getInstance().getUser();
        // The tables stay clickable when the section is not locked, or when isLocked(loginUser)
        // returns true for the logged-in user; any other case disables them.
        tablesPanel.setEnabled(!newSection.isLocked() || newSection.isLocked(loginUser));

        tableGroupSelected.emit(newSection);
        repaint();
    }

    /**
     * This method starts up the tablemap as if it was freshly loaded
     */
    @Override
    public void start()
    {
        // This call makes the currentTableSection being selected
        setCurrentTableGroup(currentSection);
        // Also do a refresh to reload more current data (if existing)
        refresh();
    }

    @Override
    public TableGroup getCurrentTableGroup() {
        return currentSection;
    }

   /**
    * Runs when a section button is picked; the sync state is reloaded first so the lock check in
    * setCurrentTableGroup sees current data.
    */
   void gotTableGroup(Displayable selectedTableGroup)
   {
       TableGroup selTableGroup = (TableGroup)selectedTableGroup;
       selTableGroup.reloadSyncState();

       setCurrentTableGroup(selTableGroup);
   }

   /**
    * The lock is checked again at click time, because another user may have locked the section
    * after it was shown; the table is emitted only if the panel is still enabled.
    */
   void gotTable(Displayable selectedTable)
   {
       currentSection.reloadSyncState();

       User loginUser = LoginManager.getInstance().getUser();
       tablesPanel.setEnabled(!currentSection.isLocked() || currentSection.isLocked(loginUser));

       if(tablesPanel.isEnabled())
       {
           tableSelected.emit((LogicalTable)selectedTable);
       }
   }

    /**
     * Updates the button of the current table section by setting the current (possibly reloaded)
     * table section on it
     */
    public void replaceCurrentSectionButton() {
        
        // Each section button is wrapped in a NameDecorator, so the toggle button has to be
        // unwrapped before its data can be compared.
        List tableGroupButtons = sectionsData.getButtons();
        for (Iterator i = tableGroupButtons.iterator(); i.hasNext();) {
            NameDecorator nameDec = (NameDecorator) i.next();
            CustomToggleButton button = (CustomToggleButton) nameDec.getDecorateComponent();
            // The match uses equals, so the button holding the old section object gets the
            // instance that refresh may have swapped in from PersistenceManager.preload.
            if(button.getData().equals(currentSection)) {
                button.setData(currentSection);
                break;
            }
        }
    }

    /** 
     * This reloads the current table section and it's tables 
     */
    public void refresh()
    {
        // The section is preloaded again only when it reports that a reload is required; otherwise
        // the object already held is reused.
        if(currentSection.isReloadRequired()){
            currentSection = (TableGroup) PersistenceManager.preload(currentSection);
        }
        // Rebuilding the table list here also applies the current sort, since the list is refilled
        // through the comparator-backed SortedList.
        tablesPanel.setTableSection(currentSection);
        replaceCurrentSectionButton();
        
        revalidate();
        repaint();
    }


    public List getTableGroups()
    {
        return sectionsData.getItems();
    }

    /**
     * Supplies the section list that the constructor shows.
     */
    private List<TableGroup> getSections()
    {
        if(includeInactiveSections){
            return TableGroupQueries.getTableGroups();
        }
        return TableGroup.getActiveTableGroups(LoginManager.getEventContext());
    }

    /**
     * Connected to terminalChanged in the constructor; a terminal change has no effect here.
     */
    public void gotTerminalChanged()
    {
    }

    /**
     * Container class for all tables within a table group
     */
    class TablesPanel extends JPanel implements ActionListener {
        /**
         * Holds the sort header, four sort buttons and a clear button above a scrolling list of
         * the tables in the current section.
         */
        private JPanel sortHolder;
        private SortButton sortName, sortCreation, sortTotal, sortCustomer;
        private JButton clearSort;
        /**
         * basicList holds the shown tables, and sortedList is a sorted view over it that the
         * scroll pane displays.
         */
        private EventList<LogicalTable> basicList = new BasicEventList();
        private SortedList<LogicalTable> sortedList = new SortedList<LogicalTable>(basicList);

        private RendererScrollPaneModel tablesData;
        private CustomScrollPane tableScrollPane;
        /**
         * Collects the comparators of the active sort buttons; an empty comparator leaves the
         * table order unchanged.
         */
        private SequentialComparator<? super LogicalTable> tableComparator;

        TablesPanel() {
            super(new BorderLayout());
            tableComparator = new SequentialComparator<LogicalTable>();
            // The comparator object is created once and kept, so later add, remove and clear calls
            // change the order without replacing it.
            sortedList.setComparator(tableComparator);

            init();
        }

        private void init(){
            createSorter();
            add(sortHolder, BorderLayout.NORTH);
            DisplayableRenderer tableRenderer = new LogicalTableGridRenderer();
            tableRenderer.selected.connect(this,"gotTable");
            // ROWS sets ten table rows for the scroll pane.
            tablesData = new RendererScrollPaneModel((Renderer) tableRenderer, 1, ROWS);
            tableScrollPane = new CustomScrollPane(tablesData);
            tableScrollPane.setEmptyMessage("There are no tables in this section");
            tableScrollPane.setDecorationLocation(DecoratorLocation.East);
            add(tableScrollPane, BorderLayout.CENTER);
        }

        /**
         * Forwards clicks from the row renderer to the outer panel, where the lock check and the
         * tableSelected signal happen.
         */
        void gotTable(Displayable table){
            ButtonTableSelectionPanel.this.gotTable(table);
        }

        private void createSorter(){
            sortHolder = new JPanel(new BorderLayout());
            // The header grid is 5 columns wide, like LogicalTableGrid, with Table Name spanning
            // two, so each sort button lines up over the column it sorts.
            JPanel headerPanel = new JPanel(new GraphPaperLayout(5,1));
            sortName = new SortButton("Table Name", new PropertyAccessorComparator(LogicalTable.Properties.LABEL));
            sortName.addActionListener(this);
            // Seated, Customer and Total sort by a property reached through the table's account,
            // chaining the accessors from the table to the account value.
            sortCreation = new SortButton("Seated", new PropertyAccessorComparator
                    (new ChainPropertyAccessor(new PropertyAccessor[]{LogicalTable.Properties.ACCOUNT, Account.Properties.CREATION_DATE_TIME})));
            sortCreation.addActionListener(this);
            sortCustomer = new SortButton("Customer", new PropertyAccessorComparator(
                    new ChainPropertyAccessor(new PropertyAccessor[]{LogicalTable.Properties.ACCOUNT, Account.Properties.CUSTOMER, Customer.Properties.NAME_AND_TITLE})));
            sortCustomer.addActionListener(this);
            sortTotal = new SortButton("Total", new PropertyAccessorComparator(
                    new ChainPropertyAccessor(new PropertyAccessor[]{LogicalTable.Properties.ACCOUNT, Account.Properties.SAVED_TOTAL})));
            sortTotal.addActionListener(this);
            clearSort = new JButton(IconLoader.get("/zennerex/images/clearSmall.png"));
            clearSort.addActionListener(this);
            clearSort.setPreferredSize(new Dimension(40, 40));


            headerPanel.add(sortName, new Rectangle(0, 0, 2, 1));
            headerPanel.add(sortCreation, new Rectangle(2, 0, 1, 1));
            headerPanel.add(sortCustomer, new Rectangle(3, 0, 1, 1));
            headerPanel.add(sortTotal, new Rectangle(4, 0, 1, 1));
            sortHolder.add(headerPanel, BorderLayout.CENTER);
            sortHolder.add(clearSort, BorderLayout.EAST);

        }
        /**
         * Only tables whose canOrderTo() returns true are shown. The list is cleared and refilled,
         * so the sorted view and the scroll pane always match the given section.
         */
        public void setTableSection(TableGroup newSection)
        {
            basicList.clear();

            List<LogicalTable> tables = new ArrayList<LogicalTable>();

            for (LogicalTable table : newSection.getTables()) {
                if (table.canOrderTo()) {
                    tables.add(table);
                }
            }
            basicList.addAll(tables);
            // The sorted view is handed over each time instead of the raw list, so the shown order
            // follows the active comparators.
            tablesData.setObjects(sortedList);
        }

        @Override
        public void setEnabled(boolean value) 
        {
            // The scroll pane is disabled as well, because disabling the panel does not pass down
            // to its children.
            tableScrollPane.setEnabled(value);
            super.setEnabled(value);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Each press moves the button through its three toggle states. With state TRUE the
            // comparator is set with negate(false) and added, with FALSE it is set with
            // negate(true) and added, and with null it is removed.
            if(e.getSource() instanceof SortButton){
                SortButton sort = (SortButton)e.getSource();
                sort.toggle();
                if(sort.toggle.getState()!= null){
                    sort.comparator.negate(!sort.toggle.getState());
                    tableComparator.addComparator(sort.comparator);
                }
                else{
                    tableComparator.removeComparator(sort.comparator);
                }
                // This calls the outer refresh, which refills the table list so the new comparator
                // takes effect.
                refresh();
            }
            else if(clearSort == e.getSource()){
                // Clearing drops all comparators and resets every button to the null state, which
                // also removes their arrow icons.
                tableComparator.clear();
                sortName.toggle.setState(null);
                sortCustomer.toggle.setState(null);
                sortCreation.toggle.setState(null);
                sortTotal.toggle.setState(null);
                refresh();
            }
        }
    }

    /**
     * Pairs a header button with its comparator and a three-state toggle that chooses the sort
     * direction or no sort.
     */
    class SortButton extends JButton{
        private TristateToggle toggle;
        private PropertyAccessorComparator comparator;
        public SortButton(String label, PropertyAccessorComparator comp){
            super(label);
            comparator = comp;
            toggle = new TristateToggle();
        }

        @Override
        public Icon getIcon() {
            // getIcon can be called while the JButton constructor runs, before toggle is assigned,
            // so a null toggle means no icon.
            if(toggle!= null){
                if(Boolean.TRUE.equals(toggle.getState()))
                return IconLoader.get("/zennerex/images/uparrow.png");
                if(Boolean.FALSE.equals(toggle.getState()))
                return IconLoader.get("/zennerex/images/downarrow.png");
            }
            return null;
        }


        void toggle(){
            toggle.toggleState();
        }

    }

    /**
     * Each row component holds a button, and this renderer listens to that button, so a row click
     * reaches its selected signal.
     */
    class LogicalTableGridRenderer extends DisplayableRenderer{

        @Override
        public Component createComponent() {
            LogicalTableGrid holder = new LogicalTableGrid();
            holder.button.setHorizontalAlignment(SwingConstants.LEFT);
            holder.button.setBorder(new EmptyBorder(5, 20, 5, 5));
            holder.button.addActionListener(this);
            return holder;
        }

        @Override
        public void setupComponent(Component component, Object object, int index) {
            ((LogicalTableGrid)component).setTable((LogicalTable)object);
        }
    }

    /**
     * Shows one table row: a two-column button with the table label, then the seated time, the
     * customer and the total, matching the sort header.
     */
    class LogicalTableGrid extends JPanel{
        private LogicalTableGenerator generator;
        private CustomButton button;
        private JLabel createdLabel, totalLabel, customerLabel;
        LogicalTableGrid(){
            super(new GraphPaperLayout(5,1));
            generator = new LogicalTableGenerator();
            add(button = new CustomButton(null, generator), new Rectangle(0, 0, 2, 1));
            add(createdLabel = new JLabel(), new Rectangle(2, 0, 1, 1));
            add(customerLabel = new JLabel(), new Rectangle(3, 0, 1, 1));
            add(totalLabel = new JLabel(), new Rectangle(4, 0, 1, 1));
            createdLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            customerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            totalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }

        /**
         * Row components are reused for different tables, so all three labels are cleared first
         * and stay blank for a table without an account.
         */
        void setTable(LogicalTable table){
            button.setData(table);
            totalLabel.setText("");
            customerLabel.setText("");
            createdLabel.setText("");
            if(table != null && table.hasAccount()){
                if(table.getAccount() != null){
                    TableAccount account = table.getAccount();
                    // A table seated on the current trading day shows only the time, for example
                    // Pax 4 and the seating time; an older account shows its date instead.
                    if(account.getTradingDay().equals(TradingDay.getCurrentTradingDay())){
                        createdLabel.setText("Pax "+account.getNumPatrons()+", "+DateTimeUtils.getSimpleTimeFormat().format(account.getCreationDateTime()));
                    }
                    else{
                        createdLabel.setText("Pax "+account.getNumPatrons()+", "+DateTimeUtils.formatDateForDisplay(account.getCreationDateTime()));
                    }
                    if(account.hasCustomer()){
                        customerLabel.setText(account.getCustomer().toString());
                    }
                    else{
                        customerLabel.setText("-");
                    }
                    totalLabel.setText(account.getTotal().toString());
                }
                else{
                    // When hasAccount is true but there is no table account, the row sums the bar
                    // tabs: the count goes under customer, the first tab's date under seated, and
                    // the total is added up starting from zero dollars.
                    List<BarTabAccount> tabs = table.getBarTabs();
                    customerLabel.setText("Bartabs: "+tabs.size());
                    createdLabel.setText(DateTimeUtils.formatDateForDisplay(tabs.get(0).getCreationDateTime()));
                    Price total = Price.ZERO_DOLLAR;
                    for(BarTabAccount account : tabs){
                        total = total.add(account.getTotal());
                    }
                    totalLabel.setText(total.toString());
                }
            }
        }
    }

    /**
     * Builds the HTML label of a table button, for example a table labelled T12 gives
     * <html><b>T12</b></html>.
     */
    class LogicalTableGenerator implements CustomButtonLabelGenerator<LogicalTable>{

        @Override
        public String getLabelText(LogicalTable table) {
            StringBuilder SB = new StringBuilder("<html><b>").append(table.getLabel()).append("</b>");
            // A locked table with an account gets a second line in a smaller font naming the user
            // who holds the lock.
            if(table.hasAccount() && table.isLocked()){

                // hard coded colour
                HtmlUtils.startFontTag("#2C3539", 2, SB);
                SB.append("<br>Locked by ").append(table.getUser().toString());
                HtmlUtils.endFontTag(SB);

            }
            SB.append("</html>");
            return SB.toString();
        }
    }
}
