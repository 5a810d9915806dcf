/*
 * Builds the navigation bar shown above an account's item list. It holds left and right buttons,
 * many of them wrapped in permission decorators, and a centre HTML summary of the account. Clicks
 * reach actionPerformed and are re-emitted as public signals, except for buttons that were given
 * their signal at construction. Setters store customer and account details in fields, and most of
 * them call refreshText, which rebuilds the whole summary from those fields. The price-level and
 * table-state drawers report choices back through gotPriceLevel, gotUseCheapest and
 * gotTableStateChanged, and each of these closes its drawer.
 */
package zennerex.gui.screens.ordering.accountitems;

import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JToggleButton;

import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.PriceLevel;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Account;
import ordermate.database.sales.CustomerCategory;
import ordermate.database.tables.LogicalTableState;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.tablelayout.tablestate.TableStatePanel;
import zennerex.guikit.NavBar;
import zennerex.guikit.NotificationManager;
import zennerex.guikit.components.DrawerToggleButton;

public class AccountItemsNav extends NavBar implements ActionListener {

    /**
     * Held as the decorator, so actionPerformed recognises a pay click through
     * getDecorateComponent rather than through this field itself.
     */
    private StandardSecurityDecorator payButton;
    private JButton showOrderButton;
    private JButton makeComboButton;
    private JButton breakComboButton;
    private JButton printOrderButton;
    private JButton orderInfoButton;
    private JButton customerLocationButton;
    private JButton renameBarTabButton;
    private JButton assignBarTabToTableButton;
    private JToggleButton deliveryButton;
    private JToggleButton pickupButton;
    private ButtonGroup deliveryGroup;
    private DrawerToggleButton priceLevelButton;
    private DrawerToggleButton tableStateButton;
    private StandardSecurityDecorator tableStateSecurity;
    private StandardSecurityDecorator priceLevelSecurity;
    private StandardSecurityDecorator printButtonDecorator;
    private StandardSecurityDecorator printAllButtonDecorator;
    private StandardSecurityDecorator saveButtonDecorator;
    private StandardSecurityDecorator creditLimitDecorator;
    private StandardSecurityDecorator printOrderDecorator;

    private PriceLevelList priceLevelList;
    private TableStatePanel tableStatePanel;
    /**
     * Display state read only by refreshText; each setter overwrites one of these, and most then
     * rebuild the text.
     */
    private String accountName = "";
    private Price accountPrice = new Price(0.0);
    /**
     * A null or zero preauth is left out of the summary, while a non-null credit is shown even
     * when it is zero.
     */
    private Price preauthAmount = null;
    private Price creditAmount = null;
    private int numPatrons = 0;
    private String customerName = "";
    /**
     * Kept as ready-made text because setCustomerPoints formats it either as a plain count or as a
     * price.
     */
    private String customerPoints = "0";
    private String discountOrSurcharge = "";
    private String customerCategory = "";
    private boolean showLoyaltyPoints = false;
    /**
     * Set once in the constructor and never recomputed, so the category line depends on how many
     * categories existed when the bar was built.
     */
    private boolean shouldShowCategory = true;
    private StandardSecurityDecorator configDecorator;
    private StandardSecurityDecorator seatAdminDecorator;
    /**
     * Signals
     */
    public final Signal pay = Signals.createSignal();
    public final Signal save = Signals.createSignal();
    public final Signal showItems = Signals.createSignal();
    public final Signal showPhoneMenu = Signals.createSignal();
    public final Signal showDeliveryMenu = Signals.createSignal();
    public final Signal useCheapestPriceLevels = Signals.createSignal();
    /**
     * Carries the level chosen in the price-level drawer under the name "toUse".
     */
    public final Signal usePriceLevel = Signals.createSignal(PriceLevel.class, "toUse");
    public final Signal creditLimit = Signals.createSignal();
    public final Signal makeCombo = Signals.createSignal();
    public final Signal breakCombo = Signals.createSignal();
    public final Signal printOrder = Signals.createSignal();
    public final Signal holdAccount = Signals.createSignal();
    public final Signal orderInfoSignal = Signals.createSignal();
    public final Signal customerLocation = Signals.createSignal();
    public final Signal renameTab = Signals.createSignal();
    public final Signal assignBarTabToTable = Signals.createSignal();
    public final Signal printAllBills = Signals.createSignal();
    public final Signal seatAdminSignal = Signals.createSignal();


