/*
 * Debtor browser that lays a snapshot sidebar beside a paged list of debtor buttons. Filters
 * arrive from several sources: the sidebar's info panel (account name, customer, date, room), the
 * nav bar (groups, payment status, clear) and a customer search screen. Each filter change is
 * stored in a field and then updateModel re-queries the debtors with all filters at once. The
 * result is pushed to the list, the sidebar and the nav bar. The hasFilter signal tells the nav
 * bar whether a name or customer filter is active, and a debtor picked in the list is re-emitted
 * as debtorSelectedSignal.
 */
package zennerex.gui.screens.debtor.components;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import ordermate.database.config.ExperimentalFeature;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.implementation.CustomerDebtor;
import ordermate.database.finance.debtors.implementation.SimpleDebtor;
import ordermate.database.gui.configmanager.GuiConfigManager;
import ordermate.database.queries.finance.debtors.DebtorQueries;
import ordermate.database.sales.Customer;
import ordermate.gui.autosuggestor.StringSearcherSuggestor;
import ordermate.gui.autosuggestor.Suggestor;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.dialogs.SuggestDialog;
import zennerex.gui.screens.customer.search.CustomerSearch;
import zennerex.gui.screens.debtor.SelectDebtorNavBar;

public class DebtorSelectionPanel extends JPanel {
    private DebtorSnapShotSideBar sideBar;
    private SelectDebtorButtonRenderer renderer;
    private RendererScrollPaneModel<AbstractDebtor> scrollModel;
    private CustomScrollPane debtorListPane;
    
    /**
     * An empty string means no name filter. doFilteredSignal compares against "", so a cleared
     * name is reset to "" and not to null.
     */
    private String debtorNameSearch = "";
    private Customer customerSearchField = null;
    private List selectedDebtorGroups = new ArrayList();
    private List<AbstractDebtor> debtors = new ArrayList();
    /**
     * Holds debtor classes to match. An empty list is passed to the query unchanged.
     */
    private List<Class> debtorTypeFilter = new ArrayList();
    /**
     * Holds the toggled status strings; each string appears at most once.
     */
    private List<String> paymentStatusFilter = new ArrayList();
    
    //Public signals
    public final Signal<AbstractDebtor, ?, ?, ?, ?> debtorSelectedSignal = Signals.createSignal(AbstractDebtor.class, "debtor");
    public final Signal<Boolean, ?, ?, ?, ?> hasFilter = Signals.createSignal(Boolean.class, "hasSignal");
    public final Signal back = Signals.createSignal();
    
    private CustomerSearch customerSearch;
    private SelectDebtorNavBar nav;
    /**
     * This stays false until the constructor finishes, so the updateModel calls made while signals
     * are being wired do nothing.
     */
    private boolean setup = false;
    
    public DebtorSelectionPanel(final SelectDebtorNavBar nav) {
        // The grid has four columns: the sidebar takes one and the debtor list takes the remaining
        // three.
        super(new GraphPaperLayout(new Dimension(4, 1), 0, 0));
        sideBar = new DebtorSnapShotSideBar();
        // The connections name the receiving methods by string, so renaming gotCustomerSearch and
        // the other handlers means updating these strings too.
        sideBar.getInfoPanel().customerSignal.connect(this, "gotCustomerSearch");
        sideBar.getInfoPanel().debtorSignal.connect(this, "gotDebtorSearch");
        sideBar.getInfoPanel().dateChangedSignal.connect(this, "gotDateFilterChanged");
        sideBar.getInfoPanel().roomNumChangedSignal.connect(this, "gotRoomNumFilterChanged");
        
        renderer = new SelectDebtorButtonRenderer();
        renderer.debtorSelectedSignal.connect(this, "gotDebtor");
        
        scrollModel = createScrollModel();
        debtorListPane = new CustomScrollPane(scrollModel);
        add(sideBar, new Rectangle(0,0,1,1));
        add(debtorListPane, new Rectangle(1,0,3,1));

        // Creates the first customer search screen. The same method is then registered to rebuild
        // that screen whenever the terminal setup changes.
        gotTerminalChanged();
        
        // Add listener for changing terminal
        CustomerSearch.terminalSetupChanged.connect(this, "gotTerminalChanged");
        nav.groupsFilterSignal.connect(this, "gotDebtorGroupFilter");
        nav.statusFilterSignal.connect(this, "gotPaymentStatusFilter");
        nav.clear.connect(this, "clearSearch");
        hasFilter.connect(nav, "setHasExternalFilters");
        
        this.nav = nav;
        setup = true;
    }

    private void gotTerminalChanged() {
        // The old search's signals are disconnected before it is dropped, so that it can no longer
        // call back into this panel.
        if (customerSearch != null) {
            customerSearch.back.disconnect(this);
            customerSearch.selected.disconnect(this);
            customerSearch.edit.disconnect(this);
            customerSearch = null;
        }
        customerSearch = new CustomerSearch(null, true, false);
        customerSearch.setAddButtonVisible(false); //don't allow zennerex to create new customers
        customerSearch.back.connect(this, "gotBack");
        customerSearch.selected.connect(this, "gotCustomer");
        customerSearch.edit.connect(this, "gotEditCustomer");
    }
    
    private RendererScrollPaneModel<AbstractDebtor> createScrollModel() {
        final int columns = GuiConfigManager.getIntegerProperty(LoginManager.getEventContext().getTerminal().getScreenLayoutSet(), 
            GuiConfigManager.CompStrings.DEBTORS, GuiConfigManager.PropStrings.COLUMNS);
        final int rows = GuiConfigManager.getIntegerProperty(LoginManager.getEventContext().getTerminal().getScreenLayoutSet(), 
            GuiConfigManager.CompStrings.DEBTORS, GuiConfigManager.PropStrings.ROWS);
        
        // Layout values come from the terminal's screen layout configuration. A value below 1,
        // such as 0 columns, falls back to 3 columns or 6 rows.
        return new RendererScrollPaneModel<AbstractDebtor>(renderer, (columns < 1) ? 3 : columns, (rows < 1) ? 6 : rows);
    }
    
