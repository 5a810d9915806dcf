/*
 * Shows one debtor's sales and unsettled payments, and turns the navigation bar's commands into
 * payments, refunds, transfers between debtors, edits and printed dockets. Each command arrives as
 * a signal connected in the constructor, reads the sales or payments selected in the renderer, and
 * hands the work to an agent or a sub-screen. Control comes back through the back, done or
 * selection signals, and the debtor is then reacquired in the current persistence session and
 * relocked before the list is rebuilt. The debtor field is shared by every handler, so start must
 * run before any of them. When the property integration is PIGGY, room-account refunds and
 * transfers are sent to the Piggy service before they are recorded locally, and reservation
 * details can be looked up.
 */
package zennerex.gui.screens.debtor.debtortransactions;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import au.com.ordermate.xmlintegration.piggy.GuestSuggestion;
import au.com.ordermate.xmlintegration.piggy.SearchType;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ordermate.OrderMate;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.DebtorPaymentAgent;
import ordermate.database.finance.debtors.DebtorPaymentRefundAgent;
import ordermate.database.finance.debtors.DebtorSalesRefundAgent;
import ordermate.database.finance.debtors.DebtorTransferAgent;
import ordermate.database.finance.debtors.implementation.CustomerDebtor;
import ordermate.database.finance.debtors.implementation.RoomAccount;
import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.misc.SystemCurrentInfo;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.PropertyIntegrationType;
import ordermate.database.reports.debtor.DebtorOutstandingItemsReport;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.Customer;
import ordermate.database.sales.RefundAccount;
import ordermate.database.sales.SalesItemQuantity;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.database.searchers.reports.debtor.DebtorOutstandingItemsReportSearcher;
import ordermate.database.users.User;
import ordermate.docketprocessor.DocketProcessor;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.AbstractScrollPaneModel;
import ordermate.integration.piggy.PiggyResult;
import ordermate.integration.piggy.PiggyService;
import ordermate.integration.piggy.PiggyServiceBuilder;
import ordermate.integration.piggy.PiggyServiceProvider;
import ordermate.services.finance.debtors.DebtorDateFilterStrategy;
import ordermate.services.finance.debtors.StatusDebtorSalesFilter;
import ordermate.signals.Signal;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.gui.dialogs.DateSelectDialog;
import zennerex.gui.dialogs.UnlockDialog;
import zennerex.gui.screens.customer.add.AddCustomer;
import zennerex.gui.screens.debtor.adddebtor.AddDebtor;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.ordering.transferitems.selectitems.SelectItems;
import zennerex.gui.screens.payment.debtorTransaction.DebtorTransaction;
import zennerex.gui.screens.payment.transactions.CreditLimitPanel;
import zennerex.gui.screens.payment.transactions.DebtorPaymentScreen;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.NotificationManager;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.OnePressPopupWindow;
import zennerex.guikit.showitem.ShowItemsUtils;

/**
 * This screen displays all the information concerning a debtor, it allows the
 * debtor to be edited, transfer sales to and from a debtors and make payments
 * and refunds.
 */
public class DebtorTransactionsScreen extends AbstractScreen {

    /**
     * The debtor on screen. It is null until start or setDebtor runs and again after unlock, and
     * most handlers use it without a null check.
     */
    private AbstractDebtor debtor = null;
    /**
     * Refund account created in gotRefundSalesComplete. It is non-null only between
     * createRefundAccount and the unlock that follows, which is the window in which gotNewUser
     * relocks it for a new user.
     */
    private RefundAccount refund = null;
    private final DebtorTransactionNav nav;
    private final DebtorTransactionPanel txnPanel;
    /**
     * Reused for debtor payments and for payment refunds. Its back and done signals return control
     * to gotBack and gotDone.
     */
    private final DebtorPaymentScreen paymentScreen = new DebtorPaymentScreen();
    /**
     * Passed to the DebtorTransaction picker. Cancelling that picker comes back through this
     * signal to gotBack.
     */
    private final Signal debtorScreenCancelled = DebtorTransaction.createCancelledSignal();
    /**
     * Carries the destination debtor chosen in the DebtorTransaction picker to
     * gotTransferComplete.
     */
    private final Signal debtorSelected = DebtorTransaction.createDebtorSelectedSignal();
    /**
     * Item picker reused for sales refunds. Its items signal delivers the chosen set of sellables
     * to gotRefundSalesComplete.
     */
    private final SelectItems refundSelectItems = new SelectItems();
    /**
     * Created on first use in gotEditCustomer, so its signals are connected only once.
     */
    private AddCustomer editCustomerScreen;
    private final AddDebtor editDebtorScreen = new AddDebtor();
    /**
     * Built on the renderer, so the model and the renderer's selection lists describe the same
     * rows.
     */
    private final DebtorHistoryModel model;
    /**
     * Holds the selected sales and payments that the pay, refund, transfer and view-details
     * handlers read.
     */
    private final DebtorHistoryRenderer renderer;
    /**
     * Assigned only when the property integration is PIGGY. Each path that uses it is reached only
     * under that same check.
     */
    private PiggyService piggyService;
    private SellableWrapperFactory sellableFactory = new SellableWrapperFactory();
    /**
     * Arrival and departure dates in the reservation details are shown with date and time
     * separated by a literal T, to the second.
     */
    private String dateFormat = "yyyy-MM-dd'T'HH:mm:ss";
    private SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

