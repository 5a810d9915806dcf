/*
 * Shows an order's amount due and charges it to a hotel guest's room account through the Piggy
 * property integration. init builds the due, paid, tip and balance display from the item group,
 * links the search buttons to one reusable guest search panel and builds the Piggy service.
 * Choosing a guest emits chargeGuestSignal, which runs chargeGuest. chargeGuest asks for
 * confirmation, checks the credit limit, sends the remote charge, and only then creates or updates
 * the local room account debtor, pays the order to it, prints and emits done. setItemGroup must be
 * called before init. The payment processor, transaction manager and done signal are used when a
 * charge succeeds. The cancel signal is emitted by the back button. The tip entered on this screen
 * is held in tipAmount and sent with the charge.
 */
package zennerex.gui.screens.payment.debtorTransaction;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.StringUtils;
import au.com.ordermate.xmlintegration.piggy.GuestSuggestion;
import au.com.ordermate.xmlintegration.piggy.PiggyResponse;
import au.com.ordermate.xmlintegration.piggy.SearchType;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ordermate.OrderMate;
import ordermate.database.debtors.DebtorTransactionManager;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.group.DebtorGroup;
import ordermate.database.finance.debtors.implementation.RoomAccount;
import ordermate.database.hardware.Terminal;
import ordermate.database.integration.piggy.PiggyConfig;
import ordermate.database.misc.SystemCurrentInfo;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.sales.Account;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.integration.piggy.PiggyResult;
import ordermate.integration.piggy.PiggyService;
import ordermate.integration.piggy.PiggyServiceBuilder;
import ordermate.integration.piggy.PiggyServiceProvider;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.screens.debtor.components.DebtorPaymentProcessor;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.payment.transactions.DebtorSaleHandler;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.ProgressDialog;

/**
 * Listens for action events itself, but only the tip button is wired to it, so actionPerformed
 * handles nothing else.
 */
public class PiggyDebtorTransaction extends AbstractScreen implements ActionListener {

    private static final String GUEST_CHARGED_SUCCESSFULLY = "Guest charged successfully . . .";
    private static final String CHARGE_REQUEST = "Charge Request";
    private static final String PIGGY_CHARGE_REQUEST_FAILED = "Property Integration Charge Request Failed : ";
    private static final String GUEST_CHARGE_REQUEST_FAILED = "Guest charge request failed . . .";
    private static final String DO_YOU_WANT_TO_CHARGE_THIS_GUEST = "Do you want to charge this guest ?";
    private static final String CHARGE_CONFIRMATION = "Charge Confirmation";
    private static final String SEARCHING_GUESTS = "Searching Guests . . .";
    private static final String GUEST_SEARCH_FAILED = "Guest Search failed : ";
    private static final String RESULTS_NOT_FOUND_PLEASE_REFINE_SEARCH = "Results not found: Please refine search";
    private static final String SEARCH_STATUS = "Search Status";
    private static final String PIGGY_SEARCH_FAILED = "Piggy Search Failed : ";
    private static final String REQUEST_STATUS = "Request Status";
    private static final String MONEY = "10000.00";
    private static final String EMPTY_SEARCH = "Please provide a valid search";
    /**
     * Reservation statuses, in lower case, that keep a local room account alive. Any other
     * non-empty status fetched before a charge deletes the matching account.
     */
    private static final List<String> activeStatus = new ArrayList<>(
            Arrays.asList("arrived"));
    /**
     * Grid columns on the 10-column text grid: labels span columns 0 to 6 and values span columns
     * 7 to 9.
     */
    private static int LABEL_START = 0;
    private static int LABEL_WIDTH = 7;
    private static int COMPONENT_START = LABEL_WIDTH;
    private static int COMPONENT_WIDTH = 3;
    private JLabel due, paid, balance;
    private JButton tip;
    /**
     * Starts at zero and is replaced through the tip dialog. The same value is added to the shown
     * balance and passed to both the remote charge and the debtor payment.
     */
    private Price tipAmount = Price.ZERO_DOLLAR;
    private JPanel fullPanel = new JPanel();
    private JPanel centerPanel = new JPanel();
    private KeyPanel keyboardPanel = new KeyPanel();
    private NavBar nav = new NavBar();
    private PiggyGuestSearchButtonPanel guestSearchButtonPanel = new PiggyGuestSearchButtonPanel();
    private Signal currentScreenDisplay = Signals.createSignal();
    /**
     * Carries the chosen guest. The same signal is given to the suggestion panel and the search
     * panel, so a pick in either one runs chargeGuest.
     */
    private Signal<GuestSuggestion, ?, ?, ?, ?> chargeGuestSignal = Signals.createSignal(GuestSuggestion.class,
            "guestDetails");
    private GuestPanel suggestionPanel = new GuestPanel(chargeGuestSignal);
    private SearchType searchType;
    /**
     * Set by searchButtonClicked just before doTheSearch reads it.
     */
    String searchText = "";
    private Signal done;
    private Signal cancelSignal;
    private DebtorPaymentProcessor debtorPaymentProcessor;
    private DebtorTransactionManager debtorTransactionManager;
    private ItemGroup itemGroup;
    private PiggyService piggyService;
    private GuestSearchPanel searchPanel;
    private JPanel textPanel;


