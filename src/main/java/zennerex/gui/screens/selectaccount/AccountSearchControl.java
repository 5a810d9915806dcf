/*
 * Builds the account search panel and keeps an AccountSearcher in step with it. The constructor
 * makes the searcher for the given account types and lays a date-range field and an account-type
 * field into a grid, with Clear Filters and Print buttons below; the fields and the Clear Filters
 * button share one RefreshAction. refresh() pushes each enabled field's filter into the searcher,
 * and getObjectList() then runs the search. The sort drawer from constructSortButton and the
 * ascending check box both feed sortBy, which reads the drawer, so constructSortButton must run
 * before sortBy is called. resetSearch puts the fields, the ordering and the type options back to
 * their starting state.
 */
package zennerex.gui.screens.selectaccount;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.gui.actions.BasicAction;
import au.com.ordermate.guicore.Refreshable;
import au.com.ordermate.oquery.search.PropertySearcher;
import au.com.ordermate.persistence.PropertiedObject;
import au.com.ordermate.search.control.RefreshAction;
import au.com.ordermate.search.control.SearchControl;
import au.com.ordermate.search.searchfield.java.SearchGuiField;
import au.com.ordermate.util.image.IconLoader;

import ca.odell.glazedlists.GlazedLists;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.Customer;
import ordermate.database.searchers.sales.AccountSearcher;
import ordermate.futureorder.FutureOrderManager;
import ordermate.futureorder.FutureOrderQueries;
import ordermate.gui.DisplayableObjectWrapper;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.AbstractScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.guikit.NavBar;
import zennerex.guikit.components.DrawerToggleButton;
import zennerex.guikit.components.SelectableToggleDrawerPanel;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.OnePressPopupWindow;
import zennerex.guikit.dialogs.ProgressDialog;
import zennerex.guikit.search.searchfield.ZennerexDateRangePanel;
import zennerex.guikit.search.searchfield.ZennerexDateRangeSearchField;
import zennerex.guikit.search.searchfield.ZennerexMultiSelectToggleButtonDialogSearchField;

public class AccountSearchControl implements SearchControl<Account> {

    /**
     * Assigned inside constructSearcher, which both sets this field and returns it.
     */
    private AccountSearcher searcher;
    private RefreshAction refresh;

    private JPanel searchPanel;
    private JPanel mainSearchPanel;
    private JPanel footerSearchPanel;

    /**
     * Every field added through addSearchGuiField, in order; refresh and resetSearch walk this
     * list.
     */
    private List<SearchGuiField> allFields;
    /**
     * Fixed at construction; used for the type-field options, the due-date flag query, and
     * restoring the searcher's type options on reset.
     */
    private List<AccountType> accountTypes;

    private ZennerexDateRangeSearchField dateField;

    private JButton clearFilters;
    private JButton printButton;
    private SelectableToggleDrawerPanel sortDrawer;
    /**
     * Shown at the bottom of the sort drawer; it starts selected, so ordering starts ascending.
     */
    private final JCheckBox ascendingCheck;