    /**
     * The construction order matters because the model takes the renderer and the panel takes the
     * model.
     */
    public DebtorTransactionsScreen() {
        nav = new DebtorTransactionNav();
        renderer = new DebtorHistoryRenderer();
        model = new DebtorHistoryModel(renderer);
        txnPanel = new DebtorTransactionPanel(model);
        // Edit-customer, edit-debtor and date-filter requests from the side bar's info panel come
        // here.
        txnPanel.getSideBar().getInfoPanel().customerSignal.connect(this, "gotEditCustomer");
        txnPanel.getSideBar().getInfoPanel().debtorSignal.connect(this, "gotEditDebtor");
        txnPanel.getSideBar().getInfoPanel().dateChangedSignal.connect(this, "gotDateFilterChanged");
        // Saving in the edit-debtor screen restarts this screen with the saved debtor through
        // start.
        editDebtorScreen.saveDebtorSignal.connect(this, "start");
        editDebtorScreen.backSignal.connect(this, "gotBack");

        nav.viewDetailsSignal.connect(this, "gotViewDetails");
        nav.selectAllSignal.connect(this, "gotSelectAll");
        nav.selectNoneSignal.connect(this, "gotSelectNone");
        // Leaving the screen releases the debtor's lock and clears the field.
        nav.back.connect(this, "unlock");
        nav.paySignal.connect(this, "gotPay");
        paymentScreen.back.connect(this, "gotBack");
        paymentScreen.doneSignal.connect(this, "gotDone");
        nav.transferSignal.connect(this, "gotTransferStart");
        debtorScreenCancelled.connect(this, "gotBack");
        debtorSelected.connect(this, "gotTransferComplete");

        nav.refundSignal.connect(this, "gotRefundStart");
        refundSelectItems.items.connect(this, "gotRefundSalesComplete");
        refundSelectItems.back.connect(this, "gotBack");

        nav.paymentStatusFilter.connect(this, "gotPaymentStatusFilter");
        nav.printStmtSignal.connect(this, "gotPrintStatement");
        nav.printActStmtSignal.connect(this, "gotPrintActivityStatement");

        nav.printOutstandingItemsSignal.connect(this, "gotPrintOutstandingItems");
        // The reservation-detail button and the service are wired up only for PIGGY integration,
        // so gotViewReservationDetail can only be reached then.
        if (SystemProperty.getInstance().getPropertyIntegration().equals(PropertyIntegrationType.PIGGY)) {
            nav.viewReservationDetailSignal.connect(this, "gotViewReservationDetail");
            initPiggyService();
        }
        // Lets gotNewUser move this screen's locks to whoever logs in next.
        NotificationManager.getInstance().newUserSignal.connect(this, "gotNewUser");
    }

    private void initPiggyService() {
        // The builder is keyed by the store id and registered with the provider before the service
        // is fetched, so the service returned is built from this builder.
        PiggyServiceBuilder piggyServiceBuilder = new PiggyServiceBuilder().setStoreId(SystemCurrentInfo.getInstance().getRedbackId());

        PiggyServiceProvider.setPiggyServiceBuilder(piggyServiceBuilder);
        piggyService = PiggyServiceProvider.getPiggyService();
    }

    /**
     * Entry point for showing a debtor. It sets up the pay button for the logged-in user,
     * reacquires the debtor in this persistence session, preloads its list references, relocks it
     * for the user and displays the screen.
     */
    public void start(AbstractDebtor newDebtor) {
        this.debtor = newDebtor;
        nav.setupPayButton(LoginManager.getInstance().getUser());

        // reaquire in this persistence session
        // and preload list references.
        AbstractDebtor localDebtor = (AbstractDebtor) PersistenceManager.reacquire(this.debtor);

        // Loads the debtor's foreign-key lists now, so the sale and payment lists read later come
        // from this session.
        PersistenceManager.preloadFKListReferences(localDebtor);

        // Takes the lock for the current user and points the side bar at the local copy.
        this.setAndRelockDebtor(localDebtor);
        this.display();
    }

    /**
     * The lock is renewed for the current user before the field changes, and the side bar is
     * refreshed to match.
     */
    private void setAndRelockDebtor(AbstractDebtor newDebtor) {
        User user = LoginManager.getInstance().getUser();
        newDebtor.relock(user);
        this.debtor = newDebtor;
        txnPanel.getSideBar().setDebtor(this.debtor);
    }

    /**
     * Same as the relock step in start, but it also rebuilds the transaction list before
     * displaying.
     */
    public void setDebtor(AbstractDebtor newDebtor) {
        this.setAndRelockDebtor(newDebtor);
        this.updateModel();
        this.display();
    }

    protected AbstractDebtor getDebtor() {
        return this.debtor;
    }

    @Override
    public JComponent getMainArea() {
        return this.txnPanel;
    }

    public NavBar getNavBar() {
        return this.nav;
    }