    /**
     * Terminal-dependent buttons (print order, combos, save) are decided once here from
     * Terminal.getLocalHost(); only the later setters change them afterwards.
     */
    public AccountItemsNav() {

        deliveryButton = constructToggleButton(IconLoader.get("/zennerex/images/delivery.png"), Internationalization.getLiteralFor("DELIVERY"));
        pickupButton = constructToggleButton(IconLoader.get("/zennerex/images/phoneOrder.png"), Internationalization.getLiteralFor("PICKUP"));
        holdButton = constructToggleButton(
                IconLoader.get("/zennerex/images/clock.png"),
                Internationalization.getLiteralFor("HOLD"));
        // The group makes delivery and pickup mutually exclusive; hold stays outside it and
        // toggles independently.
        deliveryGroup = new ButtonGroup();
        deliveryGroup.add(deliveryButton);
        deliveryGroup.add(pickupButton);
        addLeft(pickupButton);
        addLeft(deliveryButton);

        // Buttons built with a signal argument, like this one, are not matched in actionPerformed;
        // their signal is handed to constructButton instead.
        customerLocationButton = constructButton(IconLoader.get("/zennerex/images/customerLocation.png"), Internationalization.getLiteralFor("LOCATION"), "customerLocation", customerLocation);
        addRight(customerLocationButton);

        // Without manual print prep, printOrderButton and printOrderDecorator stay null, which
        // setPrintOrderEnabled and setPrintOrderVisible check before use.
        if (Terminal.getLocalHost().isGeneralManualPrintPrep()) {
            printOrderButton = constructButton(IconLoader.get("/zennerex/images/printOrder.png"), Internationalization.getLiteralFor("PRINT_ORDER"), "PrintOrder");
            printOrderDecorator = new StandardSecurityDecorator(printOrderButton, AllPermissions.SAVE);
            printOrderDecorator.setName(printOrderButton.getName());
            addRight(printOrderDecorator);
        }

        showOrderButton = constructButton(IconLoader.get("/zennerex/images/page.png"), Internationalization.getLiteralFor("SHOW_ORDER"), "ShowOrder", new Insets(0, 8, 0, 8));
        addRight(showOrderButton);

        makeComboButton = constructButton(IconLoader.get("/zennerex/images/comboMake.png"), Internationalization.getLiteralFor("MAKE_COMBO"), "Make Combo", new Insets(0, 8, 0, 8));
        addRight(makeComboButton);
        // The terminal setting gives only the starting visibility; setMakeCombosVisible can
        // override it later.
        makeComboButton.setVisible(Terminal.getLocalHost().isShowMakeComboInNav());

        breakComboButton = constructButton(IconLoader.get("/zennerex/images/comboBreak.png"), Internationalization.getLiteralFor("BREAK_COMBO"), "Break Combo", new Insets(0, 8, 0, 8));
        addRight(breakComboButton);
        breakComboButton.setVisible(Terminal.getLocalHost().isShowMakeComboInNav());

        orderInfoButton = constructButton(IconLoader.get("/zennerex/images/tablet.png"), "<HTML>" + Internationalization.getLiteralFor("ORDER") + "<BR>" + Internationalization.getLiteralFor("INFO") + "</HTML>", "orderInfo", orderInfoSignal);
        // Hidden until setOrderInfoVisible(true) is called.
        orderInfoButton.setVisible(false);
        addRight(orderInfoButton);

        payButton = new StandardSecurityDecorator(constructButton(IconLoader.get("/zennerex/images/pay.png"), Internationalization.getLiteralFor("PAY"), "Pay", new Insets(0, 8, 0, 8)), AllPermissions.PAY);
        payButton.getDecorateComponent().setName("payButton");
        addRight(payButton);

        this.addRight(holdButton);

        renameBarTabButton = constructButton(IconLoader.get("/zennerex/images/rename_tab.png"), Internationalization.getLiteralFor("RENAME_TAB"), "renameTab", new Insets(0, 8, 0, 8), renameTab);
        addRight(renameBarTabButton);

        assignBarTabToTableButton = constructButton(IconLoader.get("/zennerex/images/move_tabs.png"), Internationalization.getLiteralFor("ASSIGN_TO_TABLE"), "assignTabToTable", new Insets(0, 8, 0, 8), assignBarTabToTable);
        addRight(assignBarTabToTableButton);

        // Connected by method name, so gotNewUser must keep that name and its single User
        // parameter.
        NotificationManager.getInstance().newUserSignal.connect(this, "gotNewUser");

        printButtonDecorator = new StandardSecurityDecorator(getPrintButton(), AllPermissions.PRINT_BILL);
        addRight(printButtonDecorator);

        printAllButtonDecorator = new StandardSecurityDecorator(constructButton(IconLoader.get("/zennerex/images/printerAdmin.png"), Internationalization.getLiteralFor("PRINT_ALL_BILLS"), "printAllBills", new Insets(0, 8, 0, 8), printAllBills), AllPermissions.PRINT_BILL);
        // Hidden until enablePrintAllBills(true) is called.
        printAllButtonDecorator.setVisible(false);
        addRight(printAllButtonDecorator);

        seatAdminDecorator = new StandardSecurityDecorator(constructButton(IconLoader.get("/zennerex/images/move_tabs.png"), "Seat Admin", "seatAdmin", new Insets(0, 8, 0, 8), seatAdminSignal), AllPermissions.ACCOUNT_ADMIN);
        addRight(seatAdminDecorator);

        configDecorator = new StandardSecurityDecorator(getConfigButton(), AllPermissions.ACCOUNT_ADMIN);
        addRight(configDecorator);
        Terminal localTerminal = Terminal.getLocalHost();
        // Created even when the terminal hides it, so saveButtonDecorator is never null for
        // actionPerformed or setSaveButtonEnabled.
        saveButtonDecorator = new StandardSecurityDecorator(constructButton(IconLoader.get("/zennerex/images/save.png"), Internationalization.getLiteralFor("SAVE"), "saveButton", new Insets(0, 8, 0, 8)), AllPermissions.SAVE);
        if (localTerminal.isSaveButtonEnabled()) {
            addRight(saveButtonDecorator);
        }
        addRight(this.getCancelButton());
        setCenterFont(OrderMateTheme.getSmallFont());

        priceLevelButton = constructDrawerToggleButton(Internationalization.getLiteralFor("PRICES_CAPITAL"), IconLoader.get("/zennerex/guikit/images/selectTypeUp.png"), IconLoader.get("/zennerex/guikit/images/selectTypeDown.png"));
        priceLevelSecurity = new StandardSecurityDecorator(priceLevelButton, AllPermissions.MANUALLY_CHANGE_PRICE_LEVEL);
        // Hidden until setPossiblePriceLevels receives more than one level.
        priceLevelSecurity.setVisible(false);
        addLeft(priceLevelSecurity);
        this.priceLevelList = new PriceLevelList();
        // False selects the captions worded for every item in the account rather than a single
        // item.
        priceLevelList.setSingleItem(false);
        priceLevelList.usePriceLevel.connect(this, "gotPriceLevel");
        priceLevelList.useCheapest.connect(this, "gotUseCheapest");
        priceLevelButton.setDrawer(priceLevelList);

        tableStateButton = constructDrawerToggleButton(Internationalization.getLiteralFor("TABLE_STATE"), IconLoader.get("/zennerex/images/table_states.png"), IconLoader.get("/zennerex/images/table_states.png"));
        tableStateButton.setName("tableState");
        tableStateSecurity = new StandardSecurityDecorator(tableStateButton, AllPermissions.ALTER_TABLE_STATE);
        this.addLeft(tableStateSecurity);
        tableStatePanel = new TableStatePanel();
        tableStatePanel.stateChanged.connect(this, "gotTableStateChanged");
        tableStateButton.setDrawer(tableStatePanel);
        this.addLeft(tableStateSecurity);

        creditLimitDecorator = new StandardSecurityDecorator(constructButton(IconLoader.get("/zennerex/images/money.png"), Internationalization.getLiteralFor("CREDIT_LIMIT"), "creditLimit", new Insets(0, 8, 0, 8)), AllPermissions.VIEW_CREDIT_LIMIT);
        addLeft(creditLimitDecorator);
        // With zero or one customer category the category line is never shown in the summary.
        shouldShowCategory = CustomerCategory.getAllCategories().size() > 1;

    }

