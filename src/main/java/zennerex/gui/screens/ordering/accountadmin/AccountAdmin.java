/*
 * Runs the account administration menu for one account as a single shared screen. startAdmin
 * stores the account and the caller's done, back, itemFound and voucherTopup signals, then builds
 * the panel and shows it. The constructor wires each panel button signal to a got... handler, and
 * each handler opens a sub-screen or dialog such as transfer, discount, hold, reprint, refund,
 * item search, vouchers or comments. The discount, hold and reprint sub-screens return through
 * gotBack, which emits the caller's back signal. display connects to customer updates and tearDown
 * disconnects them. setupGUI is re-run after customer or combo changes so the buttons match the
 * account.
 */
package zennerex.gui.screens.ordering.accountadmin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;

import ordermate.OrderMate;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.priceadjustment.sales.SalesPriceAdjustmentI;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.HOConfig;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.CustomerUpdateManager;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.database.sales.TableAccount;
import ordermate.database.sales.loyalty.LoyaltyPointAdministrator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.ZennerexAccountGui;
import zennerex.gui.additems.search.InventoryItemSearchPanel;
import zennerex.gui.customerdisplay.ZenneRexCustomerDisplay;
import zennerex.gui.dialogs.AutoComboSelector;
import zennerex.gui.dialogs.PhoneDeliveryTypeDialog;
import zennerex.gui.screens.admin.printer.reprintdockets.ReprintDocket;
import zennerex.gui.screens.customer.SelectCustomer;
import zennerex.gui.screens.ordering.accountadmin.discountitems.AdjustmentItems;
import zennerex.gui.screens.ordering.accountadmin.holditems.HoldItems;
import zennerex.gui.screens.ordering.giftvoucher.ZenneRexGiftVouchers;
import zennerex.gui.screens.ordering.refunditems.RefundItems;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.ordering.transferitems.TransferItems;
import zennerex.gui.screens.selectaccount.table.CoversHelper;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.AccountComments;
import zennerex.guikit.dialogs.Dialogs;

public class AccountAdmin extends AbstractScreen {

    /**
     * The account being administered. It is null until the first full startAdmin, and the
     * no-argument startAdmin depends on it.
     */
    private Account currentAccount;
    /**
     * The caller's signals, replaced on every startAdmin. back is emitted by gotBack, done is
     * passed to the transfer screen, itemFound is emitted with the account and the chosen item,
     * and voucherTopup is handed to the gift voucher screen.
     */
    private Signal back;
    private Signal done;
    private Signal<Account,InventoryItem,?,?,?> itemFound;
    private Signal voucherTopup;
    /**
     * Connected to display() in the constructor and passed to the transfer and refund screens as
     * the way back to this screen.
     */
    private final Signal display = Signals.createSignal();
    private final AccountAdminPanel gui;
    private NavBar navBar;
    /**
     * The sub-screens and dialogs below are created on first use and then reused for every later
     * account.
     */
    private AdjustmentItems discountItems;
    private HoldItems holdItems;
    private ReprintDocket reprintDocket;
    /**
     * Handed to the AutoComboSelector each time it is configured. It triggers setupGUI only when
     * combo forming from admin was enabled at construction.
     */
    private final Signal autoComboDone = Signals.createSignal();
    private PhoneDeliveryTypeDialog popupWindow;
    private InventoryItemSearchPanel searchPanel;
    private SellableWrapperFactory sellableFactory;
    /**
     * Built when the class loads. The constructor is private, so every caller shares this instance
     * and its signal connections.
     */
    public static final AccountAdmin instance = new AccountAdmin();

    public static AccountAdmin getInstance() {
        return instance;
    }

    @Override
    public void tearDown() {
        // Undoes the connection made in display(). A failure is only logged, so super.tearDown
        // still runs.
        try {
            CustomerUpdateManager.getInstance().customerUpdated.disconnect(this);
        } catch (Exception ex) {
            OrderMate.LOG.error("Error occurred disconecting from customerUpdated signal.", ex);
        }
        super.tearDown();
    }

