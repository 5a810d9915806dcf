/*
 * Decides what happens when a swiped card matches no customer, and hands any resulting customer to
 * the input adapter. With adding disabled (the default) it only shows a not-recognised message.
 * With adding enabled and loyalty off it offers two actions, enter details or quick assign. With
 * loyalty on it first asks the loyalty authority for the card's customer under a progress dialog
 * and falls back to the same two actions. Every successful path meets in gotCustomerSaved, which
 * fills in a missing card number, emits done and then the customer-input signal.
 */
package zennerex;

import au.com.ordermate.gui.actions.BasicAction;
import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PropertyValue;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ordermate.OrderMate;
import ordermate.database.integration.LoyaltyIntegrationConfig;
import ordermate.database.misc.HOConfig;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Customer;
import ordermate.database.sales.loyalty.LoyaltyPointAdministrator;
import ordermate.database.users.AllPermissions;
import ordermate.database.web.CustomerWebInfo;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.SingletonSignal;

import zennerex.gui.screens.customer.add.AddCustomer;
import zennerex.gui.screens.login.NetworkStatus;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.ProgressDialog;

public class UnknownCardSwipedHandler {

    /**
     * Emitted once a customer has been obtained; it is also relayed when the add-customer screen's
     * back signal fires.
     */
    public final Signal done = new SingletonSignal();

    public static final String NEW_CUST_NAME = "New Customer";

    private boolean allowAddNewCustomer;

    /**
     * The last card passed to handleUnknownCard. gotCustomerSaved writes it onto any customer that
     * comes back without a card number, so it must be set before any path reaches there.
     */
    private String swipedCardNo = "";

    public UnknownCardSwipedHandler() {
        this.allowAddNewCustomer = false;
    }

    /**
     * Called to enable or disable allowing of adding a new customer
     */
    public void setAllowAddNewCustomer(boolean allowAdd) {
        this.allowAddNewCustomer = allowAdd;
    }

    /**
     * This method is invoked when a card is swiped for a customer in ZenneRex
     * that isn't linked to a customer. Depending on the configuration, we may
     * display a dialog asking whether to enter details for the customer or to
     * quickly add a customer, or just simply display a message that the customer wasn't recognised.
     */
    public void handleUnknownCard(String cardNo) {
        // Stored first because the loyalty lookup and gotCustomerSaved read this field rather than
        // a parameter.
        swipedCardNo = cardNo;
        OrderMate.LOG.info("Card is unknown:" + cardNo);
        if (allowAddNewCustomer) {
            if (SystemProperty.getInstance().isLoyaltyEnabled()) {
                // Adding is refused with a message only when loyalty is HO type, HO config is
                // enabled with multisite customers, and a network status exists and reports the
                // WAN as disconnected; a null network status does not block the lookup.
                if (LoyaltyIntegrationConfig.LoyaltyIntegrationType.HO.equals(LoyaltyIntegrationConfig.getInstance().getType()) &&
                        HOConfig.getInstance().isEnabled() && HOConfig.getInstance().isMultisiteCustomers() &&
                        NetworkStatus.getInstance() != null && !NetworkStatus.getInstance().isWanConnected()) {
                    Dialogs.displayOkDialog("<HTML>" + Internationalization.getLiteralFor("SWIPECARD_NOT_RECOGNISED") + "<BR><BR>" +
                            Internationalization.getLiteralFor("CANNOT_ADD_CUSTOMER_CARD_WHILE_OFFLINE") + "</HTML>",
                            Internationalization.getLiteralFor("UNKNOWN_SWIPECARD"));
                } else {
                    LoyaltyCustomerHandler(cardNo);
                }
            } else {
                newCustomerHandler(cardNo);
            }
        } else {
            defaultHandler();
        }
    }

    /**
     * This is the default handler. Simply display a message that the customer wasn't recognised.
     */
    private void defaultHandler() {
        Dialogs.displayOkDialog(Internationalization.getLiteralFor("SWIPECARD_NOT_RECOGNISED"),
                Internationalization.getLiteralFor("UNKNOWN_SWIPECARD"));
    }

    private void LoyaltyCustomerHandler(String cardNo) {
        FetchCustomerDetailsTask fetchCustomerTask = new FetchCustomerDetailsTask(swipedCardNo);
        // The result is read right after the progress dialog call; a null customer falls back to
        // the two manual options for the same card.
        ProgressDialog.doProgressDialog(fetchCustomerTask);
        if (null != fetchCustomerTask.getNewCustomer()) {
            gotCustomerSaved(fetchCustomerTask.getNewCustomer());
        } else {
            newCustomerHandler(cardNo);
        }
    }

