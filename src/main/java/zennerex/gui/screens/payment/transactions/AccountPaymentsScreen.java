/*
 * Runs the payment screen for an account (an ItemGroup payable), extending the generic payments
 * screen with debtor, room, bar tab, loyalty, price adjustment and auto-combo actions. The
 * constructor connects panel and nav-bar signals to the handler methods. Those handlers open
 * sub-screens, which return here through display() or finish the payment by emitting done. A
 * lazily created DebtorTransactionManager holds pending debtor changes for the current payable.
 * doDone and doPrint commit those changes, and doBack cancels them. Each totals update restarts an
 * auto-save timer while the account is fully paid.
 */
package zennerex.gui.screens.payment.transactions;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.MathsUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ordermate.OrderMate;
import ordermate.database.Payable;
import ordermate.database.debtors.DebtorTransactionManager;
import ordermate.database.finance.SplitItemGroup;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.implementation.CustomerDebtor;
import ordermate.database.finance.debtors.implementation.RoomAccount;
import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.PriceAdjustmentLevel;
import ordermate.database.finance.priceadjustment.PriceAdjustmentManager;
import ordermate.database.finance.priceadjustment.PriceAdjustmentUnit;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.finance.priceadjustment.sales.SalesPriceAdjustmentI;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.PreauthTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.integration.piggy.PiggyConfig;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.PropertyIntegrationType;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.Customer;
import ordermate.database.sales.CustomerCategory;
import ordermate.database.sales.CustomerUpdateManager;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.database.sales.TableAccount;
import ordermate.database.sales.loyalty.LoyaltyPointAdministrator;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.integration.loyalty.LoyaltyResyncTask;
import ordermate.internationalization.Internationalization;
import ordermate.services.hardware.physical.eftpos.CashDrawerManager;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.ZennerexAccountGui;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.dialogs.AutoComboSelector;
import zennerex.gui.screens.debtor.SelectDebtorPayment;
import zennerex.gui.screens.debtor.components.DebtorPaymentProcessor;
import zennerex.gui.screens.discount.DiscountGuiUtils;
import zennerex.gui.screens.ordering.accountadmin.discountitems.AdjustmentItems;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.payment.debtorTransaction.DebtorTransaction;
import zennerex.gui.screens.payment.debtorTransaction.PiggyDebtorTransaction;
import zennerex.gui.screens.payment.loyaltytransaction.LoyaltyRedemptionScreen;
import zennerex.gui.screens.payment.selectadjustment.DiscountReasonPopup;
import zennerex.gui.screens.payment.selectadjustment.SelectPriceAdjustment;
import zennerex.gui.screens.payment.tabtransaction.TabTransactionScreen;
import zennerex.guikit.SignalEmittingTimer;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.ProgressDialog;
import zennerex.guikit.showitem.ShowItemsUtils;

/**
 * Every method reads the payable through getItemGroup, which casts it, so the payable given to
 * startTransactions has to be an ItemGroup.
 */
public class AccountPaymentsScreen extends AbstractPaymentsScreen {

    /**
     * Emitted when payment here is complete: from doDone, after a successful debtor sale, after a
     * bar tab transfer, and handed to the room screen as its own done signal.
     */
    public final Signal done = Signals.createSignal();
    public final Signal splitBill = Signals.createSignal();
    public final Signal autoSplitBill = Signals.createSignal();
    /**
     * These callback signals are passed to the debtor sub-screens, which emit them on cancel or
     * selection; each is routed back to a handler in the constructor.
     */
    private final Signal debtorScreenCancelled = DebtorTransaction.createCancelledSignal();
    private final Signal debtorSelected = DebtorTransaction.createDebtorSelectedSignal();
    private final Signal debtorPaymentCancelled = Signals.createSignal();
    /**
     * Carries the chosen list of earlier debtor payments plus their debtor into
     * gotDebtorPaymentSelected.
     */
    private final Signal<List, AbstractDebtor, ?, ?, ?> debtorPaymentSelected = Signals.createSignal(List.class, "transaction", AbstractDebtor.class, "debtor");
    public final Signal percentageSplitBill = Signals.createSignal();
    private LoyaltyRedemptionScreen loyaltyScreen;
    private SelectPriceAdjustment adjustmentScreen;
    private AdjustmentItems itemAdjustmentScreen;
    private SelectDebtorPayment debtorPayment;
    private TabTransactionScreen tabSelectionScreen;
    private final Signal autoComboDone = Signals.createSignal();
    /**
     * One processor is shared by the customer-debtor path and the room (Piggy) path, so both pay
     * debtors the same way.
     */
    private final DebtorPaymentProcessor debtorPaymentProcessor = new DebtorPaymentProcessor();
    /**
     * Only exists while the account is paid; updateSaveTimer stops and replaces it, and tearDown
     * stops it.
     */
    private SignalEmittingTimer saveTimer;
    /**
     * Set on every startTransactions call; allowDebtor reads it, so debtors are offered only when
     * the caller allowed split bills.
     */
    private boolean canSplitBill;
    /**
     * The customer category is shown on the nav bar only when more than one category exists, since
     * a single category tells the user nothing.
     */
    private boolean shouldShowCategory = true;
    /**
     * Null until first needed; getDebtorTransactionManager builds one for the current payable, and
     * it is set back to null once its changes are committed or cancelled.
     */
    private DebtorTransactionManager debtorTransactionManager;

