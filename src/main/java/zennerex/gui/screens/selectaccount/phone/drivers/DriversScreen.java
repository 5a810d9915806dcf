/*
 * Runs the delivery-driver screen. It lists clocked-on drivers plus driver-tracking integration
 * users, shows the accounts on the chosen driver's delivery, and turns nav and panel signals into
 * delivery operations. start stores the caller's account-selected and stopped signals, then
 * displays the screen. setUp, through show, picks a driver from the logged-in user's permissions
 * and fills the panel. The handlers share currentDriver, and after a change they reload the list
 * with getAccountsToShow and reset the nav buttons with refreshButtons; assigning goes out to
 * UnassignedOrdersScreen and comes back through gotCreateNewDelivery.
 */
package zennerex.gui.screens.selectaccount.phone.drivers;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.integration.drivertracking.DriverTrackingConfig;
import ordermate.database.queries.sales.PhoneAccountQueries;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.Delivery;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.docketprocessor.DocketProcessor;
import ordermate.gui.delivery.DeliveryHandler;
import ordermate.signals.Signal;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.screens.admin.completeddeliveries.CompletedDeliveries;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.selectaccount.phone.settle.SettleDeliveryAccounts;
import zennerex.guikit.NavBar;
import zennerex.guikit.TabScreen;
import zennerex.guikit.dialogs.AccountComments;
import zennerex.guikit.dialogs.Dialogs;

public class DriversScreen extends TabScreen implements DriversScreenI {

    /**
     * Lazily created single instance returned by getDriversScreen, built in non-terminal mode.
     */
    private static DriversScreenI instance;
    /**
     * Supplied by start; gotAccountSelected emits the chosen account on it, so start has to run
     * before an account is picked.
     */
    private Signal<Account, ?, ?, ?, ?> accountSelected;
    /**
     * Supplied by start and emitted by screenStopped when Back or OK is pressed.
     */
    private Signal screenStopped;
    private DriversScreenPanel gui;
    private DriversNav nav;
    private CompletedDeliveries completedDeliveries;
    private SettleDeliveryAccounts returnedDeliveries;
    /**
     * Driver whose delivery is shown; null when nothing is selected or the user may not assign,
     * and then refreshButtons disables all four nav buttons.
     */
    private User currentDriver;
    private WMDeliveryGuiHelper deliveryHelper;
    /**
     * Created on the first assign and reused afterwards, so its signals are connected only once.
     */
    UnassignedOrdersScreen unassignedOrders;

