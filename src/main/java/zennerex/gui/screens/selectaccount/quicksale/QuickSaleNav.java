/*
 * Builds the quick-sale navigation bar: a left panel of coin and note buttons that add cash, and
 * one or two right-hand pages of function buttons placed from the terminal's stored nav
 * configuration. The constructor creates every button and registers it in buttonsMap under its
 * QuickSaleButtonId, wrapping most in permission decorators. setupPage then places the registered
 * components by row and page. Clicks either reach actionPerformed, which turns them into outward
 * signals, or are wired to signals through their button parameters. The surrounding screen drives
 * enablement and visibility through setAccountHasItems, setPayFunctionalityVisible, setDoneEnabled
 * and the price-level and account setters.
 */
package zennerex.gui.screens.selectaccount.quicksale;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.ComponentDecorator;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.hardware.QuickSaleButtonId;
import ordermate.database.hardware.QuickSaleNavConfig;
import ordermate.database.hardware.QuickSaleNavInfo;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.inventory.PriceLevel;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.license.LicenseType;
import ordermate.database.misc.license.PersistentLicenseManager;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.CustomerCardHelper;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.integration.eftpos.manager.EftposManager;
import ordermate.internationalization.Internationalization;
import ordermate.internationalization.base.LocalizationProvider;
import ordermate.internationalization.base.MonetaryObject;
import ordermate.signals.Signal;
import ordermate.signals.Signals;
import ordermate.startup.OrderMateSetupException;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.swingx.VerticalLayout;

import zennerex.LoginManager;
import zennerex.gui.screens.ordering.accountitems.PriceLevelList;
import zennerex.guikit.NavBar;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.animator.QuadraticPathMapper;
import zennerex.guikit.animator.SimpleMotionBoundsAnimator;
import zennerex.guikit.components.DrawerToggleButton;
import zennerex.guikit.dialogs.Dialogs;

public class QuickSaleNav extends NavBar implements ActionListener {

    /**
     * Pixel width of each function button, read once from the nav config in the constructor. Row
     * height is derived separately as nav height divided by rows per page.
     */
    private final int BUTTON_WIDTH;

    // connections to the rest of ZenneRex
    public final Signal<Price, ?, ?, ?, ?> addCash = Signals.createSignal(Price.class, "amount");
    public final Signal quickPay = Signals.createSignal();
    public final Signal pay = Signals.createSignal();
    public final Signal cashdrawer = Signals.createSignal();
    public final Signal printLast = Signals.createSignal();
    public final Signal quickTabPay = Signals.createSignal();
    public final Signal tabPay = Signals.createSignal();
    public final Signal customerDebtorPay = Signals.createSignal();
    public final Signal roomAccountPay = Signals.createSignal();
    public final Signal discount = Signals.createSignal();
    public final Signal customer = Signals.createSignal();
    public final Signal printOrder = Signals.createSignal();
    public final Signal showOrder = Signals.createSignal();
    /**
     * Carries the chosen level and whether a dialog should be shown. gotPriceLevel always sends
     * TRUE.
     */
    public final Signal<PriceLevel, Boolean, ?, ?, ?> usePriceLevel = Signals.createSignal(PriceLevel.class, "toUse", Boolean.class, "showDialog");
    public final Signal useCheapestPriceLevels = Signals.createSignal();
    public final Signal ticketData = Signals.createSignal();
    /**
     * Raised with the account picked in the previous-sales drawer, after which that drawer is
     * closed.
     */
    public final Signal<Account, ?, ?, ?, ?> showPreviousAccount = Signals.createSignal(Account.class, "account");
    public final Signal makeCombo = Signals.createSignal();
    public final Signal quickTransfer = Signals.createSignal();
    public final Signal<Boolean, ?, ?, ?, ?> findItem = Signals.createSignal(Boolean.class, "resetSearch");
    /**
     * Carries the finance unit for a card payment. The quick-eftpos button sends null, and the
     * separate card buttons send a unit looked up by name.
     */
    public final Signal<FinanceUnit, ?, ?, ?, ?> creditPay = Signals.createSignal(FinanceUnit.class, "financeUnit");
    public final Signal payToCard = Signals.createSignal();
    public final Signal payPalPay = Signals.createSignal();
    public final Signal payByLoyalty = Signals.createSignal();
    public final Signal customerMessage = Signals.createSignal();
    public final Signal changeToDineIn = Signals.createSignal();
    public final Signal changeToTakeaway = Signals.createSignal();
    public final Signal payToDebtor = Signals.createSignal();
    public final Signal voucherPay = Signals.createSignal();
    public final Signal purchaseVoucher = Signals.createSignal();

    // a list of buttons for adding cash
    private final List<JButton> notes;
    private final List<JButton> coins;

    /**
     * Non-final because setupEftposPaymentButtons fills either the five card buttons or
     * quickEftposButton, depending on a license flag. The group that is not built stays null, so
     * every use checks for null first.
     */
    private StandardSecurityDecorator quickEftposButton;
    private StandardSecurityDecorator amexButton;
    private StandardSecurityDecorator dinersButton;
    private StandardSecurityDecorator mastercardButton;
    private StandardSecurityDecorator visaButton;
    private StandardSecurityDecorator eftposButton;
    private StandardSecurityDecorator payPalButton;
    private StandardSecurityDecorator voucherPayButton;
    /**
     * Final decorators are assigned exactly once in the constructor. Code that touches them after
     * construction can assume they are non-null, since each was built with a permission.
     */
    private final StandardSecurityDecorator quickPayButton;
    private final StandardSecurityDecorator payButton;
    private final StandardSecurityDecorator printLastReceipt;
    private final StandardSecurityDecorator tabPayButton;
    private final StandardSecurityDecorator loyaltyButton;
    private final AbstractButton customerMessageButton;
    private final AbstractButton orderInfoButton;
    private final StandardSecurityDecorator showOrderButton;
    private final StandardSecurityDecorator printOrderDecorator;
    private final DrawerToggleButton priceLevelButton;
    private final StandardSecurityDecorator priceLevelSecurity;
    private final PriceLevelList priceLevelList;
    private final DrawerToggleButton previousSales;
    private final PreviousSalesListPanel previousSalesListPanel;
    private final AbstractButton makeComboButton;
    private final StandardSecurityDecorator quickTransferButton;
    private final AbstractButton findItemButton;
    private final StandardSecurityDecorator noSaleButton;
    private final StandardSecurityDecorator payToCardButton;
    private final AbstractButton quickDebtor;
    private final StandardSecurityDecorator purchaseVoucherButton;
    private final CustomerCardHelper customerCardHelper;
    private final AbstractButton dineInSaleBtn;
    private final AbstractButton takeawaySaleBtn;

    // insets setups to reuse
    private final Insets dummyInsets = new Insets(0, 0, 0, 0);
    /**
     * A single shared zero-inset instance, given to the up and down arrows and also returned by
     * getButtonInsets.
     */
    private final Insets buttonInsets = new Insets(0, 0, 0, 0);

    /**
     * Page numbers accepted by setupPage and showPage; only these two pages exist.
     */
    private static final int PAGEONE = 1;
    private static final int PAGETWO = 2;
    /**
     * The page currently shown. It starts at 1, is reset to 1 by reset, and is moved by one step
     * by the up and down arrows.
     */
    private int currentPage;