    /**
     * textPanel must already exist, so only setupComponents calls this. The due amount fills row 0
     * and the subtotal group fills rows 1 to 3.
     */
    private void setupPaymentPanels() {

        JLabel dueLabel = new JLabel("<html><h2>" + Internationalization.getLiteralFor("DUE") + "</h2></html>");
        textPanel.add(dueLabel, new Rectangle(LABEL_START, 0, LABEL_WIDTH, 1));

        due = new JLabel("<html><h2>" + Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO") + "</h2></html>");
        due.setName("dueLabel");
        textPanel.add(due, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, 1));

        JPanel group1 = new JPanel(new GraphPaperLayout(new Dimension(10, 3), 5, 5));
        group1.setBorder(new TitledBorder(Internationalization.getLiteralFor("SUBTOTAL")));
        textPanel.add(group1, new Rectangle(0, 1, 10, 3));

        group1.add(new JLabel(Internationalization.getLiteralFor("PAID")), new Rectangle(LABEL_START, 0, LABEL_WIDTH, 1));
        paid = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        paid.setName("paid");
        group1.add(paid, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, 1));

        group1.add(new JLabel(Internationalization.getLiteralFor("TIP")), new Rectangle(LABEL_START, 1, LABEL_WIDTH, 1));
        tip = new JButton(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        tip.setName("tip");
        tip.addActionListener(this);
        // The tip button is added through a security decorator tied to the TIPS permission, not
        // added directly.
        group1.add(new StandardSecurityDecorator(tip, AllPermissions.TIPS), new Rectangle(COMPONENT_START, 1, COMPONENT_WIDTH, 1));

    }

    /**
     * Uses row 5 of the 7-row grid, below the subtotal group that ends at row 3.
     */
    private void setupBalancePanel() {

        JLabel balanceLabel = new JLabel("<html><h2>" + Internationalization.getLiteralFor("BALANCE") + "</h2></html>");
        textPanel.add(balanceLabel, new Rectangle(LABEL_START, 5, LABEL_WIDTH, 1));

        balance = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
        balance.setName("balanceLabel");
        textPanel.add(balance, new Rectangle(COMPONENT_START, 5, COMPONENT_WIDTH, 1));

    }

    /**
     * Creates textPanel before the helpers add to it, and creates the labels that init later fills
     * in.
     */
    private void setupComponents() {
        textPanel = new JPanel(new GraphPaperLayout(new Dimension(10, 7), 0, 0));
        setupPaymentPanels();
        setupBalancePanel();
    }