    /**
     * Must be called on the EDT
     *
     * @return an instance of this class
     */
    public static DriversScreenI getDriversScreen() {
        // Refusing other threads keeps the unsynchronized check-then-create below on the EDT.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("Must be called from EDT");
        }
        if (instance == null) {
            instance = new DriversScreen(false);
        }
        return instance;
    }

    public DriversScreen(boolean isTerminalMode) {
        // Builds the default collaborators; the protected constructor takes them as arguments so
        // they can be replaced.
        this(isTerminalMode, new DriversScreenPanel(), new DriversNav(isTerminalMode), new SettleDeliveryAccounts(), new CompletedDeliveries(), new WMDeliveryGuiHelper());
    }

    protected DriversScreen(boolean isTerminalMode, DriversScreenPanel panel, DriversNav newNav, SettleDeliveryAccounts settleDeliveries, CompletedDeliveries compDeliveries, WMDeliveryGuiHelper delHelper) {
        gui = panel;
        nav = newNav;
        returnedDeliveries = settleDeliveries;
        completedDeliveries = compDeliveries;
        deliveryHelper = delHelper;

        // Nav and panel handlers are connected only when the nav has an assign signal, while the
        // account-ID input below is connected in either case.
        if (nav.assign != null) {
            nav.assign.connect(this, "gotAssign");
            nav.returned.connect(this, "gotReturned");
            nav.back.connect(this, "gotBack");
            nav.ok.connect(this, "gotOk");
            nav.completed.connect(this, "gotCompleted");
            nav.settle.connect(this, "gotSettle");
            nav.print.connect(this, "gotPrint");
            nav.autoAssign.connect(this, "gotAutoAssign");
            nav.printDriverSummarySignal.connect(this, "gotPrintDriverSummary");
            gui.buttonClicked.connect(this, "gotButtonPressed");
            gui.accountSelected.connect(this, "gotAccountSelected");
            gui.deleteClicked.connect(this, "gotDelete");
            // Both sub-screens come back to this screen by calling display when they finish.
            returnedDeliveries.stopped.connect(this, "display");
            completedDeliveries.done.connect(this, "display");
        }
        // Scanned or typed account IDs reach gotAccountID, which acts only while this screen is
        // displaying.
        ZenneRexInputAdapter.getInstance().accountIDInput.connect(this, "gotAccountID");
    }

    void gotAssign() {
        if (unassignedOrders == null) {
            unassignedOrders = new UnassignedOrdersScreen();
            unassignedOrders.createNewDelivery.connect(this, "gotCreateNewDelivery");
            // Cancelling the unassigned list just redisplays this screen.
            unassignedOrders.cancel.connect(this, "display");
        }
        unassignedOrders.start();
    }

    void gotCreateNewDelivery(List<PhoneAccount> accounts) {
        // An empty selection or no driver only logs and redisplays; gotAccountID sends an empty
        // list here when the ID matches no account.
        if (accounts == null || accounts.isEmpty() || currentDriver == null) {
            OrderMate.LOG.warn("gotCreateNewDelivery with invalid params Accs:" + accounts + " current driver" + currentDriver);
            display();
            return;
        }
        // Assigning to anyone but the logged-in user needs ASSIGN_DELIVERY_TO_OTHERS; the two
        // users are compared by reference with !=.
        if (currentDriver != LoginManager.getInstance().getUser() && !LoginManager.getInstance().hasPermission(AllPermissions.ASSIGN_DELIVERY_TO_OTHERS)) {
            Dialogs.displayOkDialog("You do not have permission to assign deliveries to other drivers", "Cannot assign to other drivers");
            display();
            return;
        }
        // The assignment itself is delegated to DeliveryHandler with this screen's delivery
        // helper, for the selected driver, on behalf of the logged-in user.
        DeliveryHandler handler = new DeliveryHandler(deliveryHelper, new ZennerexGuiHandler());
        handler.handleDeliveryAssignment(accounts, currentDriver, LoginManager.getInstance().getUser());

        // Collecting into a set passes each customer once even when several of their accounts were
        // selected.
        Set<Customer> customers = new HashSet<>();
        for (Account account : accounts) {
            customers.add(account.getCustomer());
        }
        AccountComments.displayMultiCustomerComment(customers, LoginManager.getInstance().getUser());
        gui.setData(getAccountsToShow(currentDriver));
        display();
    }

    void gotReturned() {
        // Returning acts on the driver's current delivery, and the list and buttons are refreshed
        // only when doReturn reports success.
        Delivery delivery = Delivery.getCurrentDelivery(currentDriver);
        if (deliveryHelper.doReturn(delivery, LoginManager.getInstance().getUser())) {
            gui.setData(getAccountsToShow(currentDriver));
            refreshButtons();
        }
    }

    void gotDelete(Account account) {
        Delivery delivery = Delivery.getCurrentDelivery(currentDriver);
        // The account is locked before the delivery; if the delivery lock fails, the account lock
        // is released before returning.
        if (!deliveryHelper.obtainLock(account, "Account", LoginManager.getInstance().getUser())) {
            return;
        }
        if (!deliveryHelper.obtainLock(delivery, "Delivery", LoginManager.getInstance().getUser())) {
            account.unlock();
            return;
        }
        delivery.removeAccount(account);
        // A delivery left with no accounts is marked deleted, and both objects are saved before
        // they are unlocked.
        if (delivery.getAccounts().isEmpty()) {
            delivery.markAsDeleted();
        }
        ((PhoneAccount) account).setDelivery(null);
        delivery.save();
        delivery.unlock();
        account.save();
        account.unlock();
        gui.setData(getAccountsToShow(currentDriver));
        refreshButtons();
    }

    public void gotCompleted() {
        completedDeliveries.startCompletedDeliveries();
    }

    void gotButtonPressed() {
        // Reloads only when the panel's driver differs from currentDriver, so clicking the same
        // driver again does nothing.
        if (!gui.getSelectedDriver().equals(currentDriver)) {
            currentDriver = gui.getSelectedDriver();
            refreshButtons();
            gui.setData(getAccountsToShow(currentDriver));
        }
    }

    public void gotSettle() {
        // Opens settlement for the current driver; its stopped signal redisplays this screen.
        returnedDeliveries.start(currentDriver, true);
    }

    public void gotBack() {
        screenStopped();
    }

    public void gotOk() {
        screenStopped();
    }

    void gotAccountSelected(Account selectedAccount) {
        // Accounts of a driver-tracking user come from an integration and are not changed here;
        // for other drivers the account goes out on the caller's signal.
        if (currentDriver.getDriverTracking() != null) {
            Dialogs.displayOkDialog("This account is assigned to a driver from a driver tracking integration. We cannot make changes to accounts that have already been assigned."
                    , "This account is already assigned to a " + currentDriver.getName() + "!");
        } else {
            accountSelected.emit(selectedAccount);
        }
    }

    public void gotPrint() {
        // Prints receipt dockets for each account on the current delivery, locking each first; an
        // account that cannot be locked is reported and skipped.
        Delivery printAccount = Delivery.getCurrentDelivery(currentDriver);
        List billsToPrint = printAccount.getAccounts();
        for (Iterator it = billsToPrint.iterator(); it.hasNext();) {
            Account currentAccount = (Account) it.next();
            if (ZennerexSaveAccount.getInstance().lockAccount(currentAccount)) {
                ZennerexSaveAccount.getInstance().printReceiptDockets(currentAccount);
                currentAccount.unlock();
            } else {
                Dialogs.displayOkDialog("<html>Account for " + currentAccount.getCustomer().getName() + " could not be locked,<br> and therefore will not be printed</html>",
                        "Cannot lock");
            }
            try {
                // Waits two seconds after every account, printed or skipped, so three accounts
                // hold the calling thread for about six seconds.
                Thread.sleep(2000);
            } catch (java.lang.InterruptedException ex) {
                ZenneRex.LOG.error("Print thread sleep interrupted", ex);
            }
        }
    }

    @Override
    public void start(Signal<Account, ?, ?, ?, ?> accSelectedSignal, Signal<?, ?, ?, ?, ?> backSignal) {
        accountSelected = accSelectedSignal;
        screenStopped = backSignal;
        display();
    }

    public void setAccountSelectedSignal(Signal<Account, ?, ?, ?, ?> accSelectedSignal) {
        accountSelected = accSelectedSignal;
    }

    @Override
    public void setUp() {
        show();
    }

    public void show() {
        // Starts from the panel's current choice, which setupDriversScreen may then replace.
        currentDriver = gui.getSelectedDriver();
        setupDriversScreen();
        refreshButtons();
    }

    public void setupDriversScreen() {
        User user = LoginManager.getInstance().getUser();
        // Clocked-on drivers are listed before the driver-tracking users, and the joined list
        // feeds the panel.
        List<User> drivers = User.getClockedOnDrivers();

        // Get the active drivers from different integrators
        List<User> integrators = DriverTrackingConfig.getActiveDriverTrackingUsers();
        List<User> allUsers = new ArrayList<>(drivers.size() + integrators.size());
        allUsers.addAll(drivers);
        allUsers.addAll(integrators);

        gui.setDrivers(allUsers);
        User selectedDriver = null;
        boolean noPermission = false;
        // With ASSIGN_DELIVERY_TO_OTHERS, the panel's choice is kept if clocked on, else the user
        // if they are a listed driver, else the first listed. With only ASSIGN_DELIVERY, the user
        // must be a clocked-on driver. Otherwise nothing is selected and a notice is shown; with
        // no drivers listed, nothing is selected and no notice is set.
        if (gui.hasDrivers()) {
            if (user.hasPermission(AllPermissions.ASSIGN_DELIVERY_TO_OTHERS)) {
                selectedDriver = gui.getSelectedDriver();
                if (selectedDriver == null || !selectedDriver.isClockedOn()) {
                    if (user.isDriver() && gui.hasDriver(user)) {
                        selectedDriver = user;
                    } else {
                        // getFirstDriverInt also stores the first entry as the panel's selection.
                        selectedDriver = gui.getFirstDriverInt();
                    }
                }
            } else if (user.hasPermission(AllPermissions.ASSIGN_DELIVERY)) {
                if (user.isDriver() && user.isClockedOn()) {
                    selectedDriver = user;
                } else {
                    noPermission = true;
                    selectedDriver = null;

                }
            } else {
                noPermission = true;
                selectedDriver = null;
            }
        }
        gui.setSelectedDriver(selectedDriver);
        currentDriver = selectedDriver;
        List accountsToShow = getAccountsToShow(selectedDriver);
        // getAccountsToShow has already written its no-driver prompt for a null driver, so this
        // notice overwrites it.
        if (noPermission) {
            gui.setDeliveryInfo("You are not clocked on or do not have permission to assign deliveries");
        }
        if (accountsToShow != null) {
            gui.setData(accountsToShow);
        }
    }

    @Override
    public JComponent getMainArea() {
        return gui;
    }

    @Override
    public NavBar getNavBar() {
        return nav;
    }

    @Override
    public void tearDown() {
    }

    public JComponent nav() {
        return nav;
    }

    /**
     * Returns the accounts to list and also writes the info line: a prompt with no driver, a count
     * for driver-tracking users, and delivery details or a no-delivery note otherwise. Example: a
     * tracking user with 3 undelivered accounts gives "3 account(s) assigned to be delivered by a
     * " followed by the name.
     */
    public List getAccountsToShow(User driver) {
        if (driver == null) {
            gui.setDeliveryInfo("Select a driver to view their current delivery");
            return Collections.emptyList();
        }
        if (driver.getDriverTracking() != null) {
            List<PhoneAccount> accountsToDisplay = PhoneAccount.getUndeliveredAccountsForDriver(driver);
            gui.setDeliveryInfo(accountsToDisplay.size() + " account(s) assigned to be delivered by a " + driver.getName());
            return accountsToDisplay;
        }
        Delivery currentDelivery = Delivery.getCurrentDelivery(driver);
        if (currentDelivery != null) {
            currentDelivery.save();
            String deliveryDetails = currentDelivery.getDeliveryDetails();
            gui.setDeliveryInfo(deliveryDetails);
        } else {
            gui.setDeliveryInfo("No delivery assigned to " + driver.getLabel());
        }
        // For ordinary drivers the list is their accounts in the DELIVERY_ASSIGNED state, queried
        // whether or not a current delivery exists.
        return PhoneAccount.getAccountsForDriver(driver, Delivery.DELIVERY_ASSIGNED);
    }

    /**
     * Print and Returned need a current delivery, Settle needs unsettled delivery accounts, and
     * Assign needs only a driver; Returned is then turned off again for driver-tracking users.
     */
    public void refreshButtons() {
        if (currentDriver != null) {
            Delivery accountAssigned = Delivery.getCurrentDelivery(currentDriver);
            setAssignEnabled(true);
            setPrintButtonEnabled(accountAssigned != null);
            setReturnedEnabled(accountAssigned != null);
            setSettleDeliveriesEnabled(hasUnsettledDeliveries(currentDriver));
            if (currentDriver.getDriverTracking() != null) {
                // not tracked by OM
                setReturnedEnabled(false);
            }
        } else {
            setAssignEnabled(false);
            setReturnedEnabled(false);
            setSettleDeliveriesEnabled(false);
            setPrintButtonEnabled(false);
        }
    }

    private boolean hasUnsettledDeliveries(User driver) {
        // Settle is enabled when the query counts more than zero delivery accounts for the driver.
        return PhoneAccountQueries.getUserDeliveryAccountCount(driver) > 0;
    }

    private void setAssignEnabled(boolean enable) {
        nav.setAssignEnabled(enable);
    }

    private void setReturnedEnabled(boolean enable) {
        nav.setReturnedEnabled(enable);
    }

    private void setPrintButtonEnabled(boolean enable) {
        nav.setPrintButtonEnabled(enable);
    }

    private void setSettleDeliveriesEnabled(boolean enable) {
        nav.setSettleDeliveriesEnabled(enable);
    }

    public void screenStopped() {
        screenStopped.emit();
    }

    protected void gotAccountID(Long accId) {
        // The account is looked up by ID as a PhoneAccount and assigned straight to the current
        // driver, as if it had been picked from the unassigned list.
        if (isDisplaying() && currentDriver != null) {
            ObjectQuery qry = Query.select(PhoneAccount.class).equals(PhoneAccount.Properties.ID, accId).instanceOf(PhoneAccount.class);
            PhoneAccount acc = (PhoneAccount) PersistenceManager.getObject(PhoneAccount.class, qry.toString(), null);
            gotCreateNewDelivery(acc == null ? Collections.<PhoneAccount>emptyList() : Collections.singletonList(acc));
        }
    }

    protected void gotPrintDriverSummary() {
        OrderMate.LOG.info("Printing driver summary docket for " + currentDriver);
        Terminal thisTerminal = Terminal.getLocalHost();
        List printers = Terminal.getLocalHost().getAvailableReceiptPrinters();
        // An empty printer list stops here with a dialog, before any docket is printed.
        if (printers.isEmpty()) {
            Dialogs.displayOkDialog("No receipt printers for this terminal, cannot print driver summary", "Could not print driver summary");
            return;
        }
        try {
            // The shift's trading day is passed as both ends of the range, so the summary covers
            // that one day.
            DocketProcessor.printDriverySummaryDocket(currentDriver,
                    thisTerminal.getShift().getTradingDay(),
                    thisTerminal.getShift().getTradingDay(),
                    printers,
                    LoginManager.getEventContext());
        } catch (IOException e) {
            ZenneRex.LOG.error("Couldn't print driver summary docket", e);
            Dialogs.displayOkDialog("An error has occurred when attempting to print the driver summary docket", "Could not print driver summary docket");
        }
    }

    protected void gotAutoAssign() {
        // Resets the selector and switches on auto-assign, then reruns show to reselect the driver
        // and refresh the list and buttons.
        AutoAssignDriverSelector.getInstance().reset();
        AutoAssignDriverSelector.getInstance().setAutoAssign();
        show();
    }
}