    /**
     * All wiring happens once here, so the handlers stay connected across every account this
     * screen later pays.
     */
    public AccountPaymentsScreen() {
        super(new PaymentsPanel(), new PaymentsNav());

        PaymentsNav navPanel = (PaymentsNav) getNavBar();

        // Nav-bar split requests are forwarded to the public signals so the owner of this screen,
        // not this class, handles bill splitting.
        navPanel.splitBill.connect(splitBill);
        navPanel.autoSplitBill.connect(autoSplitBill);
        navPanel.percentageSplitBill.connect(percentageSplitBill);

        navPanel.createCombo.connect(this, "gotMakeCombo");
        navPanel.breakCombo.connect(this, "gotBreakCombo");

        adjustmentScreen = new SelectPriceAdjustment(true);
        itemAdjustmentScreen = new AdjustmentItems();
        loyaltyScreen = new LoyaltyRedemptionScreen();

        // The tab selection screen is only built when the terminal has bar tabs mode; its cancel
        // comes back here through display.
        if (Terminal.getLocalHost().hasBarTabsMode()) {
            tabSelectionScreen = new TabTransactionScreen();
            tabSelectionScreen.cancel.connect(this, "display");
            tabSelectionScreen.tabSelectedSignal.connect(this, "gotTabSelected");
        }

        PaymentsPanel gui = getTransactionPanel();

        gui.newDebtorTransaction.connect(this, "gotDebtorStart");
        gui.newDebtorRoomTransaction.connect(this, "gotRoom");
        // Every cancel from a sub-screen routes to display, which resumes transactions and redraws
        // this screen.
        debtorScreenCancelled.connect(this, "display");
        debtorSelected.connect(this, "gotDebtorComplete");

        debtorPayment = new SelectDebtorPayment();
        debtorPaymentCancelled.connect(this, "display");
        debtorPaymentSelected.connect(this, "gotDebtorPaymentSelected");

        gui.newApplyPreviousTransaction.connect(this, "gotApplyPreviousTransaction");

        gui.accountDiscount.connect(this, "gotAccountDiscountSelected");
        gui.itemDiscount.connect(this, "gotItemDiscountSelected");
        gui.surcharge.connect(this, "gotSurchargeSelected");

        adjustmentScreen.back.connect(this, "display");
        adjustmentScreen.addAdjustment.connect(this, "gotAddAdjustment");
        adjustmentScreen.removeAdjustment.connect(this, "gotRemoveAdjustment");
        itemAdjustmentScreen.done.connect(this, "gotItemAdjustment");
        itemAdjustmentScreen.removeItemAdjustment.connect(this, "gotRemoveAdjustment");
        itemAdjustmentScreen.cancel.connect(this, "display");
        gui.newLoyaltyTransaction.connect(this, "gotLoyalty");
        loyaltyScreen.getNavBar().cancel.connect(this, "display");
        loyaltyScreen.getNavBar().back.connect(this, "display");
        gui.newBarTabTransaction.connect(this, "gotTab");

        // Listen for any customer update and refresh the display if it is the current customer
        CustomerUpdateManager.getInstance().customerUpdated.connect(this, "gotUpdateCustomer");

        // Card swipes or other customer input arrive here even while hidden; gotCustomer ignores
        // them unless this screen is showing.
        ZenneRexInputAdapter.getInstance().customerInput.connect(this, "gotCustomer");

        // Evaluated once at construction, so categories added later do not change it until a new
        // screen is made.
        shouldShowCategory = CustomerCategory.getAllCategories().size() > 1;
    }