    /**
     * The new total appears immediately because refreshText runs here.
     */
    public void setTotal(Price newTotal) {
        this.accountPrice = newTotal;
        refreshText();
    }

    /**
     * No refresh happens here; the new amounts appear at the next setter that calls refreshText.
     */
    public void setPreauthAndCredit(Price preauth, Price credit) {
        this.preauthAmount = preauth;
        this.creditAmount = credit;
    }

    public void setAccountName(String name) {
        this.accountName = name;
        refreshText();
    }

    public void setCustomerName(String theName) {
        this.customerName = theName;
        refreshText();
    }

    /**
     * For example, a set of two levels shows the drawer and marks each level active or inactive as
     * of now for this account; a null, empty or one-element set hides it. The raw Set must hold
     * PriceLevel objects, because PriceLevelList casts each element.
     */
    public void setPossiblePriceLevels(Set priceLevelsSet, Account account) {
        if (priceLevelsSet != null && priceLevelsSet.size() > 1) {
            priceLevelSecurity.setVisible(true);
            this.priceLevelList.setPossibleLevels(priceLevelsSet, new TriggerActivationContext(LoginManager.getEventContext(), new Date(), account));
        } else {
            priceLevelSecurity.setVisible(false);
        }
    }

    /**
     * For example, 1250 becomes "1250" when points are enabled, and otherwise becomes the text of
     * new Price(12.5).
     */
    public void setCustomerPoints(int points) {
        if (SystemProperty.getInstance().isPointsTypeEnabled()) {
            this.customerPoints = String.valueOf(points);
        } else {
            // points are held in cents and shown as a price
            this.customerPoints = new Price((double) points / 100).toString();
        }
        refreshText();
    }