    public AccountSearchControl(Refreshable parentPanel, AccountType... types) {
        accountTypes = Arrays.asList(types);
        // The types must be stored first because constructSearcher reads them through getTypes.
        searcher = constructSearcher();
        refresh = new RefreshAction(parentPanel);
        searchPanel = new JPanel(new BorderLayout());
        searchPanel.setBorder(new TitledBorder("Search Fields"));
        // Grid one cell wide and six tall with 3-pixel gaps; the date field takes rows 0 to 2 and
        // the type field row 3.
        mainSearchPanel = new JPanel(new GraphPaperLayout(new Dimension(1, 6), 3, 3));
        footerSearchPanel = new JPanel();
        footerSearchPanel.setLayout(new BoxLayout(footerSearchPanel, BoxLayout.X_AXIS));
        searchPanel.add(mainSearchPanel, BorderLayout.CENTER);
        searchPanel.add(footerSearchPanel, BorderLayout.SOUTH);
        allFields = new ArrayList<SearchGuiField>();
        // The date field must exist before setupSearchComponents, which gives it a flag strategy;
        // both calendars start at the current time.
        dateField = new ZennerexDateRangeSearchField("Date Range:",searcher.getDateDueRangeSearch(),Calendar.getInstance().getTime(),refresh,new ZennerexDateRangePanel(Calendar.getInstance(),Calendar.getInstance(),"Start Date:","End Date:",refresh));

        ascendingCheck = new JCheckBox("Ascending?");
        OrderMateTheme.setupTransparentButton(ascendingCheck);
        ascendingCheck.setName("ascendingCheck");
        ascendingCheck.setIcon(IconLoader.get("/zennerex/images/cancel32.png"));
        ascendingCheck.setSelectedIcon(IconLoader.get("/zennerex/images/ok32.png"));
        ascendingCheck.setSelected(true);
        // A click writes the direction straight to the searcher, then sortBy re-applies the
        // ordering and refreshes.
        ascendingCheck.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                searcher.setOrderAscending(ascendingCheck.isSelected());
                sortBy();
            }
        });
        // Called last because it adds to the panels and date field built above.
        setupSearchComponents(searcher, refresh);
    }


    public ZennerexDateRangeSearchField getDateField() {
        return dateField;
    }

    protected List<AccountType> getTypes() {
        return accountTypes;
    }
    /**
     * Runs from the constructor, so an override sees the account types but no panels yet; the type
     * filter is limited to the given types.
     */
    protected AccountSearcher constructSearcher() {
        searcher = new AccountSearcher();
        searcher.setAccountOpen(true);
        searcher.getAccountTypeListSearch().setSearchOptions(getTypes());
        return searcher;
    }

    /**
     * Gets the searcher and refresh action as arguments so an override can lay out its own fields;
     * each rectangle is a grid cell as x, y, width, height.
     */
    protected void setupSearchComponents(AccountSearcher searcher, RefreshAction refresh) {
        // Gives the date panel a query over accounts of these types that have a due date, read
        // through the DATE_DUE property.
        ZennerexDateRangePanel.QueryTypeWithDatePropertyFlagStrategy<Account> flagStrategy =
                new ZennerexDateRangePanel.QueryTypeWithDatePropertyFlagStrategy<Account>(Account.class, Account.Properties.DATE_DUE, FutureOrderQueries.getAllAccountsWithADueDateQuery(getTypes()));
        dateField.getDateRangePanel().setFlagStrategy(flagStrategy);
        dateField.useFixedDates();
        ZennerexMultiSelectToggleButtonDialogSearchField accountTypeField = new ZennerexMultiSelectToggleButtonDialogSearchField("Account Type:", searcher.getAccountTypeListSearch(), GlazedLists.eventList(getTypes()), refresh);

        addSearchGuiField(dateField, new Rectangle(0, 0, 1, 3));
        addSearchGuiField(accountTypeField, new Rectangle(0, 3, 1, 1));
        clearFilters = setupClearButton(refresh);
        printButton = setupPrintButton(searcher);
        addToFooterPanel(clearFilters);
        addToFooterPanel(printButton);
    }

    /**
     * Registers the field for refresh and reset, and places its component in the grid at the given
     * cell rectangle.
     */
    protected void addSearchGuiField(SearchGuiField guiField, Rectangle position) {
        allFields.add(guiField);
        mainSearchPanel.add(guiField.getGuiComponent(), position);
    }

    protected void addToFooterPanel(JComponent toAdd) {
        footerSearchPanel.add(toAdd);
    }


    /**
     * Runs with whatever filters the searcher holds; without a prior refresh those are the filters
     * from earlier calls.
     */
    public List<Account> getObjectList() {
        return getSearcher().search();
    }

    /**
     * Adds the search property of each enabled field to the searcher; disabled fields add nothing.
     * The lock is the field list itself, so it only excludes code that synchronizes on that same
     * list.
     */
    public void refresh() {
        synchronized (allFields) {
            for (Object element : allFields) {
                SearchGuiField searchField = (SearchGuiField) element;
                if (searchField instanceof ZennerexDateRangeSearchField) {
                    searchField.getSearchProperty();
                }
                if (searchField.getGuiComponent().isEnabled())
                    getSearcher().addSearchFilter(searchField.getSearchProperty());
            }
        }
    }

    /**
     * The searcher is inactive while fields and filter values are cleared, then reactivated before
     * updateSearcher applies subclass defaults and one refresh runs. The check box and searcher
     * direction are both reset, since setSelected does not fire the check box's action listener.
     */
    public void resetSearch() {
        searcher.setActive(false);
        for (Object element : allFields) {
            SearchGuiField searchField = (SearchGuiField) element;
            searchField.reset();
        }
        ascendingCheck.setSelected(true);
        searcher.setOrderAscending(true);
        searcher.clearSearchFilterValues();
        // Restores the type options to the full set of constructor types.
        searcher.getAccountTypeListSearch().setSearchOptions(accountTypes);
        searcher.setActive(true);
        updateSearcher(searcher);
        refresh.doRefresh();
    }

    /**
     * Hook run near the end of each reset; the default sets the open-account flag again, as
     * constructSearcher did.
     */
    protected void updateSearcher(AccountSearcher searcher) {
        searcher.setAccountOpen(true);
    }

    public PropertySearcher<Account> getSearcher() {
        return searcher;
    }


    public JPanel getSearchPanel() {
        return searchPanel;
    }

    public RefreshAction getRefresh() {
        return refresh;
    }

    /**
     * Offers three sort choices; two wrap a pair of properties so one choice orders by both, such
     * as due date then due time. The drawer shows the shared ascending check at its bottom, and
     * each change to its selection calls sortBy by name.
     */
    public DrawerToggleButton constructSortButton(NavBar nav) {
        DrawerToggleButton sortButton = nav.constructDrawerToggleButton("Sort", IconLoader.get("/zennerex/images/atoz.png"), IconLoader.get("/zennerex/images/atoz.png"));
        List<DisplayableObjectWrapper> properties = new ArrayList<>();
        properties.add(new DisplayableObjectWrapper(Account.Properties.CREATION_DATE_TIME, "Time Created"));
        properties.add(new DisplayableObjectWrapper(new PropertiedObject.Property[]{Account.Properties.DATE_DUE, Account.Properties.TIME_DUE}, "Time Due"));
        properties.add(new DisplayableObjectWrapper(new PropertiedObject.Property[]{Customer.Properties.FIRST_NAME, Customer.Properties.LAST_NAME}, "First Name"));
        sortDrawer = new SelectableToggleDrawerPanel(properties, DisplayableObjectWrapper.class, true) {

            protected JComponent getBottomComponent() {
                return ascendingCheck;
            }
        };
        sortDrawer.setTitle("<HTML><FONT SIZE='+1'>Order Accounts:</FONT></HTML>");
        sortDrawer.changed.connect(this, "sortBy");
        sortButton.setDrawer(sortDrawer);
        return sortButton;
    }

    /**
     * Flattens the selections, in the order getSelectedObjects returns them, into one property
     * array: a single property is added as is and a property array is expanded in place. For
     * example Time Due then First Name gives DATE_DUE, TIME_DUE, FIRST_NAME, FIRST_NAME's partner
     * LAST_NAME following it. With nothing selected it orders by creation time; wrappers with a
     * null or other payload add nothing, so the array can be empty.
     */
    public void sortBy() {
        List<Object> selections = sortDrawer.getSelectedObjects();
        PropertiedObject.Property[] properties;
        if (selections != null && selections.size() != 0) {
            List<PropertiedObject.Property> selectedProperties = new ArrayList<PropertiedObject.Property>();
            for (Object selection : selections) {
                DisplayableObjectWrapper wrapper = (DisplayableObjectWrapper) selection;
                Object payload = wrapper.getWrappedObject();
                if (payload != null) {
                    if (payload instanceof PropertiedObject.Property) { //plain old property
                        selectedProperties.add((PropertiedObject.Property) payload);
                    } else if (payload instanceof PropertiedObject.Property[]) { //grouped property
                        for (PropertiedObject.Property nextProperty : (PropertiedObject.Property[]) payload) {
                            selectedProperties.add(nextProperty);
                        }
                    }
                }
            }
            properties = selectedProperties.toArray(new PropertiedObject.Property[selectedProperties.size()]);
        } else {
            properties = new PropertiedObject.Property[]{Account.Properties.CREATION_DATE_TIME};
        }
        searcher.setOrderAscending(ascendingCheck.isSelected());
        searcher.setOrderByProps(properties);
        // Fires the refresh action directly with a built event so the new ordering shows at once.
        refresh.actionPerformed(new ActionEvent(this, 1, "refresh"));
    }

    /**
     * The print task gets this searcher, so it uses whatever filters and ordering the searcher
     * holds when Print is pressed.
     */
    private JButton setupPrintButton(final AccountSearcher searcher) {
        JButton toReturn = new JButton(new BasicAction("Print",IconLoader.get("/zennerex/guikit/images/print.png")){
            @Override
            public void actionPerformed(ActionEvent e) {
                VirtualPrinter vp = getDocketPrinters();
                if (vp != null) {
                    ProgressDialog.doProgressDialog(FutureOrderManager.getInstance().createPrintTask(searcher, vp));
                } else {
                    Dialogs.displayOkDialog("No Receipt Printer is attached. Please configure first.", "No Receipt Printer");
                }
            }
        });
        OrderMateTheme.setupNavBarButton(toReturn);
        return toReturn;
    }

    private JButton setupClearButton(RefreshAction refresh) {
        clearFilters = new JButton(new AbstractAction(){
            public void actionPerformed(ActionEvent e) {
                // Only a click from this button resets; resetSearch refreshes, and the
                // RefreshAction added as a second listener refreshes again on the same click.
                if(e.getSource().equals(clearFilters)){
                    gotClearFilters();
                }
            }
        });
        OrderMateTheme.setupNavBarButton(clearFilters);
        clearFilters.setIcon(IconLoader.get("/zennerex/guikit/images/clear.png"));
        clearFilters.setText("Clear Filters");
        clearFilters.addActionListener(refresh);
        return clearFilters;
    }

    /**
     * One printer is returned directly; with several the user picks one from a popup of buttons
     * and the list is cut down to that choice; with none the result is null, which the Print
     * button reports in a dialog.
     */
    protected VirtualPrinter getDocketPrinters() {
        List<VirtualPrinter> printerSet = new ArrayList<VirtualPrinter>();
        printerSet.addAll(Terminal.getLocalHost().getAvaliableWindowsReceiptPrinters());
        if (printerSet.size() > 1) {
            List buttons = AbstractScrollPaneModel.constructButtons(printerSet);
            OnePressPopupWindow printerDialog = new OnePressPopupWindow("Select Receipt Printer", buttons, 1, 3, false);
            CustomButton selectedButton = (CustomButton) printerDialog.start();
            VirtualPrinter selectedPrinter = (VirtualPrinter) selectedButton.getData();
            printerSet.clear();
            printerSet.add(selectedPrinter);
        } else if (printerSet.isEmpty()) {
            return null;
        }
        return printerSet.get(0);
    }

    private void gotClearFilters() {
        resetSearch();
    }
}