    private AccountAdmin() {
        navBar = new NavBar();
        navBar.addLeft(navBar.getBackButton());

        // Handlers are given by method name as a string, so a renamed handler must also be renamed
        // in its connect call.
        display.connect(this, "display");
        gui = new AccountAdminPanel();

        navBar.back.connect(this, "gotBack");
        gui.transferItems.connect(this, "gotTransferItems");
        gui.changeNumPatrons.connect(this, "gotNumPatrons");
        gui.discountItems.connect(this, "gotDiscountItems");
        gui.holdItems.connect(this, "gotHoldItems");
        gui.setCustomer.connect(this, "gotSetCustomer");
        gui.setDeliverable.connect(this, "gotSetDeliverable");
        gui.removeCustomer.connect(this, "gotRemoveCustomer");
        gui.reprintPrep.connect(this, "gotReprint");
        gui.createCombo.connect(this, "gotMakeCombo");
        gui.breakCombo.connect(this, "gotBreakCombo");
        gui.findItem.connect(this, "gotFindItem");
        gui.sendMessage.connect(this, "gotSendMessage");
        gui.refundItems.connect(this, "gotRefundItems");
        gui.giftVouchersAdmin.connect(this, "gotGiftVoucher");
        gui.accountComments.connect(this, "gotAccountComments");


        // set up the gui again whenever the autoComboDone signal is received
        if (SystemProperty.getInstance().formAutoCombosFromAdmin()) {
            // The property is read once here, so changing it later has no effect on this instance.
            autoComboDone.connect(this, "setupGUI");
        }
    }

    /**
     * Replays the last session with the stored account and signals. It does nothing before the
     * first full startAdmin.
     */
    void startAdmin() {
        if (currentAccount != null) {
            startAdmin(currentAccount, done, back, itemFound, voucherTopup);
        }
    }

    void gotBack() {
        back.emit();
    }

    public void startAdmin(Account newCurrentAccount, Signal doneSignal, Signal backSignal,
            Signal<Account,InventoryItem,?,?,?> itemFoundSignal, Signal voucherTopupSignal) {
        // Only the done signal, the back signal and the account are checked. itemFound and
        // voucherTopup are stored as given.
        if (doneSignal == null) {
            throw new IllegalArgumentException("Done signal should not be null");
        }
        if (backSignal == null) {
            throw new IllegalArgumentException("Back signal should not be null");
        }
        if (newCurrentAccount == null) {
            throw new IllegalArgumentException("Account should not be null");
        }

        currentAccount = newCurrentAccount;
        done = doneSignal;
        back = backSignal;
        itemFound = itemFoundSignal;
        voucherTopup = voucherTopupSignal;

        // The panel is set up for the new account before it is shown, so no stale buttons from a
        // previous account appear.
        setupGUI();
        display();
    }

    @Override
    public void display() {
        super.display();

        try {
            // Customer changes made elsewhere reach gotUpdateCustomer while this screen is shown.
            CustomerUpdateManager.getInstance().customerUpdated.connect(this, "gotUpdateCustomer");
        } catch (Exception ex) {
            OrderMate.LOG.error("Error occurred connecting from customerUpdated signal.", ex);
        }
    }

    void gotTransferItems() {
       // A held account is refused first. Otherwise a transfer needs at least one unpaid item.
       if (currentAccount.isOnHold()) {
            Dialogs.displayOkDialog(
                Internationalization.getLiteralFor("CANNOT_TRANSFER_ITEMS_FROM_AN_ACCOUNT_ON_HOLD"),
                    Internationalization.getLiteralFor("THE_ACCOUNT_IS_ON_HOLD"));
        } else if (!currentAccount.getItemHelper().getUnpaidItems().isEmpty()) {
            // If addInfo returns false, nothing is saved, printed or transferred. Otherwise the
            // account is saved and its prep printed before the transfer screen opens.
            if (ZennerexSaveAccount.getInstance().addInfo(currentAccount)) {
                ZennerexSaveAccount.getInstance().saveAccount(currentAccount, LoginManager.getEventContext());
                                ZennerexSaveAccount.getInstance().printPrep(currentAccount);
                TransferItems.getInstance().startTransfer(currentAccount, done, display, false);
            }
        } else {
            Dialogs.displayOkDialog(Internationalization.getLiteralFor("THERE_ARE_NO_ITEMS_TO_TRANSFER"), Internationalization.getLiteralFor("NO_ITEMS"));
        }
    }

    void gotNumPatrons() {
        // Casts without checking, so this handler requires the current account to be a
        // TableAccount.
        TableAccount account = (TableAccount) currentAccount;
        CoversHelper ch = new CoversHelper();
        ch.promptForCovers(account.getNumPatrons(), account.getSeats(), account.getTable());
        // A cover count of -1 leaves the account unchanged and emits back. Any count of 0 or more,
        // for example 0, is written to the account.
        if (ch.getCovers() > -1) {
            ch.updateAccount(account);
        } else {
            back.emit();
        }
    }