    public void setNumPatrons(int pax) {
        this.numPatrons = pax;
        refreshText();
    }

    /**
     * Only whether an adjustment exists matters, since every non-null adjustment gives the same
     * marker. With no refresh here, the marker appears at the next rebuild, and only in the branch
     * without a customer name.
     */
    public void setDiscountOrSurcharge(SalesPriceAdjustment adjustment) {
        if (adjustment == null) {
            discountOrSurcharge = "";
        } else {
            discountOrSurcharge = "()";
        }
    }

    /**
     * Rebuilds the whole summary from the fields, so the order of setter calls does not matter.
     * For example, with no customer name, account name "Bar" and 3 patrons, the result is
     * "<html>Bar<br>" + total label + price + " " + marker + "<br>3 " + covers word + "</html>".
     * With a customer name, the first line is the name and optional points, followed by the
     * category and account lines.
     */
    private void refreshText() {
        String text = "<html>";
        String accountText = "";
        String categoryText = "";
        String loyaltyText = "";


        // A null name is skipped, but an empty name still adds a lone line break.
        if (accountName != null) {
            accountText = accountName + "<br>";
        }

        // The category line needs both more than one category in the system and a non-empty
        // category on this customer.
        if (shouldShowCategory) {
            if (this.customerCategory != null && !this.customerCategory.isEmpty()) {
                categoryText = this.customerCategory + "<br>";
            }
        }
        if (showLoyaltyPoints) {
            loyaltyText = " (" + this.customerPoints + ")";
        }


        // When prices are held ex tax, the label states that the shown total includes tax.
        String totalString = SystemProperty.getInstance().isExTax() ? Internationalization.getLiteralFor("TOTAL_INC_TAX_COLON") : Internationalization.getLiteralFor("TOTAL_COLON");
        // The discount marker is appended only in the branch without a customer name.
        if (this.customerName != null && !this.customerName.equalsIgnoreCase("")) {
            text += customerName + loyaltyText + "<br>" + categoryText + accountText + totalString + accountPrice;
        } else {
            text += accountText + totalString + accountPrice + " " + discountOrSurcharge;
        }

        if (preauthAmount != null && !preauthAmount.equals(Price.ZERO_DOLLAR)) {
            text += "<br>Preauth: " + preauthAmount;
        }

        if (creditAmount != null) {
            text += "<br>Credit: " + creditAmount;
        }
        if (numPatrons > 0) {
            text += "<br>" + numPatrons + " " + Internationalization.getLiteralFor("COVERS");
        }


        text += "</html>";

        setText(text);
    }