    private final JButton upButton;
    private final JButton downButton;

    /**
     * Two-row panel holding coins on top and notes below; showPage shows it only on page one.
     */
    private final JComponent left;

    // contains buttonId, button map
    private final Map<QuickSaleButtonId, JComponent> buttonsMap = new EnumMap<QuickSaleButtonId, JComponent>(QuickSaleButtonId.class);

    // a note click pays straight away; coins are not visible.
    private boolean oneTouchPayment;

    // details about the account
    private TakeawayAccount account;
    /**
     * The local terminal, captured once; its nav config is read again in setupPage and showPage.
     */
    private final Terminal terminal = Terminal.getLocalHost();
    /**
     * Null until the first startNavOverlay call. It is rebuilt together with navOverlay whenever
     * the bar's size changes.
     */
    private Animator navOverlayAnimator;
    private JPanel navOverlay;

    /**
     * Containers for the two configurable pages; relayout empties and refills both.
     */
    private final JPanel rightPage1 = new JPanel();
    private final JPanel rightPage2 = new JPanel();

    /**
     * Builds and tracks the per-price-level buttons. It must exist before relayout, because
     * setupPage asks it for specificPriceLevel components.
     */
    private QuickSaleNavPriceLevelsHandler priceLevelHandler;

    /**
     * Construction order matters. All buttons are registered in buttonsMap and the price-level
     * handler is created before relayout places anything, and the cash-drawer check and first page
     * display run last.
     */
    public QuickSaleNav() {
        customerCardHelper = new CustomerCardHelper();

        QuickSaleNavConfig navConfig = terminal.getQuickSaleNavConfig();
        // Without a nav config there is no row count or button width, so construction stops with a
        // setup exception rather than building an empty bar.
        if (navConfig == null) {
            throw new OrderMateSetupException(null, "QuickSale does not have nav bar configuration",
                    new String[] { "Assign a nav bar config to this terminal in OfficeMate under ZenneRex properties." }, true);
        }
        // For example, a nav height of 120 with 3 rows per page gives buttons 40 px tall at this
        // width.
        BUTTON_WIDTH = navConfig.getButtonWidth().getPixelWidth();

        left = new JPanel(new GraphPaperLayout(1, 2));
        left.setOpaque(false);
        Box leftBoxTop = new Box(BoxLayout.X_AXIS);
        Box leftBoxBottom = new Box(BoxLayout.X_AXIS);
        // The right box stacks its content vertically with no gap; showPage swaps rightPage1 and
        // rightPage2 in and out of it.
        getRightBox().setLayout(new VerticalLayout(0));
        left.add(leftBoxTop, new Rectangle(0, 0, 1, 1));
        left.add(leftBoxBottom, new Rectangle(0, 1, 1, 1));
        addLeft(left);

        // first add all the coin buttons
        coins = new ArrayList<JButton>();
        // When no localization provider is active, a fixed set of six coin and five note images
        // with fixed captions is used instead of the provider's coins and notes.
        LocalizationProvider provider = Internationalization.getActiveResourceBundleForMoney();
        if (provider != null) {
            String basePathForIcons = provider.getBasePathForIcons();

            for (MonetaryObject coinage : provider.getAllCoins()) {
                // Icon paths from the provider are relative and are joined to its base icon path.
                coins.add(constructMoneyButton(IconLoader.get(basePathForIcons + coinage.getIconPath()), coinage.getIconCaption(), dummyInsets));
            }
        } else {
            coins.add(constructMoneyButton(IconLoader.get("/zennerex/images/fiveCents.png"), "0.05", dummyInsets));
            coins.add(constructMoneyButton(IconLoader.get("/zennerex/images/tenCents.png"), "0.10", dummyInsets));
            coins.add(constructMoneyButton(IconLoader.get("/zennerex/images/twentyCents.png"), "0.20", dummyInsets));
            coins.add(constructMoneyButton(IconLoader.get("/zennerex/images/fiftyCents.png"), "0.50", dummyInsets));
            coins.add(constructMoneyButton(IconLoader.get("/zennerex/images/oneDollar.png"), "1.00", dummyInsets));
            coins.add(constructMoneyButton(IconLoader.get("/zennerex/images/twoDollars.png"), "2.00", dummyInsets));
        }
        for (JButton nextCoin : coins) {
            // Each coin is pinned to 65 px wide and half the nav height by setting preferred,
            // minimum and maximum size, so the box layout cannot stretch it. With the six fallback
            // coins the top row is 390 px wide.
            int coinWidth = 65;
            leftBoxTop.add(nextCoin);
            nextCoin.setPreferredSize(new Dimension(coinWidth, ScreenResource.getNavHeight() / 2));
            nextCoin.setMinimumSize(new Dimension(coinWidth, ScreenResource.getNavHeight() / 2));
            nextCoin.setMaximumSize(new Dimension(coinWidth, ScreenResource.getNavHeight() / 2));
        }

        // then add all the note buttons
        notes = new ArrayList<JButton>();
        if (provider != null) {
            for (MonetaryObject bills : provider.getAllNotes()) {
                notes.add(constructMoneyButton(IconLoader.get(provider.getBasePathForIcons() + bills.getIconPath()), bills.getIconCaption(), dummyInsets));
            }
        } else {
            notes.add(constructMoneyButton(IconLoader.get("/zennerex/images/fiveDollars.png"), "5.00", dummyInsets));
            notes.add(constructMoneyButton(IconLoader.get("/zennerex/images/tenDollars.png"), "10.00", dummyInsets));
            notes.add(constructMoneyButton(IconLoader.get("/zennerex/images/twentyDollars.png"), "20.00", dummyInsets));
            notes.add(constructMoneyButton(IconLoader.get("/zennerex/images/fiftyDollars.png"), "50.00", dummyInsets));
            notes.add(constructMoneyButton(IconLoader.get("/zennerex/images/hundredDollars.png"), "100.00", dummyInsets));
        }
        for (JButton nextNote : notes) {
            leftBoxBottom.add(nextNote);
            // Notes are pinned at 78 px; the five fallback notes also total 390 px, matching the
            // coin row above.
            int noteWidth = 78;
            nextNote.setPreferredSize(new Dimension(noteWidth, ScreenResource.getNavHeight() / 2));
            nextNote.setMinimumSize(new Dimension(noteWidth, ScreenResource.getNavHeight() / 2));
            nextNote.setMaximumSize(new Dimension(noteWidth, ScreenResource.getNavHeight() / 2));
        }

        // ButtonParams gathers text, icon, name, permission, signal and id.
        // constructPermissionedButton wraps the button in a security decorator when a permission
        // is given and registers it in buttonsMap. Nothing is placed on screen until setupPage
        // runs.
        loyaltyButton = constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("LOYALTY"))
                .icon("/zennerex/images/loyalty.png").name("loyalty").permission(AllPermissions.PAY_TO_LOYALTY).signal(payByLoyalty).buttonId(
                        QuickSaleButtonId.loyalty));
        
        voucherPayButton = constructPermissionedButton(new ButtonParams(this).text("Redeem")
              .name("voucherPay").icon("/zennerex/images/voucher.png").buttonId(QuickSaleButtonId.voucherPay).signal(voucherPay)
              .permission(AllPermissions.PAY));
        
        // constructButton registers the bare button, with no permission check, and returns it.
        customerMessageButton = constructButton(new ButtonParams(this).text(Internationalization.getLiteralFor("CUSTOMER_MESSAGE")).icon(
                "/zennerex/images/barcode.png").signal(customerMessage).buttonId(QuickSaleButtonId.customerMessage));

        quickPayButton = constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("QUICK_PAY")).icon(
                "/zennerex/images/fastPay.png").name("fastCash").permission(AllPermissions.PAY).signal(quickPay).buttonId(
                QuickSaleButtonId.fastCash));
        payButton = constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("PAY")).name("Pay").icon(
                "/zennerex/images/pay.png").buttonId(QuickSaleButtonId.Pay).signal(pay).permission(AllPermissions.PAY));

        orderInfoButton = constructButton(new ButtonParams(this).text(Internationalization.getLiteralFor("ORDER_INFO")).name("ticketData").icon(
                "/zennerex/images/tablet.png").buttonId(QuickSaleButtonId.ticketData));

        noSaleButton = constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("NO_SALE")).name("cashdrawer")
                .icon("/zennerex/images/nosale.png").permission(AllPermissions.CASHDRAWER).buttonId(QuickSaleButtonId.cashdrawer).signal(cashdrawer));

        // The arrows are not registered in buttonsMap, so the nav config cannot place them;
        // relayout puts them at fixed cells. Their empty text and zero margin leave only the icon.
        downButton = constructButton(IconLoader.get("/zennerex/images/down.png"), "", "down");
        downButton.setMargin(buttonInsets);
        downButton.setBorder(new BevelBorder(BevelBorder.RAISED));
        upButton = constructButton(IconLoader.get("/zennerex/images/up.png"), "", "up");
        upButton.setMargin(buttonInsets);
        upButton.setBorder(new BevelBorder(BevelBorder.RAISED));

        printLastReceipt = constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("PRINT_LAST")).name("printReceipt")
                .icon("/zennerex/guikit/images/print.png").permission(AllPermissions.PRINT_BILL).buttonId(QuickSaleButtonId.printReceipt).signal(
                        printLast));

        // setup tab pay button
        DrawerToggleButton tabPayDrawerButton = constructDrawerToggleButton(Internationalization.getLiteralFor("TAB_DEBTOR"),
                IconLoader.get("/zennerex/images/card.png"), IconLoader.get("/zennerex/images/card.png"));
        tabPayDrawerButton.setName("tabDebtor");
        // The drawer panel's three choices are forwarded to this bar's own signals, so listeners
        // on the bar see a tab, debtor or room-account choice without knowing the panel.
        SelectQuickTabTypePanel panel = new SelectQuickTabTypePanel();
        tabPayDrawerButton.setDrawer(panel);
        panel.barTabSelected.connect(tabPay);
        panel.customerDebtorSelected.connect(customerDebtorPay);
        panel.roomAccountSelected.connect(roomAccountPay);
        // Registering this class as a listener lets actionPerformed run doQuickPayToTab, which
        // shuts the drawer at once when only one tab type exists.
        tabPayDrawerButton.addActionListener(this);
        tabPayButton = constructPermissionedButton(new ButtonParams(this).button(tabPayDrawerButton).permission(AllPermissions.PAY_TABS).buttonId(QuickSaleButtonId.tabDebtor));

        tabPayDrawerButton.setBorder(new BevelBorder(BevelBorder.RAISED));
        // Explicit preferred sizes use the configured width and one row's share of the nav height,
        // for example 120 / 3 = 40 px.
        tabPayDrawerButton.setPreferredSize(new Dimension(BUTTON_WIDTH, ScreenResource.getNavHeight() / navConfig.getRowsPerPage()));
        tabPayButton.setPreferredSize(new Dimension(BUTTON_WIDTH, ScreenResource.getNavHeight() / navConfig.getRowsPerPage()));
        loyaltyButton.setPreferredSize(new Dimension(BUTTON_WIDTH, ScreenResource.getNavHeight() / navConfig.getRowsPerPage()));
        customerMessageButton.setPreferredSize(new Dimension(BUTTON_WIDTH, ScreenResource.getNavHeight() / navConfig.getRowsPerPage()));
        tabPayDrawerButton.setBorderPainted(true);

        // The return value is dropped; this button is reachable only through buttonsMap under its
        // id.
        constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("DISCOUNT"))
                .name("discount").icon("/zennerex/images/money.png").signal(discount).permission(AllPermissions.DISCOUNT).buttonId(
                        QuickSaleButtonId.discount));
        // No permission is set, so constructPermissionedButton returns null here and registers the
        // plain button.
        constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("CUSTOMER"))
                .name("SetCustomer").icon("/zennerex/images/customer.png").buttonId(QuickSaleButtonId.SetCustomer).signal(customer));
        printOrderDecorator = constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("PRINT_ORDER")).name(
                "PrintOrder").icon("/zennerex/images/printOrder.png").permission(AllPermissions.SAVE).buttonId(QuickSaleButtonId.PrintOrder).signal(printOrder));
        showOrderButton = constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("SHOW_ORDER")).name("ShowOrder")
                .icon("/zennerex/images/page.png").permission(AllPermissions.PAY).buttonId(QuickSaleButtonId.ShowOrder).signal(showOrder));

        // The inherited admin and config buttons are relabelled and registered so that the nav
        // config can place them like any other button.
        getAdminButton().setText(Internationalization.getLiteralFor("SYSTEM"));
        constructPermissionedButton(new ButtonParams(this).button(getAdminButton()).permission(AllPermissions.SYSTEM_ADMIN).buttonId(
                QuickSaleButtonId.adminButton));
        getConfigButton().setText(Internationalization.getLiteralFor("ACC_ADMIN"));
        constructButton(new ButtonParams(this).button(getConfigButton()).buttonId(QuickSaleButtonId.configButton));

        // Must run before relayout so the card, quick-eftpos and web-payment ids are present in
        // buttonsMap when pages are built.
        setupEftposPaymentButtons();

        previousSales = constructDrawerToggleButton(Internationalization.getLiteralFor("PREV_SALES"),
                IconLoader.get("/zennerex/images/selectItemsUp.png"), IconLoader.get("/zennerex/images/selectItemsDown.png"));
        previousSales.setPreferredSize(new Dimension(BUTTON_WIDTH, ScreenResource.getNavHeight() / navConfig.getRowsPerPage()));
        previousSales.setBorder(new BevelBorder(BevelBorder.RAISED));
        // The list covers takeaway and quick-sale dine-in accounts from this terminal only.
        previousSalesListPanel = new PreviousSalesListPanel(Arrays.asList(new AccountType[] { AccountType.takeawayType, AccountType.quickSaleDineInType }),
                Arrays.asList(new Terminal[] { Terminal.getLocalHost() }));
        // Connected by method name, so renaming gotShowPreviousAccount would break this link.
        previousSalesListPanel.accountSelected.connect(this, "gotShowPreviousAccount");
        previousSales.setBorderPainted(true);
        previousSales.setDrawer(previousSalesListPanel);
        previousSales.setName("previousSales");
        // Each toggle refreshes the list, passing whether the drawer is now selected.
        previousSales.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                previousSalesListPanel.updateList(previousSales.isSelected());
            }
        });
        JComponent comp = constructPermissionedButton(new ButtonParams(this).button(previousSales).permission(AllPermissions.VIEW_PREVIOUS_SALES).buttonId(
                QuickSaleButtonId.previousSales));
        comp.setPreferredSize(new Dimension(BUTTON_WIDTH, ScreenResource.getNavHeight() / navConfig.getRowsPerPage()));
        makeComboButton = constructButton(new ButtonParams(this).text(Internationalization.getLiteralFor("COMBO")).name("makeCombo").icon(
                "/zennerex/images/comboMake.png").signal(makeCombo).buttonId(QuickSaleButtonId.makeCombo));
        // Starts disabled; only setMakeComboEnabled turns it on.
        makeComboButton.setEnabled(false);
        quickTransferButton = constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("TRANSFER")).name(
                "quickTransfer").icon("/zennerex/images/transfer.png").buttonId(QuickSaleButtonId.quickTransfer).permission(
                AllPermissions.TRANSFER_ITEMS).signal(quickTransfer));
        findItemButton = constructButton(new ButtonParams(this).text(Internationalization.getLiteralFor("FIND_ITEM")).name("findItem").icon(
                "/zennerex/images/find.png").buttonId(QuickSaleButtonId.findItem));
        payToCardButton = constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("PAY_TO_CARD"))
                .name("Pay To Card").icon("/zennerex/images/card.png").buttonId(QuickSaleButtonId.payToCard).permission(AllPermissions.PAY).signal(
                        payToCard));

        priceLevelButton = constructDrawerToggleButton(Internationalization.getLiteralFor("PRICES_CAPITAL"),
                IconLoader.get("/zennerex/guikit/images/selectTypeUp.png"), IconLoader.get("/zennerex/guikit/images/selectTypeDown.png"));
        priceLevelList = new PriceLevelList();
        // setSingleItem(false) puts the list in multi-item mode for the whole account, and its two
        // signals are routed through gotPriceLevel and gotUseCheapest, which also close the
        // drawer.
        priceLevelList.setSingleItem(false);
        priceLevelList.usePriceLevel.connect(this, "gotPriceLevel");
        priceLevelList.useCheapest.connect(this, "gotUseCheapest");
        priceLevelButton.setDrawer(priceLevelList);
        priceLevelSecurity = constructPermissionedButton(new ButtonParams(this).button(priceLevelButton).buttonId(QuickSaleButtonId.priceLevel).permission(
                AllPermissions.MANUALLY_CHANGE_PRICE_LEVEL));
        // Stays disabled until setPossiblePriceLevels receives more than one level.
        priceLevelSecurity.setEnabled(false);
        priceLevelButton.setBorderPainted(true);

        constructButton(new ButtonParams(this).button(getLogoutButton()).buttonId(QuickSaleButtonId.logoutButton));

        // The dine-in and takeaway toggles below are built with these signals. These connections
        // repaint the toggle pair whenever either signal is raised.
        changeToDineIn.connect(this, "gotChangeToDineIn");
        changeToTakeaway.connect(this, "gotChangeToTakeaway");

        dineInSaleBtn = constructButton(new ButtonParams(this).button(constructToggleButton(IconLoader.get("/zennerex/images/dineIn.png"),
                Internationalization.getLiteralFor("DINE_IN"))).buttonId(QuickSaleButtonId.dineInSaleBtn).signal(changeToDineIn).name("Dine In"));
        takeawaySaleBtn = constructButton(new ButtonParams(this).button(constructToggleButton(IconLoader.get("/zennerex/images/takeaway.png"),
                Internationalization.getLiteralFor("TAKEAWAY"))).buttonId(QuickSaleButtonId.takeawaySaleBtn).signal(changeToTakeaway).name("Takeaway"));

        // The group keeps at most one of the two sale-type toggles selected.
        ButtonGroup quickSaleTypeBtnGrp = new  ButtonGroup();
        quickSaleTypeBtnGrp.add(dineInSaleBtn);
        quickSaleTypeBtnGrp.add(takeawaySaleBtn);

        // quickDebtor keeps the inner button from the decorator, while buttonsMap holds the
        // decorator itself; visibility and enablement calls below act on the inner button.
        quickDebtor = constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("QUICK_DEBTOR"))
                .name("Quick Debtor").icon("/zennerex/images/customer.png").buttonId(QuickSaleButtonId.quickDebtorPayment)
                .permission(AllPermissions.PAY).signal(payToDebtor)).getButton();
        
        purchaseVoucherButton = constructPermissionedButton(new ButtonParams(this).text("Purchase")
                .name("Purchase Voucher").icon("/zennerex/images/voucher.png").buttonId(QuickSaleButtonId.purchaseVoucher)
                .permission(AllPermissions.CONFIG_GIFT_VOUCHERS).signal(purchaseVoucher));
         
        // go snaffle all the price levels off the database and place them
        // as buttons on the navbar
        priceLevelHandler = new QuickSaleNavPriceLevelsHandler(this);
        // Must run before relayout, since setupPage looks up specificPriceLevel buttons through
        // this handler.
        priceLevelHandler.buildPriceLevelButtons();

        currentPage = 1;
        // In one-touch mode a note click pays straight away, so coins are hidden now;
        // setCoinsVisible keeps them hidden on any later call.
        oneTouchPayment = terminal.isQuickSaleOneTouch();
        if (oneTouchPayment) {
            setCoinsVisible(false);
        }

        getRightBox().setBorder(new EmptyBorder(0, 0, 0, 0));

        // Builds both pages from the stored configuration, then adds the page arrows if there is
        // more than one page.
        relayout();

        // Runs after relayout so that, on a terminal with no connected cash drawer, the placed
        // payment buttons end up hidden.
        setupTerminalHasCashdrawer();
        showPage(currentPage);
    }

    private void setupEftposPaymentButtons() {
        // With eftpos integration licensed, a single quick-eftpos button replaces the five card
        // buttons. None of these gets a signal; actionPerformed turns their clicks into creditPay
        // with the matching finance unit.
        if (!PersistentLicenseManager.getInstance().getBoolean(LicenseType.EftposIntegrationEnabled)) {
            eftposButton = constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("EFTPOS")).name("Eftpos").icon(
                    "/zennerex/images/dcard.png").buttonId(QuickSaleButtonId.eftposPay).permission(AllPermissions.PAY));
            visaButton = constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("VISA")).name("Visa")
                    .icon("/zennerex/images/cardvisa.png").buttonId(QuickSaleButtonId.visaPay).permission(AllPermissions.PAY));
            mastercardButton = constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("MASTERCARD")).name(
                    "MasterCard").icon("/zennerex/images/cardmastercard.png").buttonId(QuickSaleButtonId.mastercardPay).permission(AllPermissions.PAY));
            amexButton = constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("AMEX")).name("Amex").icon(
                    "/zennerex/images/cardamex.png").buttonId(QuickSaleButtonId.amexPay).permission(AllPermissions.PAY));
            dinersButton = constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("DINERS")).name("Diners").icon(
                    "/zennerex/images/carddiners.png").buttonId(QuickSaleButtonId.dinersPay).permission(AllPermissions.PAY));
            quickEftposButton = null;
        } else {
            eftposButton = null;
            visaButton = null;
            mastercardButton = null;
            dinersButton = null;
            amexButton = null;
            quickEftposButton = constructPermissionedButton(new ButtonParams(this).text(Internationalization.getLiteralFor("QUICK_EFTPOS")).name(
                    "QuickEftpos").icon("/zennerex/images/dcard.png").buttonId(QuickSaleButtonId.quickEftpos).permission(AllPermissions.PAY));
        }

        // PayPal is built in both cases and raises payPalPay itself; actionPerformed deliberately
        // ignores its clicks.
        payPalButton = constructPermissionedButton(new ButtonParams(this).text("PayPal").name("PayPal").icon("/zennerex/images/partners/paypal-icon.png")
                .buttonId(QuickSaleButtonId.payPal).signal(payPalPay).permission(AllPermissions.PAY));
    }

    private List<QuickSaleButtonId> getQuickEftposButtonsIds() {
        // Reads the same license flag as setupEftposPaymentButtons, so the ids returned always
        // match the buttons actually built there.
        if (PersistentLicenseManager.getInstance().getBoolean(LicenseType.EftposIntegrationEnabled)) {
            return Collections.singletonList(QuickSaleButtonId.quickEftpos);
        } else {
            return Arrays
                    .asList(QuickSaleButtonId.eftposPay, QuickSaleButtonId.visaPay, QuickSaleButtonId.mastercardPay, QuickSaleButtonId.amexPay, QuickSaleButtonId.dinersPay);
        }
    }

    private List<QuickSaleButtonId> getWebPaymentButtonsIds() {
        // A list, so callers can treat web payments the same way as the eftpos id lists.
        return Arrays.asList(QuickSaleButtonId.payPal);
    }

    /**
     * constructs a button for money, where the name is retained, and there are no margin or text.
     */
    private JButton constructMoneyButton(ImageIcon imageIcon, String text, Insets insets) {
        // The null second argument and the given text and insets are passed to the inherited
        // constructButton. moneyClicked later builds the amount from this button's name.
        JButton button = constructButton(imageIcon, null, text, insets);
        button.setBorder(new BevelBorder(BevelBorder.RAISED));
        button.setBorderPainted(true);
        return button;
    }

    private AbstractButton constructButton(ButtonParams builder) {
        // The bare button is registered under its id, replacing any component stored earlier for
        // that id.
        AbstractButton button = builder.getButton();
        JComponent componentToAdd = button;
        buttonsMap.put(builder.getButtonId(), componentToAdd);
        button.setBorder(new BevelBorder(BevelBorder.RAISED));
        return button;
    }

    /**
     * Adds a button to the item list, decorating it with security.
     * 
     * @param builder
     * @return the security decorator, or null if no permission is set
     */
    private StandardSecurityDecorator constructPermissionedButton(ButtonParams builder) {
        // Without a permission the bare button is stored and null is returned, so callers that
        // keep the result must pass a permission.
        AbstractButton button = builder.getButton();
        JComponent componentToAdd = button;

        StandardSecurityDecorator securityDec = null;
        if (builder.getPermission() != null) {
            securityDec = new StandardSecurityDecorator(button, builder.getPermission());
            // The decorator copies the button's name so it can be found by the same name.
            securityDec.setName(button.getName());
            componentToAdd = securityDec;
        }

        buttonsMap.put(builder.getButtonId(), componentToAdd);
        return securityDec;
    }

    /**
     * Sets up the given page panel with the buttons configured for that page
     * 
     * @param page
     * @param component
     */
    private void setupPage(int page, JPanel component) {
        // The page is laid out right to left on a 13-column grid with one row per configured row.
        component.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

        // reacquire so the latest stored configuration is used
        QuickSaleNavConfig navConfig = terminal.getQuickSaleNavConfig();
        // Reacquired so that edits saved since the terminal object was loaded are used.
        navConfig = PersistenceManager.reacquire(navConfig);

        GraphPaperLayout layout = new GraphPaperLayout(new Dimension(13, navConfig.getRowsPerPage()), 0, 0);
        component.setLayout(layout);

        component.setBorder(new EmptyBorder(0, 0, 0, 0));
        // Buttons flagged as needing a cash drawer are skipped when the terminal has no logically
        // connected drawer.
        boolean hasCashdrawer = !Terminal.getLocalHost().getAvailableLogicallyConnectedCashDrawers().isEmpty();

        // Each row scans all configured buttons, so buttons in a row appear in the config's order,
        // and inactive entries never take a column.
        for (int rowIndex = 0; rowIndex < navConfig.getRowsPerPage(); rowIndex++) {
            int colId = 0;
            for (QuickSaleNavInfo button : navConfig.getNavButtons()) {
                if (!button.isActive()) {
                    continue;
                }
                // Worked example: with 3 rows per page, a stored value of 5 gives page ceil(5/3) =
                // 2 and row 5 - 3*1 = 2, so the button lands on page two at rowIndex 1.
                int rowNumber = button.getPageNumber(); // absolute "row" in
                // logical layout
                int pageNum = (int)Math.ceil((double)rowNumber / navConfig.getRowsPerPage()); // what "page" the 
                // "row" is going into.
                rowNumber -= (navConfig.getRowsPerPage() * (pageNum - 1)); // what row in that page the button is
                // actually at.

                if (pageNum == page && rowIndex == (rowNumber - 1)) {
                    JComponent buttonComp = null;
                    // Specific price-level entries map to a per-level button from the handler;
                    // every other id maps through buttonsMap. Ids whose button was not built, such
                    // as the card buttons on an unlicensed terminal, yield null and are skipped.
                    if (QuickSaleButtonId.specificPriceLevel.equals(button.getButtonIdentifier())) {
                        buttonComp = priceLevelHandler.getButtonForPriceLevel(button.getPriceLevel());
                    } else {
                        buttonComp = buttonsMap.get(button.getButtonIdentifier());
                    }

                    if (buttonComp != null) {
                        // A configured background colour turns content fill on and clears the
                        // look-and-feel flat property. For a decorator, the colour goes to the
                        // wrapped component instead.
                        if (button.getBgColor() != null) {
                            buttonComp.setBackground(button.getBgColor());
                            if (buttonComp instanceof AbstractButton) {
                                ((AbstractButton)buttonComp).setContentAreaFilled(true);
                                buttonComp.putClientProperty("substancelaf.componentFlat", null);
                            } else if (buttonComp instanceof ComponentDecorator) {
                                JComponent decComp = ((ComponentDecorator)buttonComp).getDecorateComponent();
                                decComp.putClientProperty("substancelaf.componentFlat", null);
                                decComp.setBackground(button.getBgColor());
                            }
                        }

                        // Implement a weird little "hack" to make up down
                        // arrows appear in correct position.
                        if (navConfig.getNumPages() > 1 && colId == 0) {
                            // With more than one page, column 0 is kept free in the last row of
                            // page one and in row 0 of page two for the arrows that relayout adds.
                            // Because this only happens while colId is 0, it shifts the row by one
                            // cell at most once.
                            if ((page == PAGEONE && rowIndex == navConfig.getRowsPerPage() - 1) || (page == PAGETWO && rowIndex == 0)) {
                                colId++;
                            }
                        }
                        // colId advances only when a component is actually added, so hidden or
                        // disabled ids leave no gap. A Swing component has a single parent, so an
                        // id placed again on the later page leaves the earlier page.
                        if (button.getButtonIdentifier().isEnabled(Terminal.getLocalHost()) && (hasCashdrawer || !button.getButtonIdentifier().isCashdrawerRequired())) {
                            component.add(buttonComp, new Rectangle(colId++, rowIndex, 1, 1));
                        }
                    }
                }
            }
        }
    }



    /**
     * Sets the possible price levels for the account, due to triggers
     * 
     * @param priceLevelsSet
     *            PriceLevels to use
     */
    public void setPossiblePriceLevels(Set priceLevelsSet) {
        // The manual price-level drawer is enabled only when there is a real choice of two or more
        // levels. A null, empty or single-level set disables it, and the handler still receives
        // the set as given.
        if ((priceLevelsSet != null) && priceLevelsSet.size() > 1) {
            priceLevelSecurity.setEnabled(true);

            // The list is given a trigger context built from the login event context, the current
            // time and the current account.
            priceLevelList.setPossibleLevels(priceLevelsSet, new TriggerActivationContext(LoginManager.getEventContext(), new Date(), account));
        } else {
            priceLevelSecurity.setEnabled(false);
        }

        priceLevelHandler.setPossibleLevelsButtons(priceLevelsSet);
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        // The base bar handles its own buttons first; the checks below are matched by identity
        // against this bar's components.
        super.actionPerformed(e);
        Object source = e.getSource();

        // Money buttons are handled first and end processing, so they never reach the price-level
        // handler.
        if (moneyClicked(source)) {
            return;
        }

        if (upButton == source) {
            currentPage--;
            showPage(currentPage);
        } else if (downButton == source) {
            currentPage++;
            showPage(currentPage);
        } else if (tabPayButton.getDecorateComponent() == source) {
            doQuickPayToTab();
        } else if (findItemButton == source) {
            findItem.emit(Boolean.TRUE);
        } else if (quickEftposButton != null && quickEftposButton.getDecorateComponent() == source) {
            creditPay.emit(null);
        } else if (eftposButton != null && eftposButton.getDecorateComponent() == source) {
            creditPay.emit(FinanceUnit.getUnitForName("Savings Acc"));
        } else if (mastercardButton != null && mastercardButton.getDecorateComponent() == source) {
            creditPay.emit(FinanceUnit.getUnitForName("Mastercard"));
        } else if (visaButton != null && visaButton.getDecorateComponent() == source) {
            creditPay.emit(FinanceUnit.getUnitForName("Visa"));
        } else if (dinersButton != null && dinersButton.getDecorateComponent() == source) {
            creditPay.emit(FinanceUnit.getUnitForName("Diners"));
        } else if (amexButton != null && amexButton.getDecorateComponent() == source) {
            creditPay.emit(FinanceUnit.getUnitForName("Amex"));
        } else if (payPalButton == source || voucherPayButton == source) {
           // nothing to do here for web payments and vouchers
        } else if (orderInfoButton == source) {
            ticketData.emit();
        } else {
            // Any other source is offered to the price-level handler, which decides whether it is
            // one of its per-level buttons.
            priceLevelHandler.checkActionPerformed(source);
        }
    }

    /**
     * Deals with the event that some money has been clicked on
     * 
     * @param source
     * @return true if the source was a money button
     */
    private boolean moneyClicked(Object source) {
        // Notes and coins both emit addCash with an amount built from the button's name. Only a
        // note in one-touch mode goes on to emit quickPay, and it does so after the cash is added.
        boolean isMoney = false;
        if (notes.contains(source)) {
            isMoney = true;

            Price toAdd = new Price(((JButton)source).getName(), .01);
            addCash.emit(toAdd);

            if (oneTouchPayment) {
                quickPay.emit();
            }
        } else if (coins.contains(source)) {
            isMoney = true;
            Price toAdd = new Price(((JButton)source).getName(), .01);
            addCash.emit(toAdd);
        }
        return isMoney;
    }

    /**
     * Shows the panel at the specified page
     */
    private void showPage(int page) {
        // The right box is cleared before the chosen page is added, so only one page is ever
        // shown. The cash panel appears only on page one, and a page number other than 1 or 2
        // leaves the right side empty.
        removeAllRight();
        if (page == 1) {
            addLeft(left);
        } else {
            removeLeft(left);
        }

        if (page == 1) {
            addRight(rightPage1);
        } else if (page == 2) {
            addRight(rightPage2);
        }

        QuickSaleNavConfig navConfig = terminal.getQuickSaleNavConfig();
        // If the terminal has lost its nav config, the user is told with a dialog.
        if (navConfig == null) {
            Dialogs.displayOkDialog(Internationalization.getLiteralFor("NO_GUI_CONFIGURATION_FOUND_FOR_THIS_QUICK_SALE") + ", "
                    + Internationalization.getLiteralFor("SET_ONE_UP_IN_OFFICEMATE"), Internationalization.getLiteralFor("NO_GUI_CONFIGURATION"));
            navConfig = QuickSaleNavConfig.create();
        }
    }

    public void setPrintLastEnabled(Boolean enabled) {
        // A null argument leaves the print-last button as it is.
        if (enabled != null) {
            printLastReceipt.setEnabled(enabled);
        }
    }

    public void reset() {
        // Returns to page one, which also brings back the cash panel.
        currentPage = 1;

        showPage(currentPage);
    }

    public void setCoinsVisible(boolean value) {
        // Example: with oneTouchPayment true, setCoinsVisible(true) still hides every coin.
        boolean visible = value && !oneTouchPayment; // ensure visibility is false if oneTouchPayment.

        for (JButton nextCoin : coins) {
            nextCoin.setVisible(visible);
        }
    }

    private void setCoinsEnabled(boolean value) {
        for (JButton coin : coins) {
            coin.setEnabled(value);
        }
    }

    private void setNotesVisible(boolean value) {
        for (JButton note : notes) {
            note.setVisible(value);
        }
    }

    private void setNotesEnabled(boolean value) {
        for (JButton note : notes) {
            note.setEnabled(value);
        }
    }


    public void setPayFunctionalityVisible(List<CashDrawer> availableCashdrawers) {
        // Pay functions are shown only when at least one cash drawer is available.
        boolean enabled = (availableCashdrawers.size() > 0) ? true : false;
        boolean eftposEnabled = enabled;

        for (CashDrawer drawer : availableCashdrawers) {
            eftposEnabled &= (EftposManager.getInstance().getEftposForCashDrawer(drawer, Terminal.getLocalHostIfAvailable()) == null);
        }

        // Lookups may miss, since only the ids of built buttons are present in the map.
        for (QuickSaleButtonId buttonId : getQuickEftposButtonsIds()) {
            JComponent comp = buttonsMap.get(buttonId);
            if (comp != null) {
                comp.setVisible(enabled);
            }
        }

        showOrderButton.setVisible(enabled);
        payButton.setVisible(enabled);
        quickPayButton.setVisible(enabled);
        // Loyalty also requires loyalty to be switched on in the system properties.
        loyaltyButton.setVisible(SystemProperty.getInstance().isLoyaltyEnabled() && enabled);
        voucherPayButton.setVisible(enabled);
        
        setNotesVisible(enabled);
        // Coins go through setCoinsVisible, so one-touch mode keeps them hidden even when drawers
        // exist.
        setCoinsVisible(enabled);
    }

    public void setDoneEnabled(boolean enabled) {
        User currentUser = LoginManager.getInstance().getUser();
        // Quick pay follows the argument only when the user has a payable drawer and the PAY
        // permission. Otherwise cash input and the quick, loyalty and voucher payments are all
        // switched off.
        if ((Terminal.getLocalHost().getPayableCashDrawers(currentUser).size() > 0) && (LoginManager.getInstance().hasPermission(AllPermissions.PAY))) {
            quickPayButton.setEnabled(enabled);
        } else {
            quickPayButton.setEnabled(false);
            setNotesVisible(false);
            setCoinsVisible(false);
            loyaltyButton.setEnabled(false);
            voucherPayButton.setEnabled(false);
        }
    }

    void setAccountHasItems(boolean hasItems, boolean zeroDue, boolean inBistroMode) {
        // Payment input is blocked only in bistro mode with nothing due. For example, hasItems =
        // true, zeroDue = true and inBistroMode = true gives setEnabled = false, so cash and most
        // payment buttons are disabled.
        boolean setEnabled = (zeroDue && inBistroMode) ? false : true;

        // Coins also stay disabled in one-touch mode.
        setCoinsEnabled(hasItems && !oneTouchPayment && setEnabled);
        setNotesEnabled(hasItems && setEnabled);
        orderInfoButton.setEnabled(hasItems && setEnabled);

        User currentUser = LoginManager.getInstance().getUser();

        // All payment buttons depend on the current user having at least one payable cash drawer;
        // without one they are all disabled in the else branch.
        if ((Terminal.getLocalHost().getPayableCashDrawers(currentUser).size() > 0)) {
            showOrderButton.setEnabled(hasItems && setEnabled);
            // if in bistro mode update the label of the pay button
            JComponent finishedButtonComp = buttonsMap.get(QuickSaleButtonId.Pay);
            AbstractButton button = null;
            if (finishedButtonComp != null) {
                // The Pay id is registered with a permission, so its map entry is a decorator and
                // the cast holds.
                StandardSecurityDecorator finishedButton = (StandardSecurityDecorator)finishedButtonComp;
                button = finishedButton.getButton();
            }
            // In bistro mode Pay stays enabled even with nothing due, and its label reads Finish
            // when there are items and nothing is owed. This is the path that completes such
            // orders.
            if (inBistroMode) {
                payButton.setEnabled(true);
                if (button != null) {
                    if (hasItems && zeroDue) {
                        button.setText("Finish");
                    } else {
                        button.setText(Internationalization.getLiteralFor("PAY"));
                    }
                }
            } else {
                payButton.setEnabled(hasItems && setEnabled);
                if (button != null) {
                    button.setText(Internationalization.getLiteralFor("PAY"));
                }
            }

            tabPayButton.setEnabled(hasItems && setEnabled);
            quickDebtor.setEnabled(hasItems && setEnabled);
            loyaltyButton.setEnabled(hasItems && isLoyaltyAvaliable() && setEnabled);
            // Vouchers additionally need an amount still due.
            voucherPayButton.setEnabled(hasItems && !zeroDue && setEnabled);
            for (QuickSaleButtonId buttonId : getQuickEftposButtonsIds()) {
                JComponent comp = buttonsMap.get(buttonId);
                if (comp != null) {
                    comp.setEnabled(hasItems && setEnabled);
                }
            }
            for (QuickSaleButtonId buttonId : getWebPaymentButtonsIds()) {
                JComponent comp = buttonsMap.get(buttonId);
                if (comp != null) {
                    comp.setEnabled(hasItems && setEnabled);
                }
            }

        } else {
            showOrderButton.setEnabled(false);
            payButton.setEnabled(false);
            tabPayButton.setEnabled(false);
            quickDebtor.setEnabled(false);
            loyaltyButton.setEnabled(false);
            voucherPayButton.setEnabled(false);
        }

        // Printing the order and transferring depend only on whether there are items, not on cash
        // drawers or bistro state.
        printOrderDecorator.setEnabled(hasItems);
        quickTransferButton.setEnabled(hasItems);
        // Pay-to-card needs items and a valid card id on the current account; with no account it
        // is disabled.
        if (account != null) {
            payToCardButton.setEnabled(hasItems && customerCardHelper.isValidCardId(account.getCardId()));
        } else {
            payToCardButton.setEnabled(false);
        }

        // Once the account is empty, all per-level price buttons are reset through an empty set of
        // possible levels.
        if (!hasItems) {
            priceLevelHandler.setPossibleLevelsButtons(new HashSet<PriceLevel>());
        }
    }

    private void setupTerminalHasCashdrawer() {
        // A terminal with no logically connected cash drawer hides cash input and every payment
        // button, along with the no-sale button.
        if (Terminal.getLocalHost().getAvailableLogicallyConnectedCashDrawers().isEmpty()) {
            setCoinsVisible(false);
            setNotesVisible(false);
            tabPayButton.setVisible(false);
            quickDebtor.setVisible(false);
            noSaleButton.setVisible(false);
            payButton.setVisible(false);
            loyaltyButton.setVisible(false);
            voucherPayButton.setVisible(false);

            List<QuickSaleButtonId> eftIds = getQuickEftposButtonsIds();
            for (QuickSaleButtonId nextId : eftIds) {
                // The ids come from the same license check that chose which eftpos buttons to
                // build, so each lookup finds a registered component.
                buttonsMap.get(nextId).setVisible(false);
            }
        }
    }

    /**
     * Comes from the drawer list, so a dialog is requested and the drawer is closed afterwards.
     */
    void gotPriceLevel(PriceLevel level) {
        gotUseSpecificPriceLevel(level, Boolean.TRUE);
        priceLevelButton.closeDrawer();
    }

    void gotUseSpecificPriceLevel(PriceLevel level, Boolean showDialog) {
        // Forwards a level chosen in the drawer list, together with the dialog flag, to
        // usePriceLevel.
        usePriceLevel.emit(level, showDialog);
    }

    void gotUseCheapest() {
        // Emits first, then closes the drawer that raised the request.
        useCheapestPriceLevels.emit();
        priceLevelButton.closeDrawer();
    }

    void gotShowPreviousAccount(Account accountToShow) {
        showPreviousAccount.emit(accountToShow);
        previousSales.closeDrawer();
    }

    void gotCustomerCard(String value) {
        // A null or whitespace-only card value disables pay-to-card.
        payToCardButton.setEnabled(value != null && !value.trim().isEmpty());
    }

    private void doQuickPayToTab() {
        // Counts the tab types this terminal offers: bar tabs, debtors and room accounts.
        int optionsCount = 0;

        if (Terminal.getLocalHost().hasBarTabsMode()) {
            optionsCount++;
        }

        if (Terminal.getLocalHost().hasDebtorsMode()) {
            optionsCount++;
        }

        if (SystemProperty.getInstance().isPropertyManagementIntegrationEnabled()) {
            optionsCount++;
        }

        // With a single tab type there is nothing to choose, so the drawer is shut at once and
        // that type's signal is raised.
        if (optionsCount == 1) {
            // we may have popped up a select tab type panel. Since we have only
            // one type of tab we can close it immediately
            DrawerToggleButton button = (DrawerToggleButton)tabPayButton.getDecorateComponent();
            // Closed immediately, without the usual closing motion, since the click also opened
            // the drawer.
            button.closeDrawerSlamShut();

            // raise the signal for the single available option
            if (Terminal.getLocalHost().hasBarTabsMode()) {
                // Exactly one of these three conditions is true here, so exactly one signal is
                // raised.
                tabPay.emit();
            }

            if (Terminal.getLocalHost().hasDebtorsMode()) {
                customerDebtorPay.emit();
            }

            if (SystemProperty.getInstance().isPropertyManagementIntegrationEnabled()) {
                roomAccountPay.emit();
            }
        }
    }


    public void setAccount(TakeawayAccount currentAccount) {
        // The stored account feeds the loyalty check, the pay-to-card check and the price-level
        // trigger context.
        this.account = currentAccount;
    }

    public TakeawayAccount getCurrentAccount() {
        return account;
    }

    public void setMakeComboEnabled(boolean booleanValue) {
        // The only place the combo button is turned back on after the constructor disables it.
        makeComboButton.setEnabled(booleanValue);

    }

    void startNavOverlay() {
        // Configures first because the animator and overlay may not exist yet.
        configureNavOverlay();

        navOverlayAnimator.start();
        navOverlay.setVisible(true);
    }

    void stopNavOverlay() {
        // Guarded because the animator is null until the first startNavOverlay call.
        if (navOverlayAnimator != null) {
            navOverlayAnimator.stop();
            navOverlay.setVisible(false);
        }
    }

    private void configureNavOverlay() {
        // One second from the start position to the end position.
        final int ANIMATION_DURATION_MS = 1000;

        // The overlay and its animator are rebuilt only on first use or when the bar's size no
        // longer matches the overlay's preferred size.
        if (navOverlayAnimator == null
                || navOverlay.getPreferredSize().width != getWidth() || navOverlay.getPreferredSize().height != getHeight()) {

            navOverlay = new JPanel(new BorderLayout());

            navOverlay.add(new JLabel(createNavStrip()));
            navOverlay.setPreferredSize(new Dimension(getWidth(), getHeight()));
            navOverlay.setSize(navOverlay.getPreferredSize());
            // The overlay starts just below the bar and moves up by its own height less the menu
            // height. For example, y = 700, height = 80 and menu height = 40 give start 780 and
            // end 740.
            int start = getLocation().y + getHeight();
            int end = start - navOverlay.getHeight() + ScreenResource.getMenuHeight();

            SimpleMotionBoundsAnimator posAnimator = new SimpleMotionBoundsAnimator(navOverlay, new Point(0, start), new Point(0, end));
            // Vertical motion follows a quadratic curve rather than a straight line.
            posAnimator.setPathMapperY(QuadraticPathMapper.getInstance(false));
            navOverlayAnimator = new Animator(ANIMATION_DURATION_MS);
            navOverlayAnimator.addTarget(posAnimator);

            // Added to the screen overlay only when rebuilt, so repeated starts reuse the same
            // panel.
            ScreenResource.addToOverlay(navOverlay);
        }

        // Reset below the bar on every call so each start animates from the same place.
        navOverlay.setLocation(0, getLocation().y + getHeight());
    }

    private ImageIcon createNavStrip() {
        ImageIcon stripIcon;
        // The terminal's dark-logo setting picks which of two logo images is used.
        if (Terminal.getLocalHost().isDarkLogo()) {
            stripIcon = IconLoader.get("/zennerex/images/om_logo_2024_black_navbar.png");
        } else {
            stripIcon = IconLoader.get("/zennerex/images/om_logo_2024_red_navbar.png");
        }
        // The logo is scaled smoothly to the bar's current width and height; configureNavOverlay
        // rebuilds the strip when that size changes.
        return new ImageIcon(stripIcon.getImage().getScaledInstance(getWidth(), getHeight(), Image.SCALE_SMOOTH));
    }

    public void setEnableQuickEftpos(boolean enabled) {
        // Acts only on whichever eftpos buttons exist for this license.
        for (QuickSaleButtonId buttonId : getQuickEftposButtonsIds()) {
            JComponent comp = buttonsMap.get(buttonId);
            if (comp != null) {
                comp.setEnabled(enabled);
            }
        }

    }

    protected void customerChanged() {
        // Re-evaluated whenever the customer changes, since loyalty depends on the customer's
        // category and points.
        loyaltyButton.setEnabled(isLoyaltyAvaliable());
    }

    private boolean isLoyaltyAvaliable() {
        // The checks run in order and stop at the first that fails, so each later call can assume
        // the previous object is non-null. A customer with 0 points gets false.
        return SystemProperty.getInstance().isLoyaltyEnabled() //
                && getCurrentAccount() != null //
                && getCurrentAccount().getCustomer() != null //
                && getCurrentAccount().getCustomer().getCategory() != null //
                && getCurrentAccount().getCustomer().getCategory().isLoyaltyPointsEnabled() //
                && getCurrentAccount().getCustomer().getLoyaltyPoints() > 0;
    }
    
    void setAccountType(AccountType accType) {
        // Null or any type other than quick-sale dine-in falls back to takeaway.
        if (accType != null && accType.equals(AccountType.quickSaleDineInType)) {
            setDineInTakeawayToggleState(AccountType.quickSaleDineInType);
            dineInSaleBtn.setSelected(true);
        } else {
            setDineInTakeawayToggleState(AccountType.takeawayType);
            takeawaySaleBtn.setSelected(true);
        }
    }

    private void setDineInTakeawayToggleState(AccountType accType) {
        // Styles one toggle as on and the other as off; it does not change selection state.
        if (accType != null && accType.equals(AccountType.quickSaleDineInType)) {
            OrderMateTheme.setupUntoggledButton(takeawaySaleBtn);
            OrderMateTheme.setupToggledButton(dineInSaleBtn);
        } else {
            OrderMateTheme.setupUntoggledButton(dineInSaleBtn);
            OrderMateTheme.setupToggledButton(takeawaySaleBtn);
        } 
    }

    boolean isDineInTakeawayManual() {
        // The dine-in toggle has a parent only when setupPage placed it, so this reports whether
        // the nav config shows the manual sale-type toggles.
        return dineInSaleBtn.getParent() != null; 
    }

    private void gotChangeToDineIn() {
        // Invoked through the changeToDineIn connection made in the constructor.
        setDineInTakeawayToggleState(AccountType.quickSaleDineInType);
    }

    private void gotChangeToTakeaway() {
        // Invoked through the changeToTakeaway connection made in the constructor.
        setDineInTakeawayToggleState(AccountType.takeawayType);
    }

    public Insets getButtonInsets() {
        // Returns the shared instance, so changes to it also affect the up and down arrows.
        return buttonInsets;
    }

    public void relayout() {
        QuickSaleNavConfig navConfig = Terminal.getLocalHost().getQuickSaleNavConfig();
        // Both pages are emptied first so no stale components remain from an earlier
        // configuration.
        rightPage1.removeAll();
        rightPage2.removeAll();

        setupPage(PAGEONE, rightPage1);
        setupPage(PAGETWO, rightPage2);

        // Put the up down arrows in the correct place
        if (navConfig.getNumPages() > 1) {
            // The down arrow goes in the last row of page one. The
            // up arrow is always at row 0, column 0 of page two.
            int downRow = navConfig.getRowsPerPage() - 1;
            // With 3 rows per page, for example, the down arrow goes to row 2, column 0 of page
            // one; setupPage left that cell free.
            rightPage1.add(downButton, new Rectangle(0, downRow, 1, 1));
            rightPage2.add(upButton, new Rectangle(0, 0, 1, 1));
        }
    }
}