    void gotDiscountItems() {
        // Discounts are offered only when unpaid items exist. The discount screen's cancel and
        // done both return through gotBack.
        if (!currentAccount.getItemHelper().getUnpaidItems().isEmpty()) {
            if (discountItems == null) {
                discountItems = new AdjustmentItems();
                discountItems.cancel.connect(this, "gotBack");
                discountItems.done.connect(this, "gotBack");
                discountItems.removeItemAdjustment.connect(this, "gotRemoveItemAdjustement");
            }
            discountItems.startDiscountAccount(currentAccount);
        } else {
            Dialogs.displayOkDialog(Internationalization.getLiteralFor("THERE_ARE_NO_ITEMS_TO_DISCOUNT"), Internationalization.getLiteralFor("NO_ITEMS"));
        }
    }

    void gotHoldItems() {
        // A held account cannot have individual items held.
        if (currentAccount.isOnHold()) {
            Dialogs.displayOkDialog(
                    Internationalization.getLiteralFor("CANNOT_HOLD_ITEMS_IN_AN_ACCOUNT_THAT_IS_ON_HOLD"),
                    Internationalization.getLiteralFor("ENTIRE_ACCOUNT_IS_ON_HOLD"));
            return;
        }

        if (sellableFactory == null) {
            this.sellableFactory = new SellableWrapperFactory();
        }

        List<Sellable> allSellables = this.sellableFactory.getSellables(currentAccount);
        List<Sellable> toBeHeld = new ArrayList<Sellable>();
        // Keeps each sellable whose isPersistent is false and whose canBeHeld is true. For
        // example, with three sellables of which two are persistent, at most one is passed on.
        for (Sellable item : allSellables) {
            if (!item.isPersistent() && item.canBeHeld()) {
                toBeHeld.add(item);
            }
        }

        // The dialog text is wrapped in html tags so the two messages appear on separate lines.
        if (toBeHeld.isEmpty()) {
            Dialogs.displayOkDialog("<html>" + Internationalization.getLiteralFor(
                    "ONLY_ITEMS_WHICH_HAVE_BEEN_SAVED_CAN_BE_HELD") + "<br>"
                    + Internationalization.getLiteralFor("ALL_ITEMS_IN_THE_ACCOUNT_HAVE_BEEN_SAVED") + "</html>",
                    Internationalization.getLiteralFor("CANNOT_HOLD_ITEMS"));
        } else {
            if (holdItems == null) {
                holdItems = new HoldItems();
                holdItems.cancel.connect(this, "gotBack");
                holdItems.done.connect(this, "gotBack");
            }
            holdItems.startHoldAccount(toBeHeld);
        }
    }

    @Override
    public JComponent getMainArea() {
        return gui;
    }

    public NavBar getNavBar() {
        return navBar;
    }