    /**
     * itemGroup must be set before this runs, because the due and paid amounts are read from it
     * here. setupComponents must come first because the labels set below are created there.
     */
    public void init() {
        setupComponents();
        // Four columns: column 0 holds the search buttons and columns 1 to 3 hold the totals.
        fullPanel.setLayout(new GraphPaperLayout(new Dimension(4, 1), 0, 0));

        fullPanel.add(guestSearchButtonPanel, new Rectangle(0, 0, 1, 1));
        fullPanel.add(centerPanel, new Rectangle(1, 0, 3, 1));


        nav.addLeft(nav.getBackButton());
        // The totals sit in the middle three of five columns, which leaves a blank column on each
        // side.
        centerPanel.setLayout(new GraphPaperLayout(new Dimension(5, 1), 0, 0));
        centerPanel.add(textPanel, new Rectangle(1, 0, 3, 1));
        // Balance starts equal to the amount due because the tip is shown as zero. actionPerformed
        // later recomputes it.
        due.setText("<html><h2>" + itemGroup.getDue() + "</h2></html>");
        paid.setText(itemGroup.getPaid().toString());
        tip.setText(Price.ZERO_DOLLAR.toString());
        balance.setText("<html><h2>" + itemGroup.getDue() + "</h2></html>");

        // Connections are made by method name, so renaming any handler method below breaks its
        // signal.
        guestSearchButtonPanel.guestNameSearchSignal.connect(this, "showGuestNameDialog");
        guestSearchButtonPanel.roomNumberSearchSignal.connect(this, "showRoomNumberDialog");
        guestSearchButtonPanel.cardSwipeSearchSignal.connect(this, "showCardSwipeDialog");

        nav.back.connect(this, "backButtonPressed");
        currentScreenDisplay.connect(this, "showCurrentScreen");
        chargeGuestSignal.connect(this, "chargeGuest");
        // The service must exist before any search or charge, because the task and chargeGuest
        // both call piggyService.
        initPiggyService();
        // One search panel is built here and reused. Each show method changes only its search type
        // before opening it.
        searchPanel = new GuestSearchPanel(true, chargeGuestSignal);
        searchPanel.back.connect(this, "gotBackFromSearch");
    }

    /**
     * The name, room and card-swipe dialogs differ only in the search type they set before showing
     * the same modal panel.
     */
    private void showGuestNameDialog() {
        searchPanel.setSearchType(SearchType.GUEST_NAME);
        ScreenResource.startModalWindow(searchPanel);
    }

    private void showRoomNumberDialog() {
        searchPanel.setSearchType(SearchType.ROOM_NUMBER);
        ScreenResource.startModalWindow(searchPanel);
    }

    private void showCardSwipeDialog() {
        searchPanel.setSearchType(SearchType.SWIPE_CARD);
        ScreenResource.startModalWindow(searchPanel);
    }

    /**
     * Also called by chargeGuest after confirmation, which closes the modal search before the
     * charge work starts.
     */
    public void gotBackFromSearch() {
        ScreenResource.stopWindow(searchPanel);
    }

    /**
     * The builder carries the store ID and this terminal's ID and name. It is registered with the
     * provider before the service is requested, so getPiggyService is asked only after the builder
     * is in place.
     */
    private void initPiggyService() {
        Terminal terminal = LoginManager.getEventContext().getTerminal();
        LoginManager.getEventContext().getUser().getID();
        PiggyServiceBuilder piggyServiceBuilder = new PiggyServiceBuilder()
                .setStoreId(SystemCurrentInfo.getInstance().getRedbackId())
                .setTerminalId(terminal.getID())
                .setTerminalName(terminal.getName());

        PiggyServiceProvider.setPiggyServiceBuilder(piggyServiceBuilder);

        piggyService = PiggyServiceProvider.getPiggyService();
    }

    /**
     * Detaches card-swipe input from the key panel and turns input parsing back on before emitting
     * the cancel signal to the owner.
     */
    private void backButtonPressed() {
        ZenneRexInputAdapter.getInstance().swipecardInput.disconnect(keyboardPanel);
        ZenneRexInputAdapter.getInstance().enableInputParsing(true);
        cancelSignal.emit();
    }

    @Override
    public JComponent getMainArea() {
        return fullPanel;
    }

    public NavBar getNavBar() {
        return nav;
    }

    /**
     * Rejects blank text and the literal "0" with a prompt, so doTheSearch runs only with real
     * input.
     */
    public void searchButtonClicked() {
        searchType = guestSearchButtonPanel.getSearchType();
        searchText = keyboardPanel.getSearchText(searchType);
        if (!StringUtils.isEmpty(searchText) && !searchText.equals("0")) {
            doTheSearch();
        } else {
            Dialogs.displayOkDialog(EMPTY_SEARCH, SEARCH_STATUS);
        }
    }