    // called from DebtorInfoSideBar's customerSignal
    public void gotEditCustomer() {
        Customer customer = new Customer();
        if (this.debtor instanceof CustomerDebtor) {
            CustomerDebtor customerDebtor = (CustomerDebtor) this.debtor;
            customer = customerDebtor.getCustomer();
        }
        // The screen is created and connected once, then reused on later edits.
        if (this.editCustomerScreen == null) {
            this.editCustomerScreen = new AddCustomer();
            this.editCustomerScreen.back.connect(this, "gotBack");
            this.editCustomerScreen.customerSaved.connect(this, "gotCustomer");
        }
        this.editCustomerScreen.edit(customer);
    }

    // called from DebtorInfoSideBar's debtorSignal
    public void gotEditDebtor() {
        this.editDebtorScreen.start(this.debtor);
    }

    /**
     * Returning from any sub-screen reacquires the debtor, so changes made there show in the list.
     */
    public void gotBack() {
        this.reaquireDebtor();
        this.updateModel();
        this.display();
    }

    /**
     * Runs after the payment screen finishes, so paid sales and new payments are reloaded before
     * the screen is shown again.
     */
    public void gotDone() {
        this.reaquireDebtor();
        this.updateModel();
        this.setDebtor(this.debtor);
    }

    /**
     * For a CustomerDebtor only the customer is replaced. Otherwise a non-null customer wraps the
     * current debtor in a new CustomerDebtor, and a null customer leaves the debtor as it was.
     */
    public void gotCustomer(Customer customer) {
        if (this.debtor instanceof CustomerDebtor) {
            CustomerDebtor customerDebtor = (CustomerDebtor) this.debtor;
            customerDebtor.setCustomer(customer);
        } else if (customer != null) {
            this.debtor = new CustomerDebtor(customer, this.debtor);
        }
        // Saves whichever object the field now holds, which is the new CustomerDebtor when one was
        // just created.
        this.debtor.save();

        this.display();
    }

    /**
     * Selected payments take priority: if any are selected, the selected sales are ignored and
     * only the payment transactions are shown.
     */
    public void gotViewDetails() {
        List<DebtorPayment> selectedPayments = renderer.getSelectedPayments();
        if (selectedPayments.size() > 0) {
            new ShowItemsUtils(ZennerexSaveAccount.getInstance()).showDebtorFinanceTransactions(this.getDebtor(), selectedPayments);
        } else {
            // The renderer's selection is copied into a new list before it is handed on.
            List<DebtorSale> selectedSales = new ArrayList<>(renderer.getSelectedSales());
            new ShowItemsUtils(ZennerexSaveAccount.getInstance()).showDebtorAccounts(selectedSales);
        }
    }

    /**
     * Select-all marks only sales, while select-none clears both sales and payments.
     */
    public void gotSelectAll() {
        this.model.selectAllSales(true);
    }

    public void gotSelectNone() {
        this.model.selectAllSales(false);
        this.model.selectAllPayments(false);
    }

    /**
     * Rebuilds the rows from three sources: paid sales filtered by payment status and invoice
     * date, unpaid sales filtered by status only, and the debtor's unsettled payments. With no
     * debtor the list is emptied. The view then jumps to the last page.
     */
    public void updateModel() {
        if (this.debtor != null) {
            // The unpaid sales are appended to the list returned for paid sales, so paid sales
            // come first in the data passed to the model.
            List<DebtorSale> filteredSales = getFilteredPaidSales(debtor);
            filteredSales.addAll(getFilteredUnpaidSales(debtor));
            this.model.setData(filteredSales, this.debtor.getUnsettledPayments(), new Price(0.0, 0.0));
        } else {
            model.setObjects(new ArrayList());
        }
        this.txnPanel.setDebtor(this.debtor);
        this.txnPanel.getScrollPane().displayLastPage();

        // Room debtors cannot be paid from this screen. With no debtor, the pay button stays
        // enabled.
        if (debtor != null && "ROOM".equals(debtor.getType())) {
            this.nav.enablePayButton(false);
        } else {
            this.nav.enablePayButton(true);
        }
    }

    /**
     * Only paid sales whose invoice date falls between the side bar's start date and the current
     * time are kept.
     */
    private List<DebtorSale> getFilteredPaidSales(AbstractDebtor debtor) {
        StatusDebtorSalesFilter filter = getDefaultDebtorFilter();
        filter.setDateFilterStrategy(DebtorDateFilterStrategy.InvoiceDate);
        filter.setDate(txnPanel.getSideBar().getStartDateFilter());
        filter.setEndDate(new Date());
        return debtor.getFilteredPaidSales(filter);
    }

    /**
     * Base filter shared by the paid and unpaid queries, carrying the payment status picked in the
     * nav bar.
     */
    private StatusDebtorSalesFilter getDefaultDebtorFilter() {
        StatusDebtorSalesFilter filter = new StatusDebtorSalesFilter();
        filter.setPaymentStatus(nav.getSelectedPaymentStatus());
        return filter;
    }

    /**
     * Unpaid sales are not filtered by date, so older outstanding sales always stay listed.
     */
    private List<DebtorSale> getFilteredUnpaidSales(AbstractDebtor debtor) {
        StatusDebtorSalesFilter filter = getDefaultDebtorFilter();
        return debtor.getFilteredUnpaidSales(filter);
    }

    // this won't update the sales accounts.
    public void refreshModel() {
        this.model.refresh();
    }

