/*
 * Lets the user pick unassigned delivery phone accounts and return them on createNewDelivery, or
 * leave through cancel. start loads the accounts and displays only when some exist. The sort
 * drawer reorders the list by creation time, due time or customer suburb. Both exits drop the
 * panel's accounts before emitting, and OK copies the selection first because the drop follows it.
 */
package zennerex.gui.screens.selectaccount.phone.drivers;

import au.com.ordermate.glazedlists.PropertyComparator;
import au.com.ordermate.glazedlists.SequentialComparator;
import au.com.ordermate.persistence.PropertiedObject;
import au.com.ordermate.util.image.IconLoader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.PhoneAccount;
import ordermate.gui.DisplayableObjectWrapper;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.selectaccount.phone.PhoneAccountRenderer;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.components.DrawerToggleButton;
import zennerex.guikit.components.SelectableToggleDrawerPanel;
import zennerex.guikit.dialogs.Dialogs;

public class UnassignedOrdersScreen extends AbstractScreen {

    public final Signal createNewDelivery = Signals.createSignal(List.class, "selectedAccounts");
    public final Signal cancel = Signals.createSignal();
    /**
     * Starts sorted by creation time, the same default sortBy falls back to when nothing is
     * selected.
     */
    private AccountSelectionPanel<Account> mainPanel = new AccountSelectionPanel(new PhoneAccountRenderer(), new PropertyComparator(Account.Properties.CREATION_DATE_TIME));
    private NavBar navBar = new NavBar();
    private SelectableToggleDrawerPanel sortDrawer;

    public UnassignedOrdersScreen() {
        navBar.ok.connect(this, "gotCreateDelivery");
        // The nav cancel drops the listed accounts and then emits this screen's cancel signal.
        navBar.cancel.connect(this, "gotCancel");
        navBar.setText("Select Accounts to add to this Delivery");
        navBar.addRight(navBar.getOkButton());
        navBar.addLeft(navBar.getCancelButton());

        DrawerToggleButton sortButton = navBar.constructDrawerToggleButton("Sort",
                IconLoader.get("/zennerex/images/atoz.png"),
                IconLoader.get("/zennerex/images/atoz.png"));
        List<DisplayableObjectWrapper<PropertiedObject.Property>> properties = new ArrayList<>();
        properties.add(new DisplayableObjectWrapper<>(Account.Properties.CREATION_DATE_TIME, "Time Created"));
        properties.add(new DisplayableObjectWrapper<>(PhoneAccount.Properties.TIME_DUE, "Time Due"));
        properties.add(new DisplayableObjectWrapper<>(Customer.Properties.SUBURB, "Suburb"));
        // Drawer holding the three sort choices; every change calls sortBy.
        sortDrawer = new SelectableToggleDrawerPanel(properties, DisplayableObjectWrapper.class, true);
        sortDrawer.changed.connect(this, "sortBy");
        sortButton.setDrawer(sortDrawer);
        navBar.addLeft(sortButton);
    }

    public void start() {
        List<Account> phoneAccounts = PhoneAccount.getUnassignedDeliveryAccounts();
        // A null or empty result shows a dialog and emits the nav back signal instead of
        // displaying the screen.
        if (phoneAccounts != null && phoneAccounts.size() != 0) {
            mainPanel.setAccounts(phoneAccounts);
            display();
        } else {
            Dialogs.displayOkDialog("<html>There are no unnassigned accounts.</html>", "No Accounts");
            navBar.back.emit();
        }
    }

    @Override
    public JComponent getMainArea() {
        return mainPanel;
    }

    public NavBar getNavBar() {
        return navBar;
    }

    void gotCancel() {
        mainPanel.dropAccounts();
        cancel.emit();
    }

    void gotCreateDelivery() {
        // The selection is copied before dropAccounts so the emitted list is kept after the drop.
        List<Account> selectedAccountsList = new ArrayList<>(mainPanel.getSelectedAccounts());
        mainPanel.dropAccounts();
        createNewDelivery.emit(selectedAccountsList);
    }

    void sortBy() {
        List properties = sortDrawer.getSelectedObjects();
        PropertiedObject.Property property;
        if (properties == null || properties.size() == 0) {
            //If nothing is selected revert to default
            property = Account.Properties.CREATION_DATE_TIME;
        } else {
            // Only the first selected option is used.
            property = (PropertiedObject.Property) ((DisplayableObjectWrapper) properties.get(0)).getWrappedObject();
        }

        Comparator baseComparator = new PropertyComparator(Account.Properties.CREATION_DATE_TIME);
        // Due time breaks ties by creation time, so two accounts due at the same time come out in
        // the order they were created; suburb has no tie-breaker.
        if (property == Account.Properties.CREATION_DATE_TIME) {
            mainPanel.setSortAccounts(baseComparator);
        } else if (property == PhoneAccount.Properties.TIME_DUE) {
            SequentialComparator comparator = new SequentialComparator();
            comparator.addComparator(new PropertyComparator(property));
            comparator.addComparator(baseComparator);
            mainPanel.setSortAccounts(comparator);
        } else if (property == Customer.Properties.SUBURB) {
            SequentialComparator comparator = new SequentialComparator();
            List<PropertiedObject.Property<? extends PropertiedObject>> links = new ArrayList();
            links.add(Account.Properties.CUSTOMER);
            // The comparator is built from the CUSTOMER link and the suburb property, so accounts
            // are ordered by their customer's suburb.
            comparator.addComparator(new PropertyComparator(links, property));
            mainPanel.setSortAccounts(comparator);
        }
    }
}