    private void newCustomerHandler(String cardNo) {
        // Both actions require the customer-admin permission, which their constructors set.
        List<BasicAction> options = Arrays.asList(new AddNewEnterDetails(cardNo),
                new AddNewQuickAssign(cardNo));
        Dialogs.displayOptionsDialog(Internationalization.getLiteralFor("UNKNOWN_SWIPECARD"),
                Internationalization.getLiteralFor("UNREGISTERED_CARD_HAS_BEEN_SWIPED_WHAT_DO"),
                options, true);
    }

    private void addNewCustomerWithDetails(String cardNo) {
        List<PropertyValue> defaultValues = new ArrayList<PropertyValue>();
        // Pre-fills the card field with the swiped number. Success comes back through
        // customerSaved into gotCustomerSaved, and going back emits done directly.
        defaultValues.add(new PropertyValue(Customer.Properties.CARD_ID, cardNo));
        AddCustomer addCustomer = new AddCustomer(Customer.REQUIRE_BASIC);
        addCustomer.customerSaved.connect(this, "gotCustomerSaved");
        addCustomer.back.connect(done);
        addCustomer.add(defaultValues, Customer.REQUIRE_BASIC);
    }

    private void quickAddNewCustomer(String cardNo) {
        // Creates a customer named only "New Customer" with the card number. It is saved, then
        // reloaded through PersistenceManager.reacquire before being announced.
        Customer newCust = new Customer();
        newCust.setFirstName(NEW_CUST_NAME);
        newCust.setCardID(cardNo);
        newCust.save();

        newCust = (Customer) PersistenceManager.reacquire(newCust);
        gotCustomerSaved(newCust);
        // The password docket prints only when the loyalty type is not IGT and the system property
        // asks for it; this happens after the customer has already been announced.
        if (!LoyaltyIntegrationConfig.LoyaltyIntegrationType.IGT.equals(LoyaltyIntegrationConfig.getInstance().getType())) {
            if (SystemProperty.getInstance().isPrintCustPwdOnQuickAdd()) {
                CustomerWebInfo.printPasswordDocketText(newCust);
            }
        }
    }

    private void gotCustomerSaved(Customer newCustomer) {
        // A customer with a null or empty card number, whether from the loyalty lookup or the add
        // screen, gets the swiped card and is saved again.
        if (newCustomer.getCardID() == null || newCustomer.getCardID().isEmpty()) {
            newCustomer.setCardID(swipedCardNo);
            newCustomer.save();
        }
        // done is emitted before the customer is sent on through the input adapter.
        this.done.emit();
        ZenneRexInputAdapter.getInstance().customerInput.emit(newCustomer);
    }

    /**
     * Menu action that opens the full add-customer screen for the card captured when the options
     * dialog was built.
     */
    private class AddNewEnterDetails extends BasicAction {

        private final String cardNo;

        public AddNewEnterDetails(String cardNo) {
            super(Internationalization.getLiteralFor("ENTER_DETAILS"),
                    IconLoader.get("/zennerex/images/customerSingle.png"));
            setPermission(AllPermissions.CUSTOMER_ADMIN);
            this.cardNo = cardNo;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            addNewCustomerWithDetails(cardNo);
        }
    }

    /**
     * Menu action that creates a placeholder customer for the card without asking for any details.
     */
    private class AddNewQuickAssign extends BasicAction {

        private final String cardNo;

        public AddNewQuickAssign(String cardNo) {
            super(Internationalization.getLiteralFor("QUICK_ASSIGN"), IconLoader.get("/zennerex/images/customerSingle.png"));
            setPermission(AllPermissions.CUSTOMER_ADMIN);
            this.cardNo = cardNo;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            quickAddNewCustomer(cardNo);
        }
    }

    /**
     * Runs the authority lookup under the progress dialog and reports no sub-tasks; being static,
     * it keeps no reference to the handler.
     */
    private static class FetchCustomerDetailsTask extends AbstractTask {

        private Customer newCustomer;
        private String cardNo;

        public FetchCustomerDetailsTask(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getName() {
            return Internationalization.getLiteralFor("CHECKING_SERVER_FOR_CUSTOMER_INFO");
        }

        protected void performTask() throws Exception {
            // Stores whatever the authority returns; a null result leads the handler to offer
            // manual creation.
            newCustomer = LoyaltyPointAdministrator.getInstance().fetchCustomerInfoFromAuthority(cardNo, null);
        }

        protected int getTotalSubTasks() {
            return 0;
        }

        protected Customer getNewCustomer() {
            return newCustomer;
        }
    }
}