    /**
     * All sales will be paid if none are selected.
     */
    public void gotPay() {
        // The agent is given either the selected sales or, when none are selected, every unpaid
        // sale of the debtor.
        DebtorPaymentAgent agent = new DebtorPaymentAgent(this.debtor);
        if (this.renderer.getSelectedSales().isEmpty()) {
            agent.setSelectedSales(this.debtor.getUnpaidSales());
        } else {
            agent.setSelectedSales(this.renderer.getSelectedSales());
        }
        this.paymentScreen.startTransactions(agent);
    }

    /**
     * Selected sales take priority over selected payments, and with nothing selected only a
     * message is shown.
     */
    public void gotRefundStart() {
        if (this.renderer.getSelectedSales().size() != 0) {
            this.doRefundSales();
        } else if (this.renderer.getSelectedPayments().size() != 0) {
            this.doRefundPayments();
        } else {
            Dialogs.displayOkDialog("Select the sales or payments that you want to refund.", "No sales selected.");
        }
    }

    /**
     * Checks every selected sale, gathers their still-refundable line items and opens the item
     * picker. A fully refunded sale, or one whose debtor-sale total is below its account total,
     * stops the whole refund at once.
     */
    public void doRefundSales() {
        // check to see if any of the currently selected sales have been partially refunded...
        boolean showPartialRefundWarning = false;
        boolean showRefundingRefundWarning = false;
        String partialRefundWarning = "Some of the items in the selected sales have already been refunded.";
        String refundingRefundWarning = "<HTML>You are attempting to refund a refund transaction.<P>Instead, please pay the items through to the debtor.</HTML>";
        Iterator debtorSalesIt = this.renderer.getSelectedSales().iterator();
        List<SalesLineItem> itemList = new ArrayList<>();
        while (debtorSalesIt.hasNext()) {
            DebtorSale debtorSale = (DebtorSale) debtorSalesIt.next();
            if (debtorSale.hasAllRefunded()) {
                String message = "<HTML>One of the selected sales has already been entirely refunded.<P>Cannot refund it again.</HTML>";
                Dialogs.displayOkDialog("<HTML>One of the selected sales has already been entirely refunded.<P>Cannot refund it again.</HTML>", "Cannot refund sale again.");
                // exit the method
                return;
            }
            Account account = debtorSale.getSaleAccount();
            // For example, a debtor sale of 40 on an account totalling 100 compares below zero, so
            // the refund is refused.
            if (debtorSale.getTotal().compareTo(account.getTotal()) < 0) {
                String message = "<HTML>One of the selected sales was partitally paid by Room Account.<P>Cannot refund partial payments.</HTML>";
                Dialogs.displayOkDialog("<HTML>One of the selected sales was partitally paid by Room Account.<P>Cannot refund partial payments.</HTML>", "Cannot refund partial payments.");
                // exit the method
                return;
            }

            // we dont want to refunding refunds.
            if (debtorSale.getSaleAccount().getAccountType().equals(AccountType.refundType)) {
                // Only flagged here, so the loop still checks the remaining sales for the blocking
                // cases before this warning is shown.
                showRefundingRefundWarning = true;
            } else if (debtorSale.hasSomeRefunded()) {
                // show the warning dialog
                showPartialRefundWarning = true;
            }

            // Items from every selected sale go into one list, so the picker offers them all
            // together.
            List<SalesLineItem> items = debtorSale.getSaleAccount().getItems();
            /* Looping through all items that haven't been refunded */
            for (SalesLineItem item : items) {
                // Adds up the quantities, a refund's negative quantity taking back what it refunded,
                // and only items with something left are offered. For example, quantities 3 and -2
                // (refunded) give 1, so the item is offered. If everything is refunded, the sum is 0
                // and the item is left out.
                SalesQuantity nonRefundedQty = SalesQuantity.ZERO;
                /* Loop though the quantites to determine total un-refunded qty */
                for (SalesItemQuantity qty : item.getSalesItemQuantities()) {
                    nonRefundedQty = nonRefundedQty.add(qty.getQuantity());
                }
                if (nonRefundedQty.notEquals(SalesQuantity.ZERO)) {
                    itemList.add(item);
                }
            }
        }

        // A refund of a refund is checked first and blocks even when partial refunds were also
        // found, so nothing is offered.
        if (showRefundingRefundWarning) {
            Dialogs.displayOkDialog(refundingRefundWarning, "Cannot refund a refund.");
            return;
        } else if (showPartialRefundWarning && !Dialogs.displayChoiceDialog(partialRefundWarning, "Do you want to proceed?", true)) {
            // The user declined to go on despite the partial refunds.
            return;
        }

        // The items are wrapped as sellables for the picker, and the chosen set comes back through
        // gotRefundSalesComplete.
        refundSelectItems.startSelection(sellableFactory.getSellables(itemList), "Select the items to refund");
    }