    /**
     * Runs the search under a progress dialog. An OK status with no suggestions shows a refine
     * message, and any other OK result fills the suggestion panel. For a non-OK status, the status
     * message is logged, except when a non-ClientHandlerException exception is attached, in which
     * case its message is logged. The user sees only a generic failure. Exceptions thrown from the
     * dialog are shown with their message.
     */
    private void doTheSearch() {

        GuestSearchTask guestSearchTask = new GuestSearchTask(searchText, searchType);
        try {

            ProgressDialog.doProgressDialog(guestSearchTask);

            if (guestSearchTask.getResult().getStatusCode() == ClientResponse.Status.OK.getStatusCode()) {
                List<GuestSuggestion> guestSuggestions = guestSearchTask.getResult().getPiggyResponse().getGuestSuggestions();
                if (guestSuggestions.size() == 0) {
                    Dialogs.displayOkDialog(RESULTS_NOT_FOUND_PLEASE_REFINE_SEARCH, SEARCH_STATUS);
                } else {
                    suggestionPanel.addAllGuests(guestSuggestions);
                }
            } else {
                String errorMessage = guestSearchTask.getResult().getStatusMessage();
                if (guestSearchTask.getResult().getException() != null && guestSearchTask.getResult().getException() instanceof ClientHandlerException) {
                    errorMessage = guestSearchTask.getResult().getStatusMessage();
                } else if (guestSearchTask.getResult().getException() != null) {
                    errorMessage = guestSearchTask.getResult().getException().getMessage();
                }
                OrderMate.LOG.warn(PIGGY_SEARCH_FAILED + errorMessage, guestSearchTask.getResult().getException());
                Dialogs.displayOkDialog(GUEST_SEARCH_FAILED, REQUEST_STATUS);
            }
        } catch (Exception ex) {
            OrderMate.LOG.info(PIGGY_SEARCH_FAILED + ex.getMessage());
            Dialogs.displayOkDialog(GUEST_SEARCH_FAILED + ex.getMessage(), REQUEST_STATUS);
        }
    }

    public void setDebtorPaymentProcessor(DebtorPaymentProcessor debtorPaymentProcessor) {
        this.debtorPaymentProcessor = debtorPaymentProcessor;
    }

    public void setDebtorTransactionManager(DebtorTransactionManager debtorTransactionManager) {
        this.debtorTransactionManager = debtorTransactionManager;
    }

    public void setItemGroup(ItemGroup itemGroup) {
        this.itemGroup = itemGroup;
    }

    public void setDoneSignal(Signal done) {
        this.done = done;
    }

    /**
     * Called only after the remote charge succeeds. It may first delete a stale account, then
     * looks up the account by guest name and reservation ID. A new account is created in the Piggy
     * debtor group. An existing one gets the reservation ID and any positive guest limit, then is
     * saved.
     */
    private AbstractDebtor createRoomAccountDebtor(GuestSuggestion guestSuggestion) {
        closeAccountByStatusOfReservation(guestSuggestion);
        DebtorGroup piggyDebtorGroup = PiggyConfig.getConfig().getDebtorGroup();
        RoomAccount roomAccount = RoomAccount.getDebtorByNameAndExtID(guestSuggestion.getGuestName(), guestSuggestion.getReservationId());
        if (roomAccount == null) {
            Price creditLimit = SystemProperty.getInstance().getRoomCreditLimit();
            // A positive guest limit replaces the system room limit. For example, 500 from the
            // guest wins, while null or 0 keeps the system default.
            if(guestSuggestion.getCreditLimit() != null && guestSuggestion.getCreditLimit().doubleValue() > 0.00){
                creditLimit = new Price(guestSuggestion.getCreditLimit(), 0.01);
            }
            roomAccount = RoomAccount.createRoomAccount(guestSuggestion.getReservationId(),
                    guestSuggestion.getRoomAccountId(),
                    guestSuggestion.getGuestName(),
                    guestSuggestion.getRoomNumber(), 0,creditLimit , itemGroup.getAccount().getDue());
            roomAccount.setGroup(piggyDebtorGroup);
        } else {
            roomAccount.setExtID(guestSuggestion.getReservationId());
            if(guestSuggestion.getCreditLimit() != null && guestSuggestion.getCreditLimit().doubleValue() > 0.00){
                roomAccount.setCreditLimit(new Price(guestSuggestion.getCreditLimit(), 0.01));
            }
            roomAccount.save();
        }
        return roomAccount;
    }