    /**
     * canSplitBill is stored before delegating so allowDebtor sees the value for this payment.
     */
    @Override
    public void startTransactions(Payable toPay, boolean restrictSaveToPaid, boolean allowSplitBill) {

        canSplitBill = allowSplitBill;

        super.startTransactions(toPay, allowSplitBill, restrictSaveToPaid);
    }

    /**
     * Buttons depend on account state, customer and terminal settings, so this is re-run whenever
     * the customer or totals change.
     */
    @Override
    protected void setupPaymentMethodButtons() {
        SystemProperty property = SystemProperty.getInstance();

        ItemGroup currentAccount = getItemGroup();
        // Loyalty redemption needs an open account, loyalty switched on, a customer, and a
        // category with points enabled; only then is the administrator asked whether the current
        // points allow a redemption.
        if (currentAccount.isOpen() && property.isLoyaltyEnabled()
                && currentAccount.hasCustomer()
                && currentAccount.getCustomer().getCategory() != null
                && currentAccount.getCustomer().getCategory().isLoyaltyPointsEnabled()) {
            getTransactionPanel().setLoyaltyButtonEnabled(LoyaltyPointAdministrator.getInstance().isLoyaltyPossible(currentAccount, currentAccount.getCustomer().getLoyaltyPoints()));
        } else {
            getTransactionPanel().setLoyaltyButtonEnabled(false);
        }

        // The room button is only touched when a property integration is configured; split groups
        // never get it, and otherwise it is enabled only when at least one cent is still due.
        if (!property.getPropertyIntegration().equals(PropertyIntegrationType.NONE)) {
            if(getItemGroup() instanceof SplitItemGroup){
                getTransactionPanel().setRoomButtonEnabled(false);
            }else{
                getTransactionPanel().setRoomButtonEnabled(getItemGroup().getDue().getNumCents() > 0);
            }
        }

        // Transferring to a bar tab is offered only before any finance transaction has been added
        // to this group.
        if (getItemGroup().getFinanceTransactions().size() == 0) {
            getTransactionPanel().setTabEnabled(true);
        } else {
            getTransactionPanel().setTabEnabled(false);
        }

        getTransactionPanel().setVisibleItemDiscountButton(getItemGroup().isOpen());

        // Debtor, voucher and preauth settings are applied after the standard methods, so these
        // values are the ones left on the panel.
        super.setupPaymentMethodButtons();  //sets up all "standard" payment methods
        getTransactionPanel().setDebtorsEnabled(allowDebtor());
        getTransactionPanel().setVoucherButtonEnabled(allowVoucherPayment());

        getTransactionPanel().setVisiblePreauth(allowPreauth());
    }

    /**
     * Debtors need both an open account and split bill permission from startTransactions.
     */
    protected boolean allowDebtor() {
        // Only allow debtors on open accounts that allow split bill
        if (getItemGroup().isOpen() && canSplitBill) {
            return true;
        }

        return false;
    }

