/*
 * Links customers to the seats of a table account, with one tab per seat after a first 'All' tab
 * for the whole table. Each tab holds a CustomerDetailPanel kept in detailPanels at the same index
 * as the tab, and every handler uses that index to find a seat's panel. Nav bar buttons emit
 * signals connected by method name to the got handlers, which search for a customer, copy the
 * selected seat's customer to other seats or clear the seat, all through CustomerAssignmentHelper.
 * getNavBar has to run before getMainArea, because building the tabs enables or disables buttons
 * that getNavBar creates.
 */
package zennerex.gui.screens.ordering.seatadmin;

import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ordermate.database.sales.Customer;
import ordermate.database.sales.TableAccount;
import ordermate.database.sales.customer.assignment.CustomerAssignmentContext;
import ordermate.database.sales.customer.assignment.CustomerAssignmentHelper;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.screens.customer.search.CustomerSearch;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.ObjectPopupWindow;
import zennerex.guikit.dialogs.PopupWindow;

public class SeatAdmin extends AbstractScreen
    implements ChangeListener
{
    public static final String SEAT_ADMIN = "seatAdmin";
    public static final String SEAT_TABS = "seatAdmin_seatTabs";
    private static final Dimension SIZE = new Dimension(350, 200);
    private final TableAccount account;
    /**
     * Tab index selected when the tabs are built; 0 means the All tab.
     */
    private final int startingSeat;
    /**
     * Signal that the nav bar's OK press is chained to.
     */
    private final Signal done;
    private final CustomerAssignmentHelper helper;
    private JTabbedPane seatTabs;
    /**
     * Index i holds the panel of tab i, because buildCustomerSeatPanel appends the panels in tab
     * order.
     */
    private final List<CustomerDetailPanel> detailPanels;
    private PopupWindow customerSearchDialog;
    private JButton assignToAllButton;
    private JButton clearSeatButton;
    /**
     * Emitted with the customer after a successful assignment to the selected seat through
     * setCustomer.
     */
    public final Signal<Customer, ?, ?, ?, ?> gotCustomer = Signals.createSignal(Customer.class, "customer");
    private final Signal searchCustomerSignal = Signals.createSignal();
    private final Signal assignToAllSignal = Signals.createSignal();
    private final Signal clearSeatSignal = Signals.createSignal();

    public SeatAdmin(TableAccount theAccount, int selectedSeat, Signal emitWhenDone)
    {
        // Handlers are found by the method names given here, so renaming them requires changing
        // these strings.
        this.searchCustomerSignal.connect(this, "gotSearchCustomer");
        this.assignToAllSignal.connect(this, "gotAssignToAll");
        this.clearSeatSignal.connect(this, "gotClearSeat");
        this.account = theAccount;
        this.startingSeat = selectedSeat;
        this.done = emitWhenDone;
        this.helper = new CustomerAssignmentHelper();
        this.detailPanels = new ArrayList<>();
    }

    @Override
    public JComponent getMainArea()
    {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(buildSeatTabs(), "Center");
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        mainPanel.setName("seatAdmin");
        return mainPanel;
    }

    public NavBar getNavBar()
    {
        NavBar nav = new NavBar();
        nav.setText("Seat Admin");
        nav.addLeft(nav.constructButton(IconLoader.get("/zennerex/images/find.png"), "Search Customer", "searchCustomer", this.searchCustomerSignal));
        nav.addLeft(this.assignToAllButton = nav.constructButton(IconLoader.get("/zennerex/images/customer.png"), "Assign to All", "assignToAll", this.assignToAllSignal));
        nav.addRight(this.clearSeatButton = nav.constructButton(IconLoader.get("/zennerex/images/deleteLarge.png"), "Clear Seat", "clearSeat", this.clearSeatSignal));
        nav.addRight(nav.getOkButton());
        nav.ok.connect(this.done);
        return nav;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        // The event comes from seatTabs itself, so this re-selects the same index. The buttons are
        // then enabled only when the newly selected seat has a customer, which gotAssignToAll
        // relies on.
        this.seatTabs.setSelectedIndex(((JTabbedPane)e.getSource()).getSelectedIndex());
        int seat = this.seatTabs.getSelectedIndex();
        Customer customer = this.account.getCustomerForSeat(seat);
        boolean enableCustomerFunctions = customer != null;
        toggleButtonsEnabled(enableCustomerFunctions);
    }

    public void setCustomer(Customer customer)
    {
        // Assigns to the selected tab, and the same index picks the detail panel below.
        CustomerAssignmentContext context = new CustomerAssignmentContext(customer, this.account, this.seatTabs.getSelectedIndex(), LoginManager.getEventContext());

        boolean success = this.helper.assignCustomer(context);

        // A failed assignment leaves the panel, the buttons and gotCustomer untouched.
        if (success)
        {
            this.detailPanels.get(this.seatTabs.getSelectedIndex()).setCustomer(customer);
            toggleButtonsEnabled(true);
            this.gotCustomer.emit(customer);
        }
    }

    void gotSearchCustomer()
    {
        // Starts with an empty result list; the chosen customer comes back through
        // gotCustomerFromSearch.
        CustomerSearch customerSearch = new CustomerSearch(Arrays.asList(new Object[0]), true, false);
        customerSearch.getMainArea().setPreferredSize(ScreenResource.getMaxDialogDimension());
        customerSearch.selected.connect(this, "gotCustomerFromSearch");
        customerSearch.setFullScreen(false);
        this.customerSearchDialog = new PopupWindow(customerSearch.getNavBar(), false);
        this.customerSearchDialog.setComponent(customerSearch.getMainArea());
        this.customerSearchDialog.setBaseDialog(false);
        this.customerSearchDialog.start();
    }

    void gotCustomerFromSearch(Customer customer)
    {
        // Closes the popup before assigning and drops the reference, so the next search builds a
        // fresh dialog.
        ScreenResource.stopWindow(this.customerSearchDialog);
        this.customerSearchDialog = null;
        setCustomer(customer);
    }

    void gotAssignToAll()
    {
        // Assign to All is enabled only while the selected seat has a customer, so this lookup
        // finds one.
        String customerName = this.account.getCustomerForSeat(this.seatTabs.getSelectedIndex()).getName();
        String message = "Are you sure you want to assign this customer?";
        String allSeats = "Assign " + customerName + " to ALL seats";
        String unassignedSeats = "Assign " + customerName + " ONLY to unassigned seats";

        ObjectPopupWindow popup = new ObjectPopupWindow("Are you sure you want to assign this customer?",
            Arrays.asList(new String[] { allSeats, unassignedSeats }), 1, 2, true);
        // The popup returns one of the option instances passed in, so identity comparison is used
        String selected = (String)popup.start();
        // Any other result leaves every seat unchanged.
        if (selected == allSeats)
            assignToAllSeats(false);
        else if (selected == unassignedSeats)
            assignToAllSeats(true);
    }

    void gotClearSeat()
    {
        int selectedSeat = this.seatTabs.getSelectedIndex();
        // Unlinks first, so the context below is built from whatever customer the account now
        // reports for the seat.
        this.account.removeSeatLink(selectedSeat);
        this.detailPanels.get(selectedSeat).setCustomer(null);
        toggleButtonsEnabled(false);
        this.helper.updateItemsForCustomer(new CustomerAssignmentContext(this.account.getCustomerForSeat(selectedSeat), this.account, selectedSeat, LoginManager.getEventContext()));
    }

    private JTabbedPane buildSeatTabs() {
        // Tab placement 4 is SwingConstants.RIGHT, which puts the seat tabs on the right edge.
        this . seatTabs = new JTabbedPane ( 4 ) ;
        this . seatTabs . setFont ( OrderMateTheme . getLargeFont ( ) ) ;
        this . seatTabs . setName ( "seatAdmin_seatTabs" ) ;

        OrderMateTheme . setupTabbedPane ( this . seatTabs ) ;

        // Tab 0 represents the whole table, the rest are individual seats
        for ( int i = 0 ; i <= account . getNumPatrons ( ) ; i ++ )
        {
            // With three patrons the loop runs i from 0 to 3, giving the tabs All, 1, 2 and 3.
            String tabTitle = i == 0 ? "All" : String . valueOf ( i ) ;

            this . seatTabs . addTab ( tabTitle , buildCustomerSeatPanel ( i ) ) ;
        }

        // The tab is selected before the listener is added, so building the tabs does not trigger
        // stateChanged.
        this . seatTabs . setSelectedIndex ( this . startingSeat ) ;

        this . seatTabs . addChangeListener ( this ) ;

        // Needs the nav bar buttons to exist already.
        toggleButtonsEnabled ( this . account . getCustomerForSeat ( this . startingSeat ) != null ) ;

        return this . seatTabs ;
    }

    private JPanel buildCustomerSeatPanel(int seat) {
        CustomerDetailPanel detailPanel = new CustomerDetailPanel();
        Customer customer = this.account.getCustomerForSeat(seat);

        detailPanel.setCustomer(customer);

        String text = "Customer Assigned to " + (seat == 0 ? "'All'" : "Seat " + seat);
        // Alignment 0 is SwingConstants.CENTER.
        JLabel title = new JLabel(text, 0);
        title.setFont(OrderMateTheme.getLargeFont());

        JPanel container = new JPanel();
        container.setLayout(new BoxLayout(container, 1));
        container.setBorder(new EmptyBorder(5, 5, 0, 0));
        container.setPreferredSize(SIZE);

        container.add(wrapInBorderPanel(title));
        container.add(Box.createVerticalStrut(20));
        container.add(wrapInBorderPanel(detailPanel));

        // Appending here keeps detailPanels aligned with the tab being added.
        this.detailPanels.add(detailPanel);

        return container;
    }

    private JPanel wrapInBorderPanel(Component comp) {
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.add(comp, "Center");
        return wrapper;
    }

    private void toggleButtonsEnabled(boolean enable) {
        this.assignToAllButton.setEnabled(enable);
        this.clearSeatButton.setEnabled(enable);
    }

    private void assignToSeat(Customer toAssign, int seat) {
        CustomerAssignmentContext context = new CustomerAssignmentContext(toAssign, this.account, seat, LoginManager.getEventContext());
        // The panel shows the customer only when the assignment succeeds.
        if (this.helper.assignCustomer(context))
            this.detailPanels.get(seat).setCustomer(toAssign);
    }

    private void assignToAllSeats(boolean unassignedOnly) {
        // Covers every tab, including All at index 0, and re-reads the selected seat's customer
        // each time. The selected seat is part of the loop, but assigning it again gives it the
        // same customer.
        for (int i = 0; i <= this.account.getNumPatrons(); i++) {
            Customer existingCustomer = this.account.getCustomerForSeat(i);

            // In unassigned-only mode seats that already have a customer are skipped; otherwise
            // every seat is overwritten.
            if (unassignedOnly) {
                if (existingCustomer == null) {
                    assignToSeat(this.account.getCustomerForSeat(this.seatTabs.getSelectedIndex()), i);
                }
            }
            else assignToSeat(this.account.getCustomerForSeat(this.seatTabs.getSelectedIndex()), i);
        }
    }
}