    /**
     * Does nothing without a reservation ID. Otherwise it reads the status of the first
     * reservation returned and lowercases it. If the fetch fails or the status is null, the
     * exception is caught and logged, status stays null, and no account is deleted.
     */
    private void closeAccountByStatusOfReservation(GuestSuggestion guestSuggestion) {

        if (guestSuggestion == null || guestSuggestion.getReservationId() == null || guestSuggestion.getReservationId().equals("")) {
            return;
        }

        String status  = null;
        try {

            PiggyResult piggyResult = piggyService.retrieveReservationDetail(guestSuggestion.getReservationId());

            List<GuestSuggestion> guestSuggestionList = piggyResult.getPiggyResponse().getGuestSuggestions();
            if (guestSuggestionList != null && guestSuggestionList.size() > 0) {
                GuestSuggestion guestSuggestionFromRMS = guestSuggestionList.get(0);
                status = guestSuggestionFromRMS.getReservationStatus().toLowerCase();
            }
        } catch (Exception e) {
            String error = "Fetch reservation status failed duo to" + e;
            OrderMate.LOG.info(error);
        }
        // With "Arrived" the lowered value is in activeStatus and the account is kept. With any
        // other value, such as "departed", the account with this name and reservation ID is logged
        // and deleted.
        if (status != null && !status.equals("") && !activeStatus.contains(status)) {

            RoomAccount roomAccount = RoomAccount.getDebtorByNameAndExtID(guestSuggestion.getGuestName(), guestSuggestion.getReservationId());
            if (roomAccount != null) {
                OrderMate.LOG.info("Deactivated room account had data: \nRoom = "+roomAccount.getRoomNumber()+"\nFolio = "+roomAccount.getFolio()+"\nName = "+roomAccount.getLabel());
                roomAccount.delete();
            }
        }
    }

    /**
     * Nothing happens unless the user confirms. The charge goes to Piggy before any local debtor
     * is created, so a remote failure leaves no room account change beyond a possible
     * stale-account deletion.
     */
    private void chargeGuest(GuestSuggestion guestSuggestion) {

        boolean showConfirmation = Dialogs.displayChoiceDialog(DO_YOU_WANT_TO_CHARGE_THIS_GUEST, CHARGE_CONFIRMATION, true);
        if (showConfirmation) {
            gotBackFromSearch();
            AbstractDebtor debtor = null;
            try {

                BigDecimal totalAmount = itemGroup.getDue().toBigDecimal();
                Account account = itemGroup.getAccount();
                BigDecimal balance = guestSuggestion.getBalanceAmount();
                // A guest with no reported balance is treated as owing nothing.
                if (balance == null){
                    balance = BigDecimal.ZERO;
                }

                RoomAccount  roomAccount = RoomAccount.getDebtorByNameAndExtID(guestSuggestion.getGuestName(), guestSuggestion.getReservationId());

                // The limit comes from the guest if positive, else from an existing local room
                // account, else from the system room credit limit.
                BigDecimal creditLimit;
                if(guestSuggestion.getCreditLimit() != null && guestSuggestion.getCreditLimit().doubleValue() > 0.00){
                    creditLimit = guestSuggestion.getCreditLimit();
                }else if(roomAccount != null){
                    creditLimit = roomAccount.getCreditLimit().toBigDecimal();
                } else {
                    creditLimit = SystemProperty.getInstance().getRoomCreditLimit().toBigDecimal();
                }

                // The check rejects only when over the limit. For example, a balance of 80 plus 30
                // due makes 110, which is over a limit of 100 and stops here, while exactly 100
                // would pass.
                BigDecimal newBalance = balance.add(totalAmount);
                if(newBalance.compareTo(creditLimit) > 0){
                    Price creditLimitPrice = new Price(creditLimit,0.01);
                    Dialogs.displayOkDialog("The Credit Limit "+creditLimitPrice+" is reached, the Room Account charge cannot proceed", "Credit Limit is Reached");
                    return;
                }

                // The account is saved when not yet persistent, so its ID can be sent with the
                // charge.
                if (!account.isPersistent()) {
                    account.save();
                }

                List<SalesLineItem> salesItemList = itemGroup.getAllItemsModifiable();
                PiggyResult piggyResult = piggyService.chargeGuest(account.getID(), guestSuggestion, totalAmount, tipAmount.toBigDecimal(), salesItemList);

                // Success is checked at two levels: the result reports whether the request itself
                // succeeded, and the response reports whether Piggy accepted the charge. A
                // rejected charge shows Piggy's own description.
                if (piggyResult.isSuccess()) {
                    PiggyResponse chargeResponse = piggyResult.getPiggyResponse();
                    if (chargeResponse.isSuccess()) {
                        // The debtor is locked to the account's user while the payment is
                        // recorded, the sale handled and the receipts and prep printed. done is
                        // emitted before the success message is shown.
                        debtor = createRoomAccountDebtor(guestSuggestion);
                        debtor.lock(account.getUser());
                        debtorPaymentProcessor.payToDebtor(account, debtor, debtorTransactionManager, tipAmount.toBigDecimal());
                        new DebtorSaleHandler().salePerformed(debtor, account);
                        ZennerexSaveAccount.getInstance().printClosingReceipts(account);
                        ZennerexSaveAccount.getInstance().printPrep(account);
                        debtor.unlock();
                        done.emit();
                        Dialogs.displayOkDialog(GUEST_CHARGED_SUCCESSFULLY, CHARGE_REQUEST);
                    } else {
                        Dialogs.displayOkDialog(chargeResponse.getDescription(), CHARGE_REQUEST);
                    }
                } else {
                    // Only a failed request, not a rejected charge, is written to the terminal
                    // event log.
                    TerminalEventLog.getInst().logDebtorSaleFailed(LoginManager.getEventContext(), guestSuggestion.getGuestName(), account);
                    OrderMate.LOG.info(PIGGY_CHARGE_REQUEST_FAILED + piggyResult.getStatusMessage());
                    Dialogs.displayOkDialog(GUEST_CHARGE_REQUEST_FAILED, CHARGE_REQUEST);
                }

            } catch (Exception ex) {
                OrderMate.LOG.error(ex.getMessage(), ex);
                Dialogs.displayOkDialog(GUEST_CHARGE_REQUEST_FAILED, CHARGE_REQUEST);
            } finally {
                if(debtor !=null) {
                    debtor.unlock();
                }
            }
        }
    }