    /**
     * A voucher cannot pay an account that holds an active top-up voucher transaction; payables
     * that are not item groups always allow vouchers.
     */
    protected boolean allowVoucherPayment() {
        Payable payable = getPayable();

        if (payable instanceof ItemGroup) {
            Account account = ((ItemGroup) payable).getAccount();
            for (GiftVoucherTransaction txn : account.getVoucherTxns()) {
                if (txn.isActive() && txn.isTopup()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Preauth needs a logged-in user and a terminal set for bar tab preauth. If a preauth already
     * exists for the account, the user needs PAY permission. Otherwise, only bar tab accounts
     * qualify, and only with PREAUTH_BARTAB permission.
     */
    protected boolean allowPreauth() {
        User user = LoginManager.getInstance().getUser();
        if (user == null) {
            return false;
        }

        if (Terminal.getLocalHost().isBartabPreauth()) {

            Account account = null;
            if (getPayable() instanceof ItemGroup) {
                account = ((ItemGroup) getPayable()).getAccount();
            } else {
                OrderMate.LOG.warn("Cannot do pre-auth on " + getPayable().getClass());
            }

            if (account == null) {
                return false;
            }

            // The existing preauth is fetched by the identifier that getExisting returns for this
            // account.
            PreauthTransaction txn = (PreauthTransaction) PersistenceManager.getObject(PreauthTransaction.class, PreauthTransaction.getExisting(account).toString());
            if (txn != null) {
                return user.hasPermission(AllPermissions.PAY);
            }

            if (account instanceof BarTabAccount) {
                return user.hasPermission(AllPermissions.PREAUTH_BARTAB);
            }
        }
        return false;
    }

    /**
     * If a loyalty refund warning applies and the user declines the dialog, nothing is committed
     * and the screen stays open.
     */
    @Override
    protected void doDone() {
        boolean proceed = true;
        LoyaltyRefundWarningHelper helper = new LoyaltyRefundWarningHelper(getItemGroup());
        if (helper.isLoyaltyRefundWarningRequired()) {
            proceed = Dialogs.displayDialog(helper.createLoyaltyRefundWarningPanel(), "Warning", true, false, true);
        }
        if (proceed) {
            // Pending debtor changes are committed before done is emitted, and the field is
            // cleared so the next payment starts with a fresh manager.
            if (debtorTransactionManager != null) {
                debtorTransactionManager.commitChanges(LoginManager.getEventContext());
                debtorTransactionManager = null;
            }
            done.emit();
        }
    }

    /**
     * Leaving without finishing discards any pending debtor changes before the base class handles
     * the back action.
     */
    @Override
    protected void doBack() {
        if (debtorTransactionManager != null) {
            debtorTransactionManager.cancelChanges();
            debtorTransactionManager = null;
        }

        super.doBack();
    }

    @Override
    protected void doShowDetails() {
        ShowItemsUtils showItemsUtil = new ShowItemsUtils(ZennerexSaveAccount.getInstance());
        showItemsUtil.showItems(getItemGroup());
    }

    @Override
    protected void doDelete(FinanceTransaction toDelete) {
        postDelete(toDelete);
    }

    /**
     * The transaction is removed from this group and also from its payoff group, which may be a
     * different group; a cash drawer opens only when the deleted transaction says it needs one.
     */
    private void postDelete(FinanceTransaction toDelete) {
        getItemGroup().removeFinanceTransaction(toDelete);
        toDelete.getPayoffGroup().removeFinanceTransaction(toDelete);

        if (toDelete.needsOpenCashdrawer()) {
            CashDrawerManager.getInstance().openAllCashDrawersPayment(LoginManager.getInstance().getUser(), toDelete, Terminal.getLocalHost());
        }
    }

    /**
     * Debtor changes are committed before the receipt dockets print, and the manager is cleared as
     * in doDone.
     */
    @Override
    protected void doPrint() {
        if (debtorTransactionManager != null) {
            debtorTransactionManager.commitChanges(LoginManager.getEventContext());
            debtorTransactionManager = null;
        }

        ZennerexSaveAccount.getInstance().printReceiptDockets(getItemGroup());
    }

    /**
     * Opens the customer-debtor picker with this account's customer; a cancel returns to display,
     * and a selection goes to gotDebtorComplete.
     */
    void gotDebtorStart() {
        DebtorTransaction.getInstance().start(CustomerDebtor.class, debtorScreenCancelled, debtorSelected, getItemGroup().getCustomer(), (Account) getPayable(), "");
    }

    /**
     * If payToDebtor succeeds, the sale is recorded, closing receipts and prep are printed, and
     * the screen finishes. If it fails, this screen is redrawn so the user can choose another
     * method.
     */
    void gotDebtorComplete(AbstractDebtor debtor) {
        Account account = getItemGroup().getAccount();

        if(debtorPaymentProcessor.payToDebtor(account, debtor, getDebtorTransactionManager())){
            new DebtorSaleHandler().salePerformed(debtor, account);
            ZennerexSaveAccount.getInstance().printClosingReceipts(account);
            ZennerexSaveAccount.getInstance().printPrep(account);

            done.emit();
        }else{
            display();
        }
    }

    /**
     * Only the unpaid items are moved. The credit dialog appears only when the due amount exceeds
     * the tab's limit, because the || short-circuits. The tab is unlocked on both paths, so a
     * declined override or a failed addInfo still releases it.
     */
    void gotTabSelected(BarTabAccount tab) {
        ItemGroup group = getItemGroup();
        Account account = group.getAccount();
        List<? extends SalesLineItem> items = group.getItemHelper().getUnpaidItems();

        // Example: with a due of 50.00 and a tab under its limit, the first operand is true and no
        // dialog appears; over the limit, the user's dialog answer decides.
        boolean enoughCredit = !tab.exceedsCreditLimit(group.getDue()) || CreditLimitPanel.doCreditLimitDialog(tab, group.getDue(), tab.getLabel(), true);
        if (enoughCredit && ZennerexSaveAccount.getInstance().addInfo(account)) {
            ZennerexSaveAccount.getInstance().saveAndTransferToBarTabAccount(tab, account, items, LoginManager.getEventContext(), true);

            tab.unlock();
            done.emit();
        } else {
            tab.unlock();
        }
    }

    /**
     * When Piggy is enabled, a room transaction screen is built with this screen's processor,
     * debtor manager, cancel signal and done signal, so its completion ends this payment directly.
     * Otherwise, the generic picker is opened for room accounts with no customer or account
     * preset.
     */
    void gotRoom() {
        if (PiggyConfig.getConfig().isEnabled()) {
            PiggyDebtorTransaction piggyDebtorTransaction = new PiggyDebtorTransaction();
            piggyDebtorTransaction.setDebtorPaymentProcessor(debtorPaymentProcessor);
            piggyDebtorTransaction.setDebtorTransactionManager(getDebtorTransactionManager());
            ItemGroup itemGroup = (ItemGroup) getPayable();
            piggyDebtorTransaction.setItemGroup(itemGroup);
            piggyDebtorTransaction.setCancelSignal(debtorScreenCancelled);
            piggyDebtorTransaction.setDoneSignal(done);
            piggyDebtorTransaction.init();

            piggyDebtorTransaction.display();
        } else {
            DebtorTransaction.getInstance().start(RoomAccount.class, debtorScreenCancelled, debtorSelected, null, null, "");
        }
    }

    /**
     * The tab selection screen is built only in bar tabs mode, which is the setting that makes the
     * panel offer this action.
     */
    void gotTab() {
        tabSelectionScreen.start();
    }

    /**
     * The loyalty screen returns here through its nav-bar cancel and back signals.
     */
    void gotLoyalty() {
        loyaltyScreen.startRedeemingItems(getItemGroup());
    }

    /**
     * Lets the user pick earlier debtor payments for this customer; the chosen ones come back
     * through debtorPaymentSelected and are applied with the same debtor manager.
     */
    void gotApplyPreviousTransaction() {
        debtorPayment.start(debtorPaymentCancelled, debtorPaymentSelected, getItemGroup().getCustomer(), getDebtorTransactionManager());
    }

    //Called on customer input, e.g. following a swipecard
    void gotCustomer(Customer incoming) {
        //only do this if we are actually displaying
        if (isDisplaying()) {
            // When loyalty is on, points are resynced for the incoming customer under a progress
            // dialog before the customer is assigned, so the nav bar shows the resynced count.
            if (SystemProperty.getInstance().isLoyaltyEnabled()) {
                ProgressDialog.doProgressDialog(new LoyaltyResyncTask(new ZennerexGuiHandler(), incoming));
            }

            // Order matters here: the customer is set first, then nav text, totals and buttons are
            // rebuilt, because loyalty, discounts and category all depend on the customer.
            getItemGroup().setCustomer(incoming, LoginManager.getEventContext());
            setNavBarText();
            updateTotals();
            setupPaymentMethodButtons();
            CustomerUpdateManager.getInstance().addCustomerToUpdate(incoming);
        }

    }

    /* Refreshes the GUI if the updated customer is the one selected,
     * e.g. for changed loyalty points or category */
    public void gotUpdateCustomer(Customer cust) {
        // Each check guards the next, so a screen that is hidden or has no account or customer
        // ignores updates for other customers.
        if (isDisplaying() && getItemGroup() != null && getItemGroup().getCustomer() != null && getItemGroup().getCustomer().equals(cust)) {
            setNavBarText();
            updateTotals();
            setupPaymentMethodButtons();
        }
    }

    /**
     * Builds HTML for the nav bar, for example "<html>Customer: <br>Jo (120)<br>Staff</html>". The
     * point count appears only when loyalty is active for the category, and the category line only
     * when shouldShowCategory is true. With no customer, the text is cleared.
     */
    @Override
    protected void setNavBarText() {
        ItemGroup currentAccount = getItemGroup();
        if (currentAccount.hasCustomer()) {
            Customer customer = currentAccount.getCustomer();

            String text = "<html>Customer: <br>" + customer.getName();

            if (SystemProperty.getInstance().isLoyaltyEnabled() && customer.getCategory() != null && customer.getCategory().isLoyaltyPointsEnabled()) {
                text += " (" + customer.getLoyaltyPoints() + ")";
            }

            if (shouldShowCategory && customer.getCategory() != null) {
                text += "<br>" + customer.getCategory().getLabel();
            }
            if (customer.hasPriceAdjustment()) {
                // A customer-level price adjustment adds its label and type on its own line.
                text += "<br>(" + customer.getPriceAdjustment().getLabel() + " " + customer.getPriceAdjustment().getType() + ")";
            }
            text += "</html>";

            getNavBar().setText(text);

        } else {
            getNavBar().setText("");
        }
    }

    /**
     * Dollar-valued discounts are allowed only when the group permits advanced adjustments; the
     * current discounts are passed so the screen can show and remove them.
     */
    void gotAccountDiscountSelected() {
        adjustmentScreen.allowDollarValue(getItemGroup().allowsAdvancedPriceAdjustments());
        adjustmentScreen.start(getItemGroup().getPriceAdjHelper().getDiscounts(), null,
                PriceAdjustmentDirection.DISCOUNT, PriceAdjustmentType.NORMAL,
                PriceAdjustmentLevel.ACCOUNT_LEVEL, getTriggerActivationContext());
    }

    void gotItemDiscountSelected() {
        itemAdjustmentScreen.startDiscountAccount(getItemGroup());
    }

    void gotItemAdjustment() {
        updateTotals();
        display();
    }

    /**
     * Surcharges of type FINAL and FINAL_PAYMENT are filtered out with the iterator before the
     * list is shown, so only the remaining surcharges are offered for editing here.
     */
    void gotSurchargeSelected() {
        adjustmentScreen.allowDollarValue(getItemGroup().allowsAdvancedPriceAdjustments());
        List<SalesPriceAdjustment> surcharges = getItemGroup().getPriceAdjHelper().getSurcharges();
        for (Iterator<SalesPriceAdjustment> it = surcharges.iterator(); it.hasNext();) {
            SalesPriceAdjustment salesPriceAdjustment = it.next();
            if (PriceAdjustmentType.FINAL.equals(salesPriceAdjustment.getType())
                    || PriceAdjustmentType.FINAL_PAYMENT.equals(salesPriceAdjustment.getType())) {
                it.remove();
            }
        }
        adjustmentScreen.start(surcharges, null, PriceAdjustmentDirection.SURCHARGE, PriceAdjustmentType.NORMAL, PriceAdjustmentLevel.ACCOUNT_LEVEL, getTriggerActivationContext());
    }

    /**
     * A custom discount may need a reason. If reasons exist and the user cancels the prompt
     * (null), nothing is applied and the screen is redrawn. If no reasons exist, only a warning is
     * logged and the discount goes ahead with a null reason.
     */
    void gotAddAdjustment(InventoryPriceAdjustment adjustment) {
        String reason = null;
        if (adjustment.getDirection().equals(PriceAdjustmentDirection.DISCOUNT) && adjustment.getType().equals(PriceAdjustmentType.CUSTOM)
                && Terminal.getLocalHost().isPromptForCustomDiscountReason()) {
            if (DiscountReasonPopup.areReasonsAvailable()) {
                reason = DiscountReasonPopup.promptForReason();
                if (reason == null) {
                    display();
                    return;
                }
            } else {
                ZenneRex.LOG.warn("Cannot supply reason code for acount discount as none are available.");
            }
        }
        // A normal open-price discount asks the user for the new price instead of creating the
        // adjustment directly; every other adjustment becomes a sales price adjustment on the
        // account with the reason, which may be null.
        if (adjustment.getDirection().equals(PriceAdjustmentDirection.DISCOUNT) && adjustment.getType().equals(PriceAdjustmentType.NORMAL) && adjustment.isOpenPrice()) {
            Account account = getItemGroup().getAccount();
            DiscountGuiUtils.getNewPriceForOpenPriceDiscountAccount(adjustment, account);

        } else {
            SalesPriceAdjustment salesAdj = adjustment.createSalesPriceAdjustment(getItemGroup().getAccount(), LoginManager.getEventContext());
            salesAdj.setReason(reason, LoginManager.getEventContext());

        }
        updateTotals();
        display();
    }

    /**
     * The removal signal carries the interface type, and the group's remove method needs the
     * concrete SalesPriceAdjustment, hence the cast.
     */
    void gotRemoveAdjustment(SalesPriceAdjustmentI adjustment) {
        getItemGroup().removePriceAdjustment((SalesPriceAdjustment) adjustment, LoginManager.getEventContext());
        updateTotals();
        display();
    }

    /**
     * Reopens the customer-debtor picker with the same arguments as gotDebtorStart.
     */
    void gotDebtorInfoCancel() {
        DebtorTransaction.getInstance().start(CustomerDebtor.class, debtorScreenCancelled, debtorSelected, getItemGroup().getCustomer(), (Account) getPayable(), "");
    }

    /**
     * If the transfer throws, the error is logged and the screen resumes with an empty list, so no
     * payments are added and the screen still comes back.
     */
    void gotDebtorPaymentSelected(List<DebtorPayment> payments, AbstractDebtor debtor) {
        List<FinanceTransaction> debtorTransactions;

        try {
            debtorTransactions = getDebtorTransactionManager().transferDebtorPaymentsToPayable(payments, debtor, LoginManager.getEventContext());
        } catch (Exception e) {
            debtorTransactions = new ArrayList<>();
            OrderMate.LOG.error("Payable not an instance of account!" + e);
        }

        resumeTransactions(debtorTransactions);
    }

    /**
     * Each call captures the current time, so adjustment triggers are judged at the moment the
     * screen opens.
     */
    private TriggerActivationContext getTriggerActivationContext() {
        return new TriggerActivationContext(LoginManager.getEventContext(), new Date(), getItemGroup().getAccount());
    }

    /**
     * Each of the three summaries falls back to the localized currency symbol plus "0.00" when
     * there is no adjustment of that kind. The item line also marks whether any item discount is a
     * loyalty redemption.
     */
    private void updatePriceAdjustments() {
        if (getItemGroup().isDiscounted()) {
            getTransactionPanel().setAccountDiscountInfo(getItemGroup().getPriceAdjHelper().stringifyDiscountSummary());
        } else {
            getTransactionPanel().setAccountDiscountInfo(Internationalization.getLiteralFor("DOLLAR_SIGN") + "0.00");
        }

        if (getItemGroup().getPriceAdjHelper().isAnyItemDiscounted(false)) {
            ItemGroup group = getItemGroup();
            getTransactionPanel().setItemDiscountInfo(group.getPriceAdjHelper().stringfyItemDiscountsSummary(), LoyaltyPointAdministrator.getInstance().isAtLeastOneLoyaltyRedemption(group));
        } else {
            getTransactionPanel().setItemDiscountInfo(Internationalization.getLiteralFor("DOLLAR_SIGN") + "0.00", false);
        }

        if (getItemGroup().getPriceAdjHelper().isSurcharged()) {
            getTransactionPanel().setSurchargeInfo(getItemGroup().getPriceAdjHelper().stringifySurchargeSummary());
        } else {
            getTransactionPanel().setSurchargeInfo(Internationalization.getLiteralFor("DOLLAR_SIGN") + "0.00");
        }

    }

    @Override
    protected void update() {
        // The combo creator is hidden first and shown again only when auto combos on payment are
        // on, the group is an Account, and customers are not assigned per seat.
        updateTotals();

        //if we have automatic combos and the current item group is an account
        getTransactionNavBar().showComboCreator(false, false);
        if (SystemProperty.getInstance().formAutoCombosOnPayment() && getItemGroup() instanceof Account && !(SystemProperty.getInstance().isCustomerAssignmentPerSeat())) {
            AutoComboSelector autoComboSelector = configureAutoComboSelector();
            getTransactionNavBar().showComboCreator(autoComboSelector.canMakeCombos(), autoComboSelector.canBreakCombos());
        }
    }

    /**
     * Adding adjustment summaries and the save timer here keeps them current on every totals
     * refresh, including those from handlers.
     */
    @Override
    protected void updateTotals() {
        super.updateTotals();
        updatePriceAdjustments();
        updateSaveTimer();
    }

    @Override
    public void display() {
        // Transactions are resumed before the account GUI is notified and the base display runs,
        // and the save timer is restarted last, once the screen is up.
        resumeTransactions();

        //If we have an Account, notify the account GUI of it
        if (getItemGroup() instanceof Account) {
            ZennerexAccountGui.getInstance().accountChanged((Account) getItemGroup());
        }

        super.display();

        updateSaveTimer();
    }

    /**
     * Any running timer is stopped first so repeated refreshes never leave two timers. A new one
     * is made only when the group's state is PAID; it counts down with a message and then emits
     * the nav bar's save signal.
     */
    private void updateSaveTimer() {
        if (saveTimer != null) {
            ZenneRex.LOG.info("stopping timer");
            saveTimer.stop();
        }

        //if we are paid- then set up a timer to save automatically
        //if it is outstanding then don't
        if (getItemGroup().getPaidState().equals(Payable.PAID)) {
            ZenneRex.LOG.info("Creating new timer");
            saveTimer = new SignalEmittingTimer(Terminal.getLocalHost().getAutoSavePaidAccDelay(),
                    Terminal.getLocalHost().getAutoSavePaidAccCountDown(), this, getTransactionNavBar().save,
                    "The account will be automatically saved ", "Save");
        }
    }

    @Override
    protected void updateNavBar() {
        // Any dollar-unit discount or surcharge, or a deliverable phone account, blocks all split
        // options. Split bill also needs unpaid sellables and no new transactions. Auto split also
        // needs a table account and seat numbers on the terminal. Percentage split needs a due
        // amount above zero.
        ItemGroup currentAccount = getItemGroup();

        List discounts = PriceAdjustmentManager.getInstance().getMatching(currentAccount.getPriceAdjHelper().getDiscounts(), PriceAdjustmentUnit.DOLLAR_UNIT);
        List surcharges = PriceAdjustmentManager.getInstance().getMatching(currentAccount.getPriceAdjHelper().getSurcharges(), PriceAdjustmentUnit.DOLLAR_UNIT);
        boolean hasDollarAdjustment = (!discounts.isEmpty()) || (!surcharges.isEmpty()) || ((currentAccount instanceof PhoneAccount) && ((PhoneAccount) currentAccount).isDeliverable());

        SellableWrapperFactory factory = new SellableWrapperFactory();
        boolean splitBillIsPossible = (!factory.getUnPaidSellables(currentAccount).isEmpty()) && !hasNewTransactions() && !hasDollarAdjustment;

        boolean autoSplitBillIsPossible = splitBillIsPossible && (currentAccount instanceof TableAccount) && (Terminal.getLocalHost().getSeatNums());

        // Example: with a due of 0.00, approxGreaterThan returns false, so percentage split is off
        // even when there are no dollar adjustments.
        boolean percentageSplitBillisPossible = !hasNewTransactions() && !hasDollarAdjustment && MathsUtils.approxGreaterThan(currentAccount.getDue().doubleValue(), 0);

        getTransactionNavBar().setInfo(splitBillIsPossible, autoSplitBillIsPossible, percentageSplitBillisPossible);
    }

    /**
     * Combos apply only to Account groups; the group is saved and redrawn only when the selector
     * reports that a combo was made.
     */
    void gotMakeCombo() {
        if (!(getItemGroup() instanceof Account)) {
            return;
        }
        AutoComboSelector autoComboSelector = configureAutoComboSelector();
        if (autoComboSelector.startMake()) {
            getItemGroup().save();
            display();
        }
    }

    /**
     * Same as gotMakeCombo, but for breaking an existing combo.
     */
    void gotBreakCombo() {
        if (!(getItemGroup() instanceof Account)) {
            return;
        }
        AutoComboSelector autoComboSelector = configureAutoComboSelector();

        if (autoComboSelector.startBreak()) {
            getItemGroup().save();
            display();
        }
    }

    /**
     * Throws ClassCastException if the payable is not an ItemGroup.
     */
    public ItemGroup getItemGroup() {
        return (ItemGroup) getPayable();
    }

    /**
     * This setting lasts only until the next setupPaymentMethodButtons, which resets it from
     * allowDebtor.
     */
    public void setAllowDebtorPayments(boolean allow) {
        getTransactionPanel().setDebtorsEnabled(allow);
    }

    @Override
    public void tearDown() {
        // The timer is stopped and disconnected from the hidden signal so it cannot save after the
        // screen is torn down.
        if (saveTimer != null) {

            saveTimer.stop();
            hidden.disconnect(saveTimer);
        }
        super.tearDown();
    }

    /**
     * The selector is a shared instance, so it is reconfigured with this screen's signal, group
     * and event context before each use.
     */
    private AutoComboSelector configureAutoComboSelector() {
        AutoComboSelector autoComboSelector = AutoComboSelector.getInstance();
        autoComboSelector.configureSignal(autoComboDone);
        autoComboSelector.setContext(getItemGroup(), null, LoginManager.getEventContext());
        return autoComboSelector;
    }

    /**
     * A manager built for another payable is dropped, and its changes are cancelled unless already
     * finalised. For example, after paying account A and then opening B, the first call for B
     * cancels A's leftover changes and builds a new manager for B.
     */
    @Override
    protected DebtorTransactionManager getDebtorTransactionManager() {
        if (debtorTransactionManager != null && !getPayable().equals(debtorTransactionManager.getPayable())) {
            if (!debtorTransactionManager.isFinalised()) {
                debtorTransactionManager.cancelChanges();
            }
            debtorTransactionManager = null;
        }

        if (debtorTransactionManager == null) {
            debtorTransactionManager = new DebtorTransactionManager(getPayable(), new ZennerexGuiHandler());
        }

        return debtorTransactionManager;
    }
}