    /**
     * Collects the finance transaction behind each selected payment. The whole refund is cancelled
     * if any payment was already refunded or is itself a refund, and otherwise the agent is passed
     * to the payment screen.
     */
    public void doRefundPayments() {
        if (this.renderer.getSelectedPayments().size() != 0) {
            List<FinanceTransaction> txns = new ArrayList<>();
            for (DebtorPayment nextPayment : this.renderer.getSelectedPayments()) {
                // get finance transaction

                FinanceTransaction nextTran = nextPayment.getFinanceTransaction();
                if (nextTran.isRefundedDebtorPayment()) {
                    Dialogs.displayOkDialog("Cannot refund a payment that has already been refunded", "Cannot refund payment");
                    return;
                }
                // A negative paid amount, for example -20, marks a transaction that refunds
                // another payment.
                if (nextTran.getPaid().lessThan(Price.ZERO_DOLLAR)) {
                    Dialogs.displayOkDialog("Cannot refund a payment that is refunding another payment.", "Cannot refund payment");
                    return;
                }
                txns.add(nextTran);
            }
            DebtorPaymentRefundAgent agent = new DebtorPaymentRefundAgent(debtor);
            // The transactions are registered with the agent before the payment screen starts, so
            // that screen works on them.
            agent.refundFinanceTransactions(txns, LoginManager.getEventContext());
            this.paymentScreen.startTransactions(agent);
        }
    }

    // called from refundSelectItems' items signal
    public void gotRefundSalesComplete(Set<Sellable> setToRefund) {
        // The agent uses the renderer's current sale selection, which is expected to match the
        // sales used to fill the picker in doRefundSales.
        DebtorSalesRefundAgent agent = new DebtorSalesRefundAgent(this.debtor, this.renderer.getSelectedSales());
        List<SalesLineItem> itemsToRefund = new ArrayList<>();
        for (Sellable sellable : setToRefund) {
            // Only sellables that wrap a SalesLineItem are refunded; any other selling object is
            // skipped.
            if (sellable.getSellingObject() instanceof SalesLineItem) {
                itemsToRefund.add((SalesLineItem) sellable.getSellingObject());
            }
        }

        // For room debtors under PIGGY, the refund is sent to the service first. If it fails, the
        // method returns before any local refund account is created.
        if (SystemProperty.getInstance().getPropertyIntegration().equals(PropertyIntegrationType.PIGGY) && this.debtor.getType().equals("ROOM")) {
            RoomAccount roomAccount = (RoomAccount) this.debtor;
            GuestSuggestion guestSuggestion = new GuestSuggestion();
            guestSuggestion.setRoomAccountId(roomAccount.getRoomAccountID());
            guestSuggestion.setGuestName(roomAccount.getName());
            // The guest number sent is the label of the room account's group.
            guestSuggestion.setGuestNumber(roomAccount.getGroup().getLabel());

            PiggyResult piggyResult = piggyService.refundSale(roomAccount.getID(), guestSuggestion, itemsToRefund);
            if (!piggyResult.isSuccess()) {
                Dialogs.displayOkDialog("Please try it again later", "Refund the sales in the third party faild ");
                return;
            }
        }

        // A single context is shared by the account creation and the added refund sale.
        FinanceTransactionContext context = new FinanceTransactionContext(LoginManager.getEventContext());
        this.refund = agent.createRefundAccount(itemsToRefund, context);
        String debtorNote = "";

        // A note is asked for only when the debtor requires one, and otherwise an empty note is
        // stored.
        if (this.debtor.isNoteRequired()) {
            debtorNote = Dialogs.getString("Enter note:");
        }

        // Order matters: the refund sale is added to the account, the agent performs the refund,
        // and then the account's lock is released and the field cleared.
        agent.addRefundSale(this.refund, itemsToRefund, context, debtorNote);
        agent.refund();
        this.refund.unlock();
        this.refund = null;
        //set the Label
        this.txnPanel.getSideBar().setDebtor(this.debtor);
        // Rebuilds the list so the refunded items show.
        this.updateModel();
        this.display();
    }

    /**
     * Sales are sent straight to the debtor picker, and their credit check against the destination
     * happens in gotTransferComplete. Payments are first checked against the source's credit
     * limit.
     */
    public void gotTransferStart() {
        if (this.renderer.getSelectedSales().size() != 0) {
            // The chosen debtor arrives through debtorSelected in gotTransferComplete.
            DebtorTransaction.getInstance().start(null, debtorScreenCancelled, debtorSelected, null, null, "Select debtor to transfer to");
        } else if (this.renderer.getSelectedPayments().size() != 0) {
            // For example, selected payments of 30 and 20 give a total of 50 to check.
            Price paymentTotal = Price.ZERO_DOLLAR;
            for (DebtorPayment payment : this.renderer.getSelectedPayments()) {
                // get finance transaction
                paymentTotal = paymentTotal.add(payment.getFinanceTransaction().getPaid());
            }
            boolean doTransfer = false;
            // Moving payments away raises what the source debtor owes, so the source's own credit
            // limit is checked against the payment total.
            if (!debtor.exceedsCreditLimit(paymentTotal)) {
                doTransfer = true;
            } else {
                // exceeds credit limit.  Check PIN.
                doTransfer = CreditLimitPanel.doCreditLimitDialog(this.debtor, paymentTotal, this.debtor.getLabel(), true,
                        "Payment transfer exceeds credit limit of " + this.debtor.getLabel());
            }

            // If the credit-limit PIN dialog is declined, no picker is opened.
            if (doTransfer) {
                DebtorTransaction.getInstance().start(null, debtorScreenCancelled, debtorSelected, null, null, "Select debtor to transfer to");
            }
        } else {
            Dialogs.displayOkDialog("Please select the debtor sales to transfer.", "No debtor sales selected.");
        }
    }