    /**
     * The change takes effect only when the "Debtor Refresh Fix" experimental feature exists and
     * its value is true, with false assumed when unset. Otherwise the flag stays as the
     * constructor left it.
     */
    public void setSetUp(final boolean value) {
        final ExperimentalFeature honourSetup = ExperimentalFeature.find("Debtor Refresh Fix");
        if (honourSetup != null && Boolean.TRUE.equals(honourSetup.getBooleanValue(Boolean.FALSE))) {
            setup = value;
        }
    }
    
    public void updateModel() {
        if (!setup) {
            return;
        }
        // Every stored filter, plus the sidebar's date and room filters, goes into one query. The
        // result replaces the list that getDebtors returns.
        debtors = DebtorQueries.getFilteredDebtorList(debtorNameSearch, customerSearchField, selectedDebtorGroups, 
                paymentStatusFilter, debtorTypeFilter, sideBar.getStartDateFilter(), sideBar.getRoomNumberFilter());
        
        scrollModel.setObjects(debtors);
        sideBar.setDebtors(debtors);
        sideBar.getInfoPanel().setCustomerData(customerSearchField);
        nav.setFilters(paymentStatusFilter);
        
        doFilteredSignal();
    }
    
    private void clearModel() {
        // Empties the list and sidebar without running a query or changing any stored filter.
        scrollModel.setObjects(new ArrayList());
        sideBar.setDebtors(new ArrayList());
    }
    
    public void gotCustomerSearch() {
        customerSearch.reset();
        customerSearch.display();
    }
    
    public void gotDebtorSearch(final AbstractDebtor debtor) {
        final StringSearcherSuggestor suggestor = new StringSearcherSuggestor(AbstractDebtor.Properties.LABEL);
        suggestor.setActiveRestriction(AbstractDebtor.class);
        boolean useNumericKeyPad = false;
        
        
        // The debtor comes from the info panel's signal, which substitutes a blank SimpleDebtor
        // for null, so getLabel has a debtor to read.
        final String suggestion = (String) SuggestDialog.getSuggestion("Account Name", debtor.getLabel(), "Account Name", (Suggestor) suggestor, useNumericKeyPad, true);
        // The shown debtor is cleared first, so that the account button carries the typed name
        // instead of a debtor.
        sideBar.getInfoPanel().setDebtor(null);
        // When the dialog returns the "\0" string, the name filter is cleared; any other result
        // becomes the name filter and the button caption.
        if (suggestion != "\0") {
            debtorNameSearch = suggestion;
            sideBar.getInfoPanel().setAccountName(suggestion);
        } else {
            debtorNameSearch = "";
            sideBar.getInfoPanel().setAccountName("");
        }
        doFilteredSignal();
        updateModel();
    }
    
    private void doFilteredSignal() {
        // Only the account name and the customer count as filters here. Group, status, type, date
        // and room filters never set this flag.
        boolean isFiltered = false;
        
        if (!"".equals(debtorNameSearch)) {
            isFiltered = true;
        } else if (customerSearchField != null) {
            isFiltered =  true;
        }
        hasFilter.emit(isFiltered);
    }

    public void gotCustomer(final Customer customer) {
        // The customer search screen is closed first, then the customer filter is applied and the
        // list re-queried.
        back.emit();
        setCustomer(customer);
        updateModel();
    }
    
    public void setCustomer(final Customer customer) {
        customerSearchField = customer;
        updateModel();
    }
    
    public void gotDebtor(final AbstractDebtor debtor) {
        debtorSelectedSignal.emit(debtor);
    }
    
    public void gotBack() {
        back.emit();
        clearModel();
    }

    public void gotDebtorGroupFilter(final List debtorGroups) {
        selectedDebtorGroups = debtorGroups;
        updateModel();
    }
    
    public void clearTypeFilter() {
        debtorTypeFilter.clear();
        updateModel();
    }
    public void setTypeFilter(final Class type) {
        // A CustomerDebtor filter also admits SimpleDebtor. A null type leaves the list empty,
        // which matches what clearTypeFilter does.
        debtorTypeFilter.clear();
        if (type != null) {
            debtorTypeFilter.add(type);
            if (type == CustomerDebtor.class) {
                debtorTypeFilter.add(SimpleDebtor.class);
            }
        }
        updateModel();
    }
    
    /**
     * Toggles the status: the first call with "Paid" adds it and a second call removes it.
     */
    public void gotPaymentStatusFilter(final String status) {
        if (!paymentStatusFilter.contains(status)) {
            paymentStatusFilter.add(status);
        } else {
            paymentStatusFilter.remove(status);
        }
        updateModel();
    }
    
    public void gotDateFilterChanged() {
        updateModel();
    }

    public void gotRoomNumFilterChanged() {
        updateModel();
    }
    
    /**
     * Clears the sidebar filters, name, customer, groups and statuses, but keeps the debtor type
     * filter.
     */
    public void clearSearch() {
        sideBar.clearFilters();
        
        debtorNameSearch = "";
        customerSearchField = null;
        selectedDebtorGroups = new ArrayList();
        paymentStatusFilter.clear();
        
        doFilteredSignal();
        updateModel();
    }
    
    public List<AbstractDebtor> getDebtors() {
        // Returns the list produced by the most recent updateModel call, or the initial empty list
        // if no query has run yet.
        return debtors;
    }
    
    public void gotEditCustomer(final Customer toEdit) {
        //Do nothing for now...
    }
}