    /**
     * Connected to currentScreenDisplay in init, and shows this screen when that signal fires.
     */
    private void showCurrentScreen() {
        display(true);
    }

    public void setCancelSignal(Signal cancelSignal) {
        this.cancelSignal = cancelSignal;
    }

    /**
     * Background search run by ProgressDialog. getResult is read after the dialog returns.
     */
    class GuestSearchTask extends AbstractTask {
        private String searchText;
        private SearchType searchType;
        private PiggyResult piggyResult;
        private long terminalId;

        public GuestSearchTask(String searchText, SearchType searchType) {
            this.searchType = searchType;
            this.searchText = searchText;
        }

        public void setTerminalId(long terminalId) {
            this.terminalId = terminalId;
        }

        @Override
        protected int getTotalSubTasks() {
            // Reports no sub-tasks, so the progress dialog has no steps to count.
            return 0;
        }

        @Override
        public String getName() {
            return SEARCHING_GUESTS;
        }

        public PiggyResult getResult() {
            return piggyResult;
        }

        @Override
        protected void performTask() throws Exception {
            // On failure it stores a result with status 500, the exception message, no response
            // and the exception, then rethrows. The stored result holds the error even though the
            // exception is passed on.
            try {
                piggyResult = piggyService.searchGuest(searchText, searchType);
            } catch (Exception ex) {
                OrderMate.LOG.error(GUEST_SEARCH_FAILED + ex.getMessage(), ex);
                piggyResult = new PiggyResult(ClientResponse.Status.INTERNAL_SERVER_ERROR.getStatusCode(), ex.getMessage(), null, ex);
                throw ex;
            }
        }

    }


    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == tip) {
            double newTip = Dialogs.getDouble(Internationalization.getLiteralFor("TIP") + " " + Internationalization.getLiteralFor("DOLLAR_SIGN"));

            // Double.MIN_VALUE from the dialog is treated as no entry, and the tip stays
            // unchanged.
            if (newTip != Double.MIN_VALUE) {
                tipAmount = new Price(newTip, 0.01);
                tip.setText(tipAmount.toString());

                // The balance shown is due plus tip, with paid not subtracted. For example, 20.00
                // due and a 3.50 tip shows 23.50.
                Price balanceAmount = tipAmount.add(itemGroup.getDue());
                balance.setText("<html><h2>" + balanceAmount + "</h2></html>");
            }
        }
    }

    /**
     * Turns input parsing back on, as the back button does, whenever the screen is torn down.
     */
    @Override
    public void tearDown() {
        super.tearDown();
        ZenneRexInputAdapter.getInstance().enableInputParsing(true);
    }
}