    /**
     * Releases the lock and clears the field, so start must run again before other handlers are
     * used.
     */
    public void unlock() {
        this.debtor.unlock();
        this.debtor = null;
    }

    // called if select a debtor in DebtorTransaction screen
    public void gotTransferComplete(AbstractDebtor destinationDebtor) {
        // The destination is rejected when another user holds its lock or when it is the source
        // debtor itself. Lock info is shown and the list is not rebuilt.
        if ((!destinationDebtor.isLocked(LoginManager.getInstance().getUser()) && destinationDebtor.isLocked())
                || destinationDebtor.equals(this.getDebtor())) {
            UnlockDialog dialog = new UnlockDialog();
            dialog.displayLockInfo(destinationDebtor, "Debtor");
            return;
        } else {
            // if can't relock, cannot do transfers.
            if (destinationDebtor.relock(LoginManager.getInstance().getUser())) {
                // The agent is created with the selected sales even when payments are being moved,
                // and both transfer calls go through it. If relock fails, no transfer happens but
                // the list is still rebuilt.
                DebtorTransferAgent agent = new DebtorTransferAgent(this.debtor, this.renderer.getSelectedSales());
                if (this.renderer.getSelectedSales().size() != 0) {
                    boolean doTransfer = false;
                    // Sales move debt onto the destination, so its credit limit is checked against
                    // the transfer total.
                    if (!destinationDebtor.exceedsCreditLimit(agent.getTransferSaleTotal())) {
                        doTransfer = true;
                    } else {
                        // exceeds credit limit.  Check PIN.
                        doTransfer = CreditLimitPanel.doCreditLimitDialog(destinationDebtor, agent.getTransferSaleTotal(), destinationDebtor.getLabel(), true, "Sales transfer exceeds credit limit of " + destinationDebtor.getLabel());
                    }

                    if (doTransfer) {
                        if (PropertyIntegrationType.PIGGY.equals(SystemProperty.getInstance().getPropertyIntegration())
                                && "ROOM".equals(debtor.getType()) && "ROOM".equals(destinationDebtor.getType())) {
                            // For transfers from one room account to another under PIGGY, the
                            // external transfer must succeed first. A failure releases the
                            // destination's lock and returns before any local transfer.
                            boolean isOK = doPiggyRoomTransfer((RoomAccount) debtor, (RoomAccount) destinationDebtor);
                            if (!isOK) {
                                Dialogs.displayOkDialog("Sales transfer from room account " + debtor + " to " + destinationDebtor + "is failed.", "Room Account Transfer Failed");
                                destinationDebtor.unlock();
                                return;
                            }
                        }
                        // The local transfer runs only after any external room transfer has
                        // succeeded.
                        agent.transferSales(destinationDebtor, this.renderer.getSelectedSales(), LoginManager.getEventContext());
                        this.displayTransferSuccessDialog(this.debtor, destinationDebtor, true);
                    }
                } else if (this.renderer.getSelectedPayments().size() != 0) {
                    agent.transferPayments(destinationDebtor, this.renderer.getSelectedPayments(), LoginManager.getEventContext());
                    this.displayTransferSuccessDialog(this.debtor, destinationDebtor, false);
                } else {
                    // gotTransferStart opens the picker only when sales or payments are selected,
                    // so reaching this point means the selection was cleared in between.
                    throw new IllegalStateException("Should not be receiving gotTransferComplete signal when neither sales nor payments are selected");
                }
                // The source is reacquired so its lists reflect what moved, and only then is the
                // destination's lock released.
                this.reaquireDebtor();
                destinationDebtor.unlock();
            }
        }
        // Reached after a transfer, after a failed relock, or after a declined credit check, so
        // the list is rebuilt in each case.
        this.updateModel();
        this.display();
    }

    /**
     * Searches guests by the account's room number and returns the first suggestion whose guest
     * name equals the account label exactly. Returns null if the search throws or nothing matches.
     */
    private GuestSuggestion findRoomGuest(RoomAccount roomAccount) {
        PiggyResult piggyResult = null;
        try {
            piggyResult = piggyService.searchGuest(roomAccount.getRoomNumber(), SearchType.ROOM_NUMBER);
        } catch (Exception ex) {
            OrderMateLog.LOG.warn("Problem while looking up guest.", ex);
            return null;
        }

        // Reached only when the search did not throw.
        List<GuestSuggestion> sourceGuestSuggestions = piggyResult.getPiggyResponse().getGuestSuggestions();

        for (GuestSuggestion guestSuggestion : sourceGuestSuggestions) {
            if (roomAccount.getLabel().equals(guestSuggestion.getGuestName())) {
                //guest is found
                return guestSuggestion;
            }
        }
        return null;
    }