    /**
     * Dispatches by reference equality with the event source, and the first matching branch wins.
     * Back and OK run reset before emitting, so the customer fields are already cleared when
     * listeners run; cancel leaves them alone.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == getBackButton()) {
            reset();
            back.emit();
        } else if (source == getOkButton()) {
            reset();
            ok.emit();
        } else if (source == getCancelButton()) {
            cancel.emit();
        } else if (source == getConfigButton()) {
            config.emit();
        } else if (source == seatAdminDecorator.getDecorateComponent()) {
            seatAdminSignal.emit();
        } else if (source == getPrintButton()) {
            print.emit();
        } else if (source == showOrderButton) {
            showItems.emit();
        } else if (source == makeComboButton) {
            makeCombo.emit();
        } else if (source == breakComboButton) {
            breakCombo.emit();
        } else if (payButton != null && source == payButton.getDecorateComponent()) {
            pay.emit();
        } else if (source == saveButtonDecorator.getDecorateComponent()) {
            save.emit();
        } else if (source == deliveryButton) {
            showDeliveryMenu.emit();
        } else if (source == pickupButton) {
            showPhoneMenu.emit();
        } else if (source == creditLimitDecorator.getDecorateComponent()) {
            creditLimit.emit();
        } else if (source == printOrderButton) {
            printOrder.emit();
        } else if (source == holdButton) {
            holdAccount.emit();
        }
    }

    /**
     * Clears only the customer fields and keeps the account name, total, patrons, preauth and
     * credit. The last rebuild happens in setCustomerCategory before the loyalty flag clears, but
     * with the name empty the loyalty text is not used anyway.
     */
    public void reset() {
        setCustomerName("");
        setCustomerPoints(0);
        setCustomerCategory("");
        setShowLoyaltyPoints(false);
    }

    public void setDeliveryButtonsVisible(boolean visible) {
        deliveryButton.setVisible(visible);
        pickupButton.setVisible(visible);
    }

    public void setDeliveryButtonSelected(boolean selected) {
        deliveryButton.setSelected(selected);
    }

    public void setMakeCombosVisible(boolean value) {
        makeComboButton.setVisible(value);
        breakComboButton.setVisible(value);
    }

    public void setPickupButtonSelected(boolean selected) {
        pickupButton.setSelected(selected);
    }

    public void setPickupButtonEnabled(boolean enabled) {
        pickupButton.setEnabled(enabled);
    }

    public void setCreditLimitButtonsVisible(boolean visible) {
        creditLimitDecorator.setVisible(visible);
    }

    /**
     * Recomputes pay visibility for the new user and reapplies the enabled state stored by the
     * last setupPayButton call.
     */
    public void gotNewUser(User theUser) {
        setupPayButton(theUser, payButtonIsEnabled);
    }

    /**
     * Remembers the enabled state so that gotNewUser can restore it when the user changes.
     */
    private boolean payButtonIsEnabled;

    /**
     * The pay button is visible only if the user has at least one payable cash drawer on the local
     * terminal, and the enabled state is stored for later user changes.
     */
    public void setupPayButton(User theUser, boolean enabled) {
        payButton.setVisible(Terminal.getLocalHost().getPayableCashDrawers(theUser).size() > 0);
        payButtonIsEnabled = enabled;
        payButton.setEnabled(enabled);
    }