    public void gotSetCustomer() {
        // A null result leaves the account's customer untouched.
        final Customer newCustomer = SelectCustomer.startModal(currentAccount.getCustomerRequirements(), false);

        if (newCustomer != null) {
            currentAccount.setCustomer(newCustomer, LoginManager.getEventContext());

            // update the customer's loyalty points in a new thread
            if (HOConfig.getInstance().isConfigured()) {
                // The loyalty point update runs on its own thread, and only when head office
                // configuration is set up.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        LoyaltyPointAdministrator.getInstance().updatePointsForCustomer(newCustomer);
                    }
                }).start();
            }

            // Refreshes the panel first, then queues the customer with the update manager.
            gotUpdateCustomer(newCustomer);
            CustomerUpdateManager.getInstance().addCustomerToUpdate(newCustomer);
        }
    }

    public void gotUpdateCustomer(Customer customer) {
        // Tells the account GUI about the change, then rebuilds the panel so the set and remove
        // customer options match the account.
        ZennerexAccountGui.getInstance().accountChanged(currentAccount);
        // refresh the panel so its customer options match the account
        setupGUI();
    }

    void gotSetDeliverable() {
        // The deliverable flag exists only on phone accounts. Other account types are ignored
        // without a message.
        if (!(currentAccount instanceof PhoneAccount)) {
            return;
        }

        PhoneAccount account = (PhoneAccount) currentAccount;

        // An account with a delivery attached cannot change delivery type.
        if (account.hasDelivery()) {
            String s= Internationalization.getLiteralFor("CANNOT_CHANGE_THIS_ACCOUNT_AS_IT_HAS_A_DELIVERY_ASSOCIATED_WITH_IT");

            Dialogs.displayOkDialog(s, Internationalization.getLiteralFor("ACCOUNT_HAS_DELIVERY"));
            return;
        }

        if (popupWindow == null) {
            popupWindow = new PhoneDeliveryTypeDialog();
        }

        // The value selected in the reused dialog is written straight to the account.
        account.setDeliverable(popupWindow.isDeliverySelected(), LoginManager.getEventContext());
    }

    void gotRemoveCustomer() {
        // Clears the customer, then refreshes both the account GUI and this panel so the customer
        // buttons update.
        currentAccount.clearCustomerFields(LoginManager.getEventContext());
        ZennerexAccountGui.getInstance().accountChanged(currentAccount);
        setupGUI();
    }

    void setupGUI() {
        // When customers are assigned per seat, the make and break combo buttons are always off.
        // Otherwise the selector decides both.
        if (SystemProperty.getInstance().isCustomerAssignmentPerSeat()) {
            gui.setup(currentAccount.getAccountType(), currentAccount.hasCustomer(), false, false);
        } else {
            AutoComboSelector selector = configureAutoComboSelector();
            gui.setup(currentAccount.getAccountType(), currentAccount.hasCustomer(),
                    selector.canMakeCombos(), selector.canBreakCombos());
        }
    }

    public void gotReprint() {
        if (reprintDocket == null) {
            reprintDocket = new ReprintDocket();
            // Finishing the reprint returns through gotBack.
            reprintDocket.done.connect(this, "gotBack");
        }
        reprintDocket.start(currentAccount);
    }

    public void gotMakeCombo() {
        // The selector is configured with this account each time it is used.
        configureAutoComboSelector().startMake();
    }

    public void gotBreakCombo() {
        configureAutoComboSelector().startBreak();
    }

    public void gotFindItem(Boolean resetSearch) {
        // Shows this screen first if needed, since the search opens as a modal window on top of
        // it.
        if (!isDisplaying()) {
            display();
        }

        if (searchPanel == null) {
            searchPanel = new InventoryItemSearchPanel();
            // The search panel is created once and keeps these two connections for later searches.
            searchPanel.objectSelected.connect(this, "gotItemFromSearch");
            searchPanel.back.connect(this, "gotBackFromSearch");
        }

        // Item triggers are evaluated against the current time and this account.
        TriggerActivationContext context = new TriggerActivationContext(LoginManager.getEventContext(),
                new Date(), currentAccount);
        // A null resetSearch is treated as true, so the search starts fresh.
        searchPanel.startSearch(context, null, (resetSearch != null) ? resetSearch : true);

        ScreenResource.startModalWindow(searchPanel);
    }

    public void gotItemFromSearch(InventoryItem item) {
        // Closes the search window before emitting, so listeners to itemFound run after it is
        // gone.
        gotBackFromSearch();
        itemFound.emit(currentAccount, item);
    }

    public void gotBackFromSearch() {
        ScreenResource.stopWindow(searchPanel);
    }

    public void gotRemoveItemAdjustement(SalesPriceAdjustmentI adjustment) {
        // Casts to the concrete SalesPriceAdjustment type that the account's removal method takes.
        currentAccount.removePriceAdjustment((SalesPriceAdjustment) adjustment, LoginManager.getEventContext());
    }

    public void gotSendMessage() {
        // Sends a message only when the customer display is active. Otherwise nothing happens.
        if (ZenneRexCustomerDisplay.isActive()) {
            ZenneRexCustomerDisplay.getInstance().sendMessage();
        }
    }

    public void gotRefundItems() {
        // The display signal is passed for both signal arguments, so either one brings this screen
        // back.
        RefundItems.getInstance().startRefund(currentAccount, display, display);
    }

    private AutoComboSelector configureAutoComboSelector() {
        // The selector is one shared instance. Each call points it at this account and at
        // autoComboDone, so its state always reflects the last caller.
        AutoComboSelector selector = AutoComboSelector.getInstance();
        selector.configureSignal(autoComboDone);
        selector.setContext(currentAccount, null, LoginManager.getEventContext());
        return selector;
    }

    public void gotGiftVoucher() {
        // A new voucher screen is built for each request, using the caller's voucherTopup signal.
        ZenneRexGiftVouchers giftVouchersStartPoint = new ZenneRexGiftVouchers(currentAccount, voucherTopup);
        giftVouchersStartPoint.start();
    }

    public void gotAccountComments() {
        // Opens the account's comments for the currently logged-in user.
        new AccountComments(currentAccount).displayAccountComments(LoginManager.getInstance().getUser());
    }
}