    /**
     * Resolves the source and destination guests first, then refunds each selected sale from the
     * source and charges it to the destination. Stops with false at the first failure or
     * exception, leaving the remaining sales untouched.
     */
    private boolean doPiggyRoomTransfer(RoomAccount source, RoomAccount destination) {
        // check source GuestName and SourceRoomNumber.
        // by just search GuestName, the result could be many
        // that's why search the roomNumber and compare the name
        GuestSuggestion sourceGuest = findRoomGuest(source);

        if (sourceGuest == null) {
            Dialogs.displayOkDialog("Source GuestName(" + source.getName() + ") RoomNumber(" + source.getRoomNumber() + ") is not found.", "Source Guest Not Found");
            return false;
        }

        // check destination GuestName and RoomNumber.
        // by just search GuestName, the result could be many
        // that's why search the roomNumber
        GuestSuggestion destinationGuest = findRoomGuest(destination);

        if (destinationGuest == null) {
            Dialogs.displayOkDialog("Destination GuestName(" + destination.getName() + ") RoomNumber(" + destination.getRoomNumber() + ") is not found.", "Destination Guest Not Found");
            return false;
        }

        // loop the selected sales to do the refund and charge
        for (DebtorSale sourceSale : renderer.getSelectedSales()) {
            // The sale account's id identifies the sale in both the refund and the charge calls.
            Account transferAccount = sourceSale.getSaleAccount();
            try {
                PiggyResult refundResult = piggyService.refundSale(transferAccount.getID(), sourceGuest, transferAccount.getAllItems());
                // A failed refund returns before the destination is charged for that sale.
                if (!refundResult.isSuccess()) {
                    return false;
                }
                // The destination is charged, once the source is refunded, the debtor sale total,
                // not the account total. Every item of the account is sent with both calls.
                PiggyResult payResult = piggyService.chargeGuest(transferAccount.getID(), destinationGuest, sourceSale.getTotal().toBigDecimal(), transferAccount.getAllItems());

                if (!payResult.isSuccess()) {
                    return false;
                }
            } catch (Exception ex) {
                // Any exception from either call is logged and treated as a failed transfer.
                OrderMateLog.LOG.warn("Problem while doing room account transfer.", ex);
                return false;
            }
        }

        return true;
    }

    // to avoid persistence errors.
    private void reaquireDebtor() {
        // reaquire in this persistence session
        // and preload list references.
        AbstractDebtor localDebtor = (AbstractDebtor) PersistenceManager.reacquire(this.debtor);

        // setDebtor then relocks the local copy, rebuilds the list and displays it.
        PersistenceManager.preloadFKListReferences(localDebtor);
        this.setDebtor(localDebtor);
    }

    /**
     * For example, a sales transfer between debtors labelled X and Y reads "Transfered sales",
     * then "from: X" and "to: Y" on separate lines.
     */
    private void displayTransferSuccessDialog(AbstractDebtor source, AbstractDebtor destination, boolean isSales) {
        String transferDesc = "";
        if (isSales) {
            transferDesc = " sales ";
        } else {
            transferDesc = " payments ";
        }
        String text = "<HTML>Transfered" + transferDesc + "<BR>from: " + source.getLabel() + "<BR>to: " + destination.getLabel() + "</HTML>";
        Dialogs.displayOkDialog(text, "Transfer successful");
    }

    /**
     * A change of payment status in the nav bar rebuilds the list with the new filter.
     */
    protected void gotPaymentStatusFilter() {
        updateModel();
    }

    /**
     * A new start date in the side bar changes which paid sales are listed.
     */
    public void gotDateFilterChanged() {
        updateModel();
    }

    /**
     * Prints only when the debtor has outstanding sales. Any exception, including one from
     * choosing the printer, goes to the printer error handler with the debtor's label.
     */
    public void gotPrintStatement() {
        try {
            if (debtor.hasOutstanding()) {
                debtor.printStatementDockets(LoginManager.getEventContext(), getDocketPrinters());
            } else {
                JPanel toDisplay = new JPanel();
                toDisplay.add(new JLabel(""));
                Dialogs.displayOkDialog("No outstanding sales.  There is no statement to print.", "No outstanding sales");
            }
        } catch (Exception e) {
            ZennerexSaveAccount.getInstance().handlePrinterError(e, "debtor " + debtor.getLabel());
        }
    }

    /**
     * Windows receipt printers come first, then other receipt printers. The linked set drops
     * duplicates and keeps that order. With more than one printer the user picks one, and with
     * none an empty set is returned.
     */
    private Set<VirtualPrinter> getDocketPrinters() {
        LinkedHashSet<VirtualPrinter> printerSet = new LinkedHashSet<VirtualPrinter>();
        printerSet.addAll(Terminal.getLocalHost().getAvaliableWindowsReceiptPrinters());
        printerSet.addAll(Terminal.getLocalHost().getAvailableReceiptPrinters());

        // if more than one printer, ask to select one
        if (printerSet.size() > 1) {
            // Each button carries its printer as data, which is read back from the pressed button.
            List buttons = AbstractScrollPaneModel.constructButtons(printerSet);
            OnePressPopupWindow printerDialog = new OnePressPopupWindow("Select Receipt Printer", buttons, 1, 3, false);
            CustomButton selectedButton = (CustomButton) printerDialog.start();
            VirtualPrinter selectedPrinter = (VirtualPrinter) selectedButton.getData();

            printerSet.clear();
            printerSet.add(selectedPrinter);
        }

        return printerSet;
    }