    /**
     * Connected by name from PriceLevelList.usePriceLevel; it emits first and then closes the
     * drawer.
     */
    void gotPriceLevel(PriceLevel level) {
        usePriceLevel.emit(level);
        this.priceLevelButton.closeDrawer();
    }

    /**
     * Connected by name from PriceLevelList.useCheapest.
     */
    void gotUseCheapest() {
        useCheapestPriceLevels.emit();
        this.priceLevelButton.closeDrawer();
    }

    public void enableAccountAdminButton(boolean enabled) {
        configDecorator.setEnabled(enabled);
    }

    public void enableCustomerLocationButton(boolean value) {
        customerLocationButton.setEnabled(value);
    }

    public void showCustomerLocationButton(boolean value) {
        customerLocationButton.setVisible(value);
    }

    public void showTableStatesButton(boolean value) {
        tableStateSecurity.setVisible(value);
    }

    public void setSaveButtonEnabled(boolean enabled) {
        saveButtonDecorator.setEnabled(enabled);
    }

    public void setMakeCombosEnabled(boolean value) {
        makeComboButton.setEnabled(value);
    }

    public void setBreakCombosEnabled(boolean canBreakCombos) {
        this.breakComboButton.setEnabled(canBreakCombos);

    }

    public void setPrintOrderEnabled(boolean value) {

        // Checks both the terminal setting and null, because the button exists only when manual
        // print prep was on at construction.
        if (Terminal.getLocalHost().isGeneralManualPrintPrep() && printOrderButton != null) {
            printOrderButton.setEnabled(value);
        }
    }

    public void setPrintOrderVisible(boolean value) {

        if (printOrderDecorator != null) {
            printOrderDecorator.setVisible(value);
        }
    }

    /**
     * Declared here but assigned in the constructor; it is a toggle kept outside deliveryGroup.
     */
    private JToggleButton holdButton;

    public void setHoldButtonVisible(boolean b) {
        holdButton.setVisible(b);
    }

    public void setHoldButtonSelected(boolean selected) {
        holdButton.setSelected(selected);
    }

    public void setOrderInfoVisible(boolean isVisible) {
        orderInfoButton.setVisible(isVisible);
    }

    /**
     * The category shows only if shouldShowCategory is true and the value is non-empty.
     */
    public void setCustomerCategory(String customerCategory) {
        this.customerCategory = customerCategory;
        refreshText();
    }

    /**
     * Does not refresh; the flag takes effect at the next rebuild, and only when a customer name
     * is set.
     */
    public void setShowLoyaltyPoints(boolean showLoyaltyPoints) {
        this.showLoyaltyPoints = showLoyaltyPoints;
    }

    /**
     * Controls visibility, not the enabled state.
     */
    public void setSeatAdminEnabled(boolean enable) {
        seatAdminDecorator.setVisible(enable);
    }


    /**
     * Controls visibility of the rename-tab button.
     */
    public void enableRenameBartabLabel(boolean equals) {
        renameBarTabButton.setVisible(equals);
    }

    /**
     * Controls visibility of the print-all-bills button.
     */
    public void enablePrintAllBills(boolean equals) {
        printAllButtonDecorator.setVisible(equals);
    }

    /**
     * Re-emits the state chosen in the table-state drawer under the name "state".
     */
    public final Signal<LogicalTableState, ?, ?, ?, ?> tableStateChanged = Signals.createSignal(LogicalTableState.class, "state");

    /**
     * Connected by name from TableStatePanel.stateChanged; it closes the drawer before emitting.
     */
    public void gotTableStateChanged(LogicalTableState state) {
        tableStateButton.closeDrawer();
        tableStateChanged.emit(state);
    }

    public void showCoursesLinkedTableStates(boolean showCourseStates) {
        tableStatePanel.showStatesLinkedToCourses(showCourseStates);
    }

    /**
     * Controls visibility, not the enabled state.
     */
    public void enableAssignBarTabToTableButton(boolean enabled) {
        assignBarTabToTableButton.setVisible(enabled);
    }
}