    /**
     * Asks for a start date and then an end date. Cancelling either dialog prints nothing, and if
     * the dates are reversed they are swapped.
     */
    public void gotPrintActivityStatement() {
        if (debtor != null) {
            DateSelectDialog dialog = new DateSelectDialog(true);
            dialog.setText("Select start date");
            Date fromDate = null;
            Date toDate = null;
            if (dialog.go(null)) {
                fromDate = dialog.getNewDate();
                dialog.setText("Select end date");
                if (dialog.go(null)) {
                    toDate = dialog.getNewDate();
                }
            }
            if (fromDate != null && toDate != null) {
                // If the start date chosen is later than the end date, the two are swapped so the
                // range runs forward.
                if (fromDate.compareTo(toDate) > 0) {
                    Date tempDate = fromDate;
                    fromDate = toDate;
                    toDate = tempDate;
                }
                try {
                    debtor.printActivityStatementDockets(fromDate, toDate, LoginManager.getEventContext(), getDocketPrinters());
                } catch (IOException ex) {
                    // Print failures are only logged, and no dialog is shown.
                    OrderMateLog.LOG.warn("Problem while printing the debtor Activity statement.", ex);
                }
            }
        }
    }

    /**
     * The nav bar is reset before the list is rebuilt, so updateModel reads the payment status
     * from the reset nav.
     */
    @Override
    public void setUp() {
        nav.reset();
        updateModel();
    }

    // called by NotificationManager's newUserSignal
    public void gotNewUser(User user) {
        // Moves the locks on the shown debtor and on any refund account in progress to the new
        // user.
        if (debtor != null) {
             debtor.relock(user);
        }
        if (refund != null) {
            refund.relock(user);
        }
    }

    /**
     * Looks up every outstanding item of the debtor. If there are any, one docket is printed with
     * a header; if there are none, a message is shown. Errors are logged.
     */
    private void gotPrintOutstandingItems() {
        if (debtor != null) {
            try {
                // get all outstanding items and print them out
                DebtorOutstandingItemsReportSearcher searcher = new DebtorOutstandingItemsReportSearcher();
                searcher.setDebtorSearch(debtor);
                List<DebtorOutstandingItemsReport> allUnpaidItems = PersistenceManager.getObjectList(searcher);

                if (!allUnpaidItems.isEmpty()) {
                    // The docket XML is built from the debtor and all of the report rows.
                    DocketProcessor.printSimpleDocketWithHeader(DebtorDocketHelper.buildDocketXML(debtor, allUnpaidItems));
                } else {
                    Dialogs.displayOkDialog("Debtor currently has no outstanding items.", "Outstanding Debtor Sales");
                }
            } catch (Exception ex) {
                OrderMate.LOG.error("Error occured printing debtor outstanding items docket.", ex);
            }
        }
    }

    /**
     * Only room debtors with an external id can be looked up. The first guest suggestion returned
     * is shown, nothing is shown when the list is empty, and errors are logged.
     */
    private void gotViewReservationDetail() {
        if (isRoomAccount()) {
            RoomAccount tempdebtor = (RoomAccount)debtor;
            try {
                if (tempdebtor.getExtID() != null) {
                    PiggyResult piggyResult = piggyService.retrieveReservationDetail(tempdebtor.getExtID());
                    List<GuestSuggestion> guestSuggestionList = piggyResult.getPiggyResponse().getGuestSuggestions();
                    if (guestSuggestionList != null && guestSuggestionList.size() > 0) {
                        // Only the first suggestion is shown, even if the service returns several.
                        GuestSuggestion guestSuggestion = guestSuggestionList.get(0);
                        // The arrival and departure dates are converted through a Gregorian
                        // calendar and formatted with sdf.
                        String result = "Guest Name: " + guestSuggestion.getGuestName() + System.lineSeparator() + 
                                        "Room Number: " + guestSuggestion.getRoomNumber() + System.lineSeparator() + 
                                        "Arrival Date: " + sdf.format(guestSuggestion.getGuestArrivalDate().toGregorianCalendar().getTime()) + System.lineSeparator() + 
                                        "Departure Date: " + sdf.format(guestSuggestion.getGuestDepartureDate().toGregorianCalendar().getTime()) + System.lineSeparator() + 
                                        "Balance Amount: " + guestSuggestion.getBalanceAmount() + System.lineSeparator() + 
                                        "Credit Limit: " + guestSuggestion.getCreditLimit() + System.lineSeparator() + 
                                        "Status: " + guestSuggestion.getReservationStatus() + System.lineSeparator();
                        OrderMate.LOG.info(result);
                        // The dialog is parented on the nav bar, and the same text is also written
                        // to the log.
                        JOptionPane.showMessageDialog(nav, result, "Reservation Details", JOptionPane.INFORMATION_MESSAGE);
                    }
                } else {
                    String error =  "The extid of the room account is null";
                    Dialogs.displayOkDialog(error, "Cannot View Reservation Detail");
                }
            } catch (Exception e) {
                ZenneRex.LOG.error("Error trying to retrieve reservation detail", e);
            }
        } else {
            String error = "The debtor is not room debtor";
            Dialogs.displayOkDialog(error, "Cannot View Reservation Detail");
        }
    }

    /**
     * A null debtor counts as not a room account, and otherwise the type string must equal ROOM
     * exactly.
     */
    private boolean isRoomAccount() {
        if (debtor != null) {
            return debtor.getType().equals("ROOM");
        } else {
            return false;
        }
    }
}
