/*
 * Runs the screen where an order is taken or a bill is viewed for one account at a time. The
 * constructor builds a 100-column layout through rebuild, with a menu-group selector on the left
 * and the course items panel on the right. It also wires navigation buttons, scanner and card
 * input, and customer updates to handler methods by name through signals. startSelectItems must be
 * given an account before any handler runs, because almost every handler reads currentAccount.
 * After each change, itemsUpdatedAndShow re-evaluates menu triggers, totals and the item list. New
 * items are not added here: they are emitted as signals carrying the current course, seat and an
 * optional price, and saving, cancelling or paying ends by emitting ok, cancel or paySelected.
 */
package zennerex.gui.screens.ordering.accountitems;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.gui.DummyGUIHandler;
import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.StringUtils;
import au.com.ordermate.util.connectivity.GoogleMapHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import ordermate.OrderMate;
import ordermate.database.config.ExperimentalFeatureHelper;
import ordermate.database.finance.CreditLimited;
import ordermate.database.finance.CustomerPerSeatItemGroup;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.finance.transactions.PreauthTransaction;
import ordermate.database.finance.transactions.PreauthTransactionHelper;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.integration.online.OnlineIntegrationConfig;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.InventoryProfile;
import ordermate.database.inventory.PriceLevel;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.Course;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.misc.enums.ItemBarcodeType;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountItemsHelper;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.CourseHoldStrategyHelper;
import ordermate.database.sales.Customer;
import ordermate.database.sales.CustomerUpdateManager;
import ordermate.database.sales.Delivery;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.OnlineAccount;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesLineItemWrapper;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.database.sales.TableAccount;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.sales.VoucherTransactionWrapper;
import ordermate.database.sales.customer.assignment.CustomerAssignmentContext;
import ordermate.database.sales.customer.assignment.CustomerAssignmentHelper;
import ordermate.database.sales.customer.assignment.CustomerAssignmentStrategy;
import ordermate.database.stock.StockUtilities;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.LogicalTableState;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.scroll.Renderer;
import ordermate.integration.loyalty.LoyaltyResyncTask;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.ZennerexAccountGui;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.customerdisplay.ZenneRexCustomerDisplay;
import zennerex.gui.dialogs.AutoComboSelector;
import zennerex.gui.displayitems.SelectItemButtonRenderer;
import zennerex.gui.displayitems.accountitems.CourseItemsPanel;
import zennerex.gui.displayitems.accountitems.DefaultItemRenderer;
import zennerex.gui.displayitems.accountitems.SingleScreenItemRenderer;
import zennerex.gui.screens.ordering.VoucherTransactionReturner;
import zennerex.gui.screens.ordering.additems.OrderedItemDetails;
import zennerex.gui.screens.ordering.additems.UpgradeCombo;
import zennerex.gui.screens.ordering.additems.selectitem.AbstractMenuItemSelectionPanel;
import zennerex.gui.screens.ordering.additems.selectitem.MultipleMenuItemSelectionPanel;
import zennerex.gui.screens.ordering.additems.selectitem.SimpleMenuItemSelectionPanel;
import zennerex.gui.screens.ordering.coupon.ZenneRexCoupons;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.ordering.seatadmin.SeatAdmin;
import zennerex.gui.screens.payment.transactions.CreditLimitPanel;
import zennerex.gui.screens.selectaccount.table.CoversHelper;
import zennerex.gui.screens.selectaccount.takeaway.bartabs.AssignBarTabToTable;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.showitem.ShowItemsUtils;
import zennerex.upsell.UpsellManager;

/**
 * Screen used both for taking orders and for viewing the bill.
 */
public class AccountItems extends AbstractScreen {
    /**
     * The layout grid is 100 columns by one row, so this rectangle spans every column. selectItems
     * uses it when the account does not allow ordering, so the items panel takes the whole width
     * and the group panel is hidden.
     */
    private static final Rectangle ITEMS_FULL_SCREEN =  new Rectangle(0, 0, 100, 1);

    /**
     * Go back and don't save any changes
     */
    public final Signal<?,?,?,?,?> cancel = Signals.createSignal();

    /**
     * Go back and save any changes
     */
    public final Signal<?,?,?,?,?> ok = Signals.createSignal();

    /**
     * A group has been selected.  This is added for Upsell use.
     * parameters: The account, the group and the pending OrderedItemDetails (Course/Seat)
     */
    public final Signal<Account,InventoryGroup,OrderedItemDetails,?,?> groupSelected = Signals.createSignal(Account.class,"currentAccount",InventoryGroup.class, "group", OrderedItemDetails.class, "currentDetails");
    /**
     * A new item has been selected, the order details have not been set yet.
     * parameters: The account, the item, the pending OrderedItemDetails (Course/Seat), quantity
     */
    public final Signal<Account,InventoryItem,OrderedItemDetails,SalesQuantity,?> newItemSelected = Signals.createSignal(Account.class, "currentAccount", InventoryItem.class,"newItem", OrderedItemDetails.class, "newItemDetails", SalesQuantity.class, "salesQty");
    /**
     * The combo counterpart of newItemSelected. gotNewCombo emits it with the current course and
     * seat, no price, and the quantity from the group panel keypad.
     */
    public final Signal<Account,InventoryCombo,OrderedItemDetails,SalesQuantity,?> newComboSelected = Signals.createSignal(Account.class, "currentAccount", InventoryCombo.class,"newCombo", OrderedItemDetails.class, "itemDetails", SalesQuantity.class, "salesQty");

    /**
     * A new item has been selected via a barcode, the order details have not been set yet
     * parameters: The account, the item unit, the pending OrderedItemDetails (Course/Seat), quantity
     */
    public final Signal<Account,InventoryItemUnit,OrderedItemDetails,SalesQuantity,?> newItemUnitSelected = Signals.createSignal(Account.class, "currentAccount", InventoryItemUnit.class,"newItemUnit", OrderedItemDetails.class, "comboDetails", SalesQuantity.class, "salesQty");

    /**
     * An existing item in the account has changed, if it is an order item it will not have been saved.<p>
     * This is added effectively for upsell use.
     * parameters: The account, the OrderedItemDetails (Course/Seat) of the changed item
     */
    public final Signal<Account,OrderedItemDetails,?,?,?> existingItemChanged =  Signals.createSignal(Account.class, "currentAccount", OrderedItemDetails.class,"newItemDetails");

    /**
     * Handed to UpgradeCombo in gotUpgrade. The constructor connects it to selectItems, so the
     * whole screen is reconfigured once an upgrade completes.
     */
    private final Signal upgradeFinished = Signals.createSignal();

    /**
     * an existing item in the order scroll has been selected, it may be being upgraded
     * parameters: Item, the owning account
     */
    public final Signal<Sellable,Account,?,?,?> sellableSelected = Signals.createSignal(Sellable.class,"item", Account.class, "currentAccount");

    /**
     * The account is to be paid
     * parameters: The account to pay
     */
    public final Signal<Account,?,?,?,?> paySelected = Signals.createSignal(Account.class,"payAccount");

    /**
     * The Admin button has been pressed
     */
    public final Signal<Account,?,?,?,?> adminSelected = Signals.createSignal(Account.class,"currentAccount");

    /**
     * Handed to the shared AutoComboSelector by gotMakeCombo, gotBreakCombo and gotCustomerSwipe.
     * It is connected to gotMakeComboDone, so both making and breaking combos end with a refresh.
     */
    private Signal autoComboDone = Signals.createSignal();

    public Signal<Account, ?, ?, ?, ?> accountSelected = Signals.createSignal(Account.class, "theAccount");

    /**
     * Passed to each SeatAdmin created in gotSeatAdmin. It is connected to gotSeatAdminDone, which
     * refreshes the seat's customer details and releases the panel.
     */
    private Signal seatAdminDone = Signals.createSignal();

    /**
     * Root panel using a 100 by 1 GraphPaperLayout. It is created once; rebuild empties it and
     * adds a fresh group panel and the centre panel.
     */
    private final JComponent gui;
    /**
     * Created once, after the first rebuild. Unlike items, itemRenderer and groups it is never
     * replaced, so the connections made in the constructor last for the life of the screen.
     */
    private final AccountItemsNav navPanel;

    /**
     * Component that displays the current items on the account
     */
    private CourseItemsPanel items;

    /**
     * Components that lists the groups that the order items belong to
     */
    private AbstractMenuItemSelectionPanel groups;
    /**
     * Number of layout columns given to the group panel: 25 in two-screen mode, or the terminal's
     * quick sale menu width in single-screen mode. The centre panel starts at this column and gets
     * the rest; with 25, that is Rectangle(25, 0, 75, 1).
     */
    private int menuGroupWidth;
    /**
     * BorderLayout holder whose CENTER is always the items panel. setExtraComponent adds side
     * components to it, and selectItems re-adds it at partial or full width.
     */
    private JPanel centerPanel;

    /**
     * Component displays item information in the items panel and allows editing etc.
     */
    private DefaultItemRenderer itemRenderer;

    /**
     * Set by startSelectItems and by gotNewItem(Account, InventoryItem), and cleared to null by
     * cancelAccount. Most handlers dereference it without a null test, so they rely on
     * startSelectItems having run for the current visit.
     */
    private Account currentAccount;

    // Handler for upsell options
    private ZennerexUpsell upsell;
    /**
     * Recreated for each account in startSelectItems. Every handler that uses its redeem-done
     * signal disconnects and reconnects first, so gotCouponRedeemDone is connected at most once.
     */
    private ZenneRexCoupons coupons;

    /**
     * Non-null from gotSeatAdmin until gotSeatAdminDone. While it is displaying, gotCustomer hands
     * swiped customers to it instead of the account.
     */
    private SeatAdmin seatAdmin;
    /**
     * Resolves how a customer is assigned: to the whole account or to a seat. Used by gotCustomer,
     * gotUpdateCustomer, gotSeatTabChanged and getCurrentCustomer.
     */
    private CustomerAssignmentHelper customerAssignmentHelper;

    /**
     * The customer to compare against on the non-swipe path of gotCustomer. gotCustomerSwipe sets
     * it to the account's customer before a swipe, and gotCustomer overwrites it with the customer
     * it was given.
     */
    private Customer oldCustomer;

    /**
     * Kept only while a bar tab is being assigned to a table, so gotBarTabAssignedToTable can
     * disconnect its back signal and drop it.
     */
    private AssignBarTabToTable assignBarTab;
        
    // Used for creating wrapper for Sellable objects that can be displayed by ItemScroll
    private SellableWrapperFactory sellableFactory = new SellableWrapperFactory();

    /**
     * Creates the GUI and layout for an the items on a particular account
     */
    public AccountItems()    {
        // Signals connect by method name, so renaming a handler such as gotMakeComboDone silently
        // breaks the link.
        autoComboDone.connect(this, "gotMakeComboDone");
        seatAdminDone.connect(this, "gotSeatAdminDone");

        gui = new JPanel(new GraphPaperLayout(new Dimension(100,1)));
        // rebuild only needs gui, which exists at this point; it does not touch navPanel, which is
        // created afterwards.
        rebuild();

        navPanel = new AccountItemsNav();

        /*******Button Signals Start ******/
        navPanel.save.connect(this,"gotOk");
        // back and cancel both go through gotCancel, so each path is blocked by unsaved finance
        // transactions and asks for confirmation when there is something to lose.
        navPanel.back.connect(this,"gotCancel");
        navPanel.cancel.connect(this,"gotCancel");
        navPanel.pay.connect(this,"gotPay");
        navPanel.config.connect(this,"gotAdmin");
        navPanel.seatAdminSignal.connect(this,"gotSeatAdmin");
        navPanel.print.connect(this,"gotPrintBill"); //displays account total
        navPanel.showItems.connect(this, "gotShowItems");   //displays account details
        navPanel.showPhoneMenu.connect(this, "showPhoneMenu"); // settings signals for the toggle button
        navPanel.showDeliveryMenu.connect(this, "showDeliveryMenu"); // settings signals for the toggle button
        // The nav panel emits the chosen PriceLevel, which usePriceLevel applies to the account.
        navPanel.usePriceLevel.connect(this, "usePriceLevel");
        navPanel.useCheapestPriceLevels.connect(this, "useCheapestPriceLevel");
        navPanel.creditLimit.connect(this, "gotCreditLimit");

        navPanel.makeCombo.connect(this, "gotMakeCombo");
        navPanel.breakCombo.connect(this, "gotBreakCombo");

        navPanel.printOrder.connect(this, "gotPrintOrder");
        navPanel.customerLocation.connect(this, "gotCustomerLocation");

        navPanel.renameTab.connect(this,"gotRenameBartab");

        navPanel.holdAccount.connect(this, "gotHoldAccount");
        navPanel.orderInfoSignal.connect(this, "gotOrderInfo");
        navPanel.tableStateChanged.connect(this, "gotTableStateChanged");

        navPanel.assignBarTabToTable.connect(this, "gotAssignBarTabToTable");
        /******Button Signals End******/

        /******Signals Start ******/
        ZenneRexInputAdapter.getInstance().customerInput.connect(this,"gotCustomerSwipe");
        // The input adapter is a shared singleton, and these connections are never removed here.
        // The handlers test isDisplaying, so scans, swipes and coupons that arrive while another
        // screen is shown do not change the account.
        ZenneRexInputAdapter.getInstance().barcodeInput.connect(this,"gotBarcode");
        ZenneRexInputAdapter.getInstance().barcodedItemScanned.connect(this, "gotBarcodedItemScanned");
        ZenneRexInputAdapter.getInstance().couponScanned.connect(this, "gotCouponScanned");
        CustomerUpdateManager.getInstance().customerUpdated.connect(this, "gotUpdateCustomer");
        /******Signals End ******/

        upgradeFinished.connect(this, "selectItems");

        // Not used by rebuild, so creating it after the layout is built does not matter. It is
        // needed only once customer handlers start running.
        customerAssignmentHelper = new CustomerAssignmentHelper();

    }

    /**
     * Rebuilds items screen to either full screen or 1/2 screen and 1/2 quick sale menu.
     * Also rebuilds CourseItemsPanel to either two panel or three panel based on renderer.
     */
    public void rebuild() {
        
        // Disconnect from the items panel handlers
        if( items != null )
        {
            // Disconnecting the old panel's signals stops a replaced panel from still calling into
            // this screen when rebuild is run again.
            items.seatTabChanged.disconnect(this);
            items.holdCourseButtonSignal.disconnect(this);
        }        
        
        // This one terminal setting picks the item renderer, the type of group panel, and whether
        // the quantity keypad can be shown.
        boolean singleScreen = Terminal.getLocalHost().getSingleScreenOrdering();

        // Setup the items panel
        if(singleScreen){
            items = new CourseItemsPanel(new SingleScreenItemRenderer(true));
        } else {
            items = new CourseItemsPanel();
        }
        items.holdCourseButtonSignal.connect(this, "gotHoldCourseButtonClicked");
        items.seatTabChanged.connect(this, "gotSeatTabChanged");
        items.setDefaultMessage(Internationalization.getLiteralFor("ACCOUNT_HAS_NO_ITEMS"));
        
        // Disconnect the itemRenderer 
        if(itemRenderer != null)
        {
            // The old renderer's signals are dropped before the new renderer is connected.
            // Otherwise a click could reach gotItem or gotDelete twice.
            itemRenderer.item.disconnect(this);
            itemRenderer.quantity.disconnect(this);
            itemRenderer.delete.disconnect(this);
            itemRenderer.upgrade.disconnect(this);
        }

        // Setup the itemRenderer
        Renderer renderer = null;
        if(singleScreen){
            renderer = new SingleScreenItemRenderer(true);
        } else {
            renderer = new DefaultItemRenderer(true);
        }      
        items.setRenderer(renderer);
        // The cast requires the renderer set above to be a DefaultItemRenderer. In single-screen
        // mode that means SingleScreenItemRenderer must be one of its subtypes, or this line
        // throws ClassCastException.
        itemRenderer = (DefaultItemRenderer)items.getRenderer();
        
        // Setup the handlers for the new itemRenderer
        itemRenderer.item.connect(this,"gotItem");
        itemRenderer.quantity.connect(this,"gotQuantity");
        itemRenderer.delete.connect(this,"gotDelete");
        itemRenderer.upgrade.connect(this, "gotUpgrade");
    
        // Disconnect the groups handlers
        if (groups != null) {
        	groups.itemSelected.disconnect(this);
        	groups.comboSelected.disconnect(this);
            // groupSelected is connected only in the two-screen branch below, so it is
            // disconnected only when it actually points at this screen.
            if (groups.groupSelected != null && groups.groupSelected.isConnected(this)) {
                groups.groupSelected.disconnect(this);
            }
        }
        
        // Removing everything discards the old group panel and the old centre panel before their
        // replacements are added below.
        gui.removeAll();

        // Setup the quick sale menu panel
        boolean showItemsQuantity = Terminal.getLocalHost().isShowQuantity();
        SelectItemButtonRenderer itemsRenderer = new SelectItemButtonRenderer(showItemsQuantity);
        if(singleScreen) {
            boolean tabbed = Terminal.getLocalHost().isTabbedMenuOrdering();
            groups = new MultipleMenuItemSelectionPanel(itemsRenderer, tabbed);
            menuGroupWidth = Terminal.getLocalHost().getQuickSaleMenuWidth();
            // The single-screen menu's groupSelected is never connected, so group clicks in this
            // layout do not reach gotGroup.
            gui.add(new NameDecorator(groups, "ItemScreen"), new Rectangle(0, 0, menuGroupWidth, 1));
        } else {
            // The two-screen menu has a fixed width of 25 columns. Its group selections are
            // forwarded to gotGroup, which emits groupSelected for upsell listeners.
            groups = new SimpleMenuItemSelectionPanel(1, 10, itemsRenderer);
            menuGroupWidth = 25;
            gui.add(new NameDecorator(groups, "menuGroups"), new Rectangle(0, 0, menuGroupWidth, 1));
            groups.groupSelected.connect(this, "gotGroup");
        }

        // The keypad is shown only in single-screen mode when the terminal enables it.
        // groups.getQuantity supplies the quantity sent with every new item, combo or scanned
        // unit.
        groups.setNumKeypadVisible(singleScreen && Terminal.getLocalHost().isShowQuantityKeypad());
        groups.itemSelected.connect(this,"gotNewItem");
        groups.comboSelected.connect(this, "gotNewCombo");

        centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(items, BorderLayout.CENTER);

        // The centre panel fills the columns the group panel leaves. For example, a quick sale
        // width of 40 gives Rectangle(40, 0, 60, 1).
        gui.add(centerPanel,new Rectangle(menuGroupWidth, 0, 100-menuGroupWidth, 1));
    }

    /**
     * Connects this screen to the Upsell manager
     */
    public void connectToUpsell() {
        // Without an UpsellManager instance nothing is wired and upsell stays null, so
        // itemsUpdated skips its notification. Each call creates and connects a new handler.
        if( UpsellManager.getInstance() != null )
        {
            upsell = new ZennerexUpsell();
            // Both leaving paths tell the upsell handler that no account is active any more.
            ok.connect(upsell,"gotNoAccount");
            cancel.connect(upsell,"gotNoAccount");
            upsell.upgrade.connect(this,"gotUpgrade");

            // The upsell handler drives this screen through the same entry points as the menu:
            // adding items, opening groups and requesting upgrades.
            upsell.item.connect(this,"gotNewItem");
            upsell.section.connect(this,"gotGroup");
            upsell.component.connect(this, "showUpsellComponent");
            
            // Suggestions from the manager go to the upsell handler, which then shows its
            // component on the items panel through showUpsellComponent.
            UpsellManager.getInstance().upsellSuggested.connect(upsell,"gotUpsell");
        }
    }

    /**
     * method called when the Course Hold print button is pressed when applicable. This will set this course to print on hold
     */
    public void gotHoldCourseButtonClicked(Boolean pressed)
    {
        // Course hold exists only on table accounts; for any other account the button press is
        // ignored.
        if(!(currentAccount instanceof TableAccount)){
            return;
        }
        TableAccount tableAccount = (TableAccount)currentAccount;
        // The hold applies to whichever course the items panel is showing, and pressed is both the
        // new state and the button's toggle state.
        tableAccount.setCoursePrintOnHold(items.getCurrentCourse(), pressed);
    }

    /**
     * Sets the account to modify items for
     */
    public void startSelectItems(Account newAccount)    {
        // newAccount must not be null, because the root-group call below dereferences it.
        currentAccount = newAccount;
        
        // Pick up user coupons
        coupons = new ZenneRexCoupons(currentAccount);
        
    	// Each visit starts on the configured default course and the first seat, whatever was
    	// shown for the previous account.
    	items.setCourse(getDefaultCourse());
        items.setSeat(0); // Reset to the first seat
        updateCourseHoldButton();
        // The trigger context combines the login event context with this account, so triggered
        // groups are evaluated against what has already been ordered.
        groups.showRootGroup(new TriggerActivationContext(LoginManager.getEventContext(),currentAccount),currentAccount.getOrderedItems(), Collections.EMPTY_LIST);
        // selectItems sets up the layout and buttons for the account type. showLastPage then shows
        // the newest items.
        selectItems();
        showLastPage();
        
        // Update Zennerex account gui if need be
        ZennerexAccountGui.getInstance().accountChanged(currentAccount);
    }

    /**
     * Shows the hold button only for table accounts that have course hold enabled for the current
     * course. When shown, it reflects the course's hold flag and last printed time.
     */
    private void updateCourseHoldButton()
    {
        if(!(currentAccount instanceof TableAccount)){
            items.setCourseHoldButtonVisible(false);
            return;
        }
        int currentCourse = items.getCurrentCourse();
        TableAccount tableAccount = (TableAccount)currentAccount;
        if(CourseHoldStrategyHelper.isCourseHoldEnabled(tableAccount, currentCourse)){
            items.setCourseHoldButtonVisible(true);
            items.updateCourseHoldButton(tableAccount.isCoursePrintOnHold(currentCourse), tableAccount.getSalesAccountCourse(currentCourse).getLastPrintedTime());
        } else {
            items.setCourseHoldButtonVisible(false);
        }
    }

    /**
     * Sets an extra component on the GUI, can only be added at the side
     * @param component The component to add
     * @param constraint The location constraint (see BorderLayout)
     * @throws IllegalArgumentException If an attempt is made to modify the central component
     */
    public void setExtraComponent(JComponent component, String constraint) {
        // BorderLayout.CENTER is the string "Center". Both it and null are refused because the
        // centre slot always holds the items panel.
        if("Center".equals(constraint) || constraint == null) {
            throw new IllegalArgumentException("Cannot replace the central component");
        }
        centerPanel.add(component, constraint);
        // Both panels are invalidated so the next layout pass makes room for the new side
        // component.
        centerPanel.invalidate();
        gui.invalidate();
    }
    
    /**
     * Returns the index of the default course configured in the system, 0 if there is none
     */
    
    private int getDefaultCourse(){
    	// Looks up the course flagged as default, with a limit of one. Its position in the
    	// sequence-ordered course list becomes the index used by the items panel.
    	Course defaultCourse = PersistenceManager.getObject(Course.class, Query.select(Course.class).equalsParam(Course.Properties.DEFAULT_COURSE).toString(), 1);
    	int result = 0;
    	if(defaultCourse != null){
    		
    		List<Course> allCourses = PersistenceManager.getObjectList(Course.class, Query.select(Course.class).orderBy(Course.Properties.SEQUENCE).toString());
    		for(Course course : allCourses)
    		{
    			// Courses are matched by sequence number, not by object identity. With sequences
    			// 10, 20 and 30 and a default of 20, the loop returns 1.
    			if(course.getSequence() == defaultCourse.getSequence()){
    				return result;
    			}
    			result++;
    		}
    	}
    	
    	// When no course is flagged as default, this returns 0, the first course.
    	return result;
    }

    /**
     * Returns the current account.
     */
    public Account getAccount() {
        return currentAccount;
    }
    /**
     * Sets the items on the current account.
     */
    public void selectItems()
    {
        // Seat tabs appear only when both the terminal and the account use seat numbers. Otherwise
        // the seat count is 0.
        if( Terminal.getLocalHost().getSeatNums() && currentAccount.usesSeatNums()) {
            items.setNumSeats(CoversHelper.getValueForSeats(currentAccount));
        } else {
            items.setNumSeats(0);
        }

        enableHoldButton();
        enableOrderInfoButton();
        // GraphPaperLayout receives a component's rectangle when it is added. Removing and
        // re-adding centerPanel is how its width changes between the partial and full-screen
        // rectangles.
        if( currentAccount.allowsOrderingItems())   {
            gui.remove(centerPanel);
        	gui.add(centerPanel,new Rectangle(menuGroupWidth,0,100 - menuGroupWidth,1));
            groups.setVisible(true);
            navPanel.setPrintOrderVisible(true);
        } else {
            groups.setVisible(false);
            gui.remove(centerPanel);
            gui.add(centerPanel,ITEMS_FULL_SCREEN);
            navPanel.setPrintOrderVisible(false);
        }
        
        // Table accounts show patron count and label. The table-states button appears only once
        // the account is persisted, and seat admin follows the per-seat customer assignment
        // setting.
        if (currentAccount instanceof TableAccount) {
            navPanel.setNumPatrons(((TableAccount)currentAccount).getNumPatrons());
            navPanel.setAccountName(((TableAccount)currentAccount).getLabel());
            navPanel.showTableStatesButton(currentAccount.isPersistent());
            navPanel.showCoursesLinkedTableStates(true);
            navPanel.setSeatAdminEnabled(SystemProperty.getInstance().isCustomerAssignmentPerSeat());
            navPanel.setMakeCombosVisible(SystemProperty.getInstance().isCustomerAssignmentPerSeat() || Terminal.getLocalHost().isShowMakeComboInNav());

        }else{
            // Accounts other than tables show no patron count. Bar tabs and online accounts linked
            // to a logical table are named after that table's group and label.
            navPanel.setNumPatrons(0);
            if (currentAccount instanceof BarTabAccount
                    && ((BarTabAccount) currentAccount).getLogicalTable() != null) {
                navPanel.setAccountName("Table "+((BarTabAccount) currentAccount).getLogicalTable().getGroupAndLabel());
            }else if (currentAccount instanceof OnlineAccount
                    && ((OnlineAccount) currentAccount).getLogicalTable() != null) {
                navPanel.setAccountName("Table "+((OnlineAccount) currentAccount).getLogicalTable().getGroupAndLabel());
            }else {
                navPanel.setAccountName(null);
            }
            // For non-table accounts, the table-states button appears only for persisted bar tabs
            // that are linked to a logical table.
            navPanel.showTableStatesButton((currentAccount.isPersistent()
                    && (currentAccount instanceof BarTabAccount) && ((BarTabAccount) currentAccount).getLogicalTable() != null));

            if (currentAccount instanceof BarTabAccount) {
                navPanel.showCoursesLinkedTableStates(false);
            }
        	navPanel.setSeatAdminEnabled(false);
            navPanel.setMakeCombosVisible(Terminal.getLocalHost().isShowMakeComboInNav());
        }
        // The bar tab test uses the account type. The cast on the next line only runs after that
        // test passes because of && short-circuiting, so it relies on the bar tab type meaning a
        // BarTabAccount instance.
        boolean isBartab = AccountType.barTabType.equals(currentAccount.getAccountType());
        navPanel.enableRenameBartabLabel(isBartab);
        navPanel.enableAssignBarTabToTableButton(isBartab && ((BarTabAccount) currentAccount).getLogicalTable() == null);
        // The pay button's state depends on the logged-in user and on whether the account is still
        // open. The admin button needs an open account.
        navPanel.setupPayButton(LoginManager.getInstance().getUser(), currentAccount.isOpen());
        navPanel.enableAccountAdminButton(currentAccount.isOpen());

        /********************************* Delivery Button Stuff Start*********************/
        navPanel.setDeliveryButtonsVisible(false);

        // Pickup and delivery buttons appear for phone accounts only when the terminal has
        // delivery mode, a delivery inventory profile exists, and the account is not an online
        // account linked to a table. The account's current delivery flag then picks which menu to
        // show.
        if(currentAccount instanceof PhoneAccount) {
            PhoneAccount account = (PhoneAccount)currentAccount;
            Terminal localhost = Terminal.getLocalHost();
            InventoryProfile delivery = InventoryProfile.getProfile(PhoneAccount.DELIVERY_TYPE, localhost);

            if(localhost.hasDeliveryMode() && delivery!=null &&
                    (!(currentAccount instanceof OnlineAccount) || ((OnlineAccount)currentAccount).getLogicalTable() == null)){
                navPanel.setDeliveryButtonsVisible(true);

                if(account.isDeliverable()) {
                    showDeliveryMenu();
                } else {
                    showPhoneMenu();
                }
            }
        }   //  if (currentAccount instanceof PhoneAccount)
        /********************************* Delivery Button Stuff End**********************/

        if (currentAccount instanceof BarTabAccount) {
            navPanel.setCreditLimitButtonsVisible(true);
            navPanel.setMakeCombosVisible(false);
        } else {
            navPanel.setMakeCombosVisible(Terminal.getLocalHost().isShowMakeComboInNav());
            navPanel.setCreditLimitButtonsVisible(false);
        }

        AccountType type = currentAccount.getAccountType();
        // Visibility depends only on account type. refreshCustomerDetails later enables the button
        // only when the customer has an address.
        navPanel.showCustomerLocationButton(type.equals(AccountType.deliveryType)
                || type.equals(AccountType.phoneType) || AccountType.isOnline(currentAccount));

        // The screen is displayed before the items refresh. The closing gotCustomer call with
        // isSwipe false refreshes the customer panel for the current item group without assigning
        // anyone.
        display();
        itemsUpdatedAndShow();

        gotCustomer(getCurrentItemGroup().getCustomer(),false);
    }

    /**
     * Takeaway orders that came from quick sale, and quick-sale dine-in orders, follow the
     * terminal's quick order info setting. Other takeaways need stand name or stand number entry
     * enabled. Every other account type hides the button.
     */
    private void enableOrderInfoButton() {
        Terminal localhost = Terminal.getLocalHost();
        boolean showOrderInfo = false;
        if(AccountType.takeawayType.equals(currentAccount.getAccountType())) {
            if( ( (TakeawayAccount)currentAccount).isQuickSaleOriginated()) {
                showOrderInfo =  localhost.showQuickOrderInfoButton();
            }else {
                showOrderInfo = (localhost.isTakeawayStandName() || localhost.isTakeawayStandNum());
            }
        }else if(AccountType.quickSaleDineInType.equals(currentAccount.getAccountType())){
            showOrderInfo =  localhost.showQuickOrderInfoButton();
        }
        navPanel.setOrderInfoVisible(showOrderInfo);
    }

    /**
     * Hold is offered only when items can be ordered and the account allows hold on this terminal.
     * The selected state always mirrors the account's current hold flag.
     */
    private void enableHoldButton() {
        boolean buttonVisible = currentAccount.allowsOrderingItems() && currentAccount.allowsHold(Terminal.getLocalHost());
        navPanel.setHoldButtonVisible(buttonVisible);
        navPanel.setHoldButtonSelected(currentAccount.isOnHold());
    }

    /**
     * Works only when the terminal shows make combo in the nav bar. The shared selector's context
     * is computed on a SwingWorker thread, and the two button states are applied in done on the
     * Swing event thread.
     */
    private void enablifyMakeCombos() {
        if(Terminal.getLocalHost().isShowMakeComboInNav()){
            final AutoComboSelector selector = AutoComboSelector.getInstance();
            new SwingWorker() {
                @Override
                protected Object doInBackground() throws Exception {
                    selector.setContext(getCurrentItemGroup(),getCurrentItems(items.getCurrentSeat()),LoginManager.getEventContext());
                    return null;
                }

                @Override
                protected void done() {
                    navPanel.setMakeCombosEnabled(selector.canMakeCombos());
                    navPanel.setBreakCombosEnabled(selector.canBreakCombos());
                }
            }.execute();
        }
    }

    /**
     * True only when customers are assigned per seat and the account is a table account. Both
     * getCurrentItemGroup and getCurrentItems depend on it.
     */
    private boolean isPerSeatTable() {
        return SystemProperty.getInstance().isCustomerAssignmentPerSeat() && getAccount() instanceof TableAccount;
    }

    /**
     * For per-seat tables, the group is narrowed to the current customer and the current seat.
     * Otherwise the account itself is returned, so the cast requires Account instances to be
     * ItemGroups.
     */
    private ItemGroup getCurrentItemGroup() {
        Object account = getAccount();
        if(isPerSeatTable()) {
            TableAccount theTableAccount = (TableAccount) getAccount();
            account =  new CustomerPerSeatItemGroup(theTableAccount, getCurrentCustomer(),
                                new int[]{items.getCurrentSeat()});
        }
        return (ItemGroup)account;
    }

    /**
     * Builds item bundles for the combo selector. Outside per-seat tables, this is one bundle of
     * all unpaid items. With a current customer C on seat 2, items C@2, C@2, C@3 and D@2 give a
     * bundle of two keyed by C and a bundle of one keyed by seat 3, and D's item is left out.
     */
    private List<List<? extends SalesLineItem>> getCurrentItems(int currentSeat) {
        List<List<? extends SalesLineItem>> bundles = new ArrayList<List<? extends SalesLineItem>>();
        if(isPerSeatTable()) {
            HashMap<Object,List<SalesLineItem>> itemsMap = new HashMap<Object, List<SalesLineItem>>();

            Customer currentCustomer = getCurrentCustomer();

            for(SalesLineItem anItem : getAccount().getItemHelper().getUnpaidItems()) {
                int itemSeat = anItem.getSeat();
                if(currentCustomer!=null) {
                    Customer itemCustomer = anItem.getCustomer();
                    if(currentCustomer.equals(itemCustomer)) {
                        if(currentSeat==itemSeat) {
                            if(!itemsMap.containsKey(itemCustomer)) {
                                itemsMap.put(itemCustomer, new ArrayList<SalesLineItem>());
                            }
                            itemsMap.get(itemCustomer).add(anItem);
                        }   else {
                            if(!itemsMap.containsKey(itemSeat)) {
                                itemsMap.put(itemSeat, new ArrayList<SalesLineItem>());
                            }
                            itemsMap.get(itemSeat).add(anItem);
                        }
                    }
                }   else {
                    // With no customer on the seat, only unpaid items on the current seat are
                    // kept, as one bundle keyed by the seat number.
                    if(itemSeat==currentSeat) {
                        if(!itemsMap.containsKey(itemSeat)) {
                            itemsMap.put(itemSeat, new ArrayList<SalesLineItem>());
                        }
                        itemsMap.get(itemSeat).add(anItem);
                    }
                }
            }
            // Bundles come from HashMap values, so their order is not defined.
            for(List<SalesLineItem> itemList : itemsMap.values()) {
                bundles.add(itemList);
            }
        }   else {
            bundles.add(getAccount().getItemHelper().getUnpaidItems());
        }
        return bundles;
    }

    /**
     * Acts only when the terminal uses manual print prep. Print order is enabled as soon as one
     * unprinted item is found, and the loop stops there.
     */
    private void enablifyPrintOrder() {
        if(Terminal.getLocalHost().isGeneralManualPrintPrep()) {
            boolean hasUnprintedItems = false;
            for(SalesLineItem item : currentAccount.getAllItems()) {
                if(!item.isPrinted()) {
                    hasUnprintedItems = true;
                    break;
                }
            }
            navPanel.setPrintOrderEnabled(hasUnprintedItems);
        }
    }

    /**
     * Sets the context on the calling thread, unlike enablifyMakeCombos. The configured signal
     * makes the selector's completion reach gotMakeComboDone.
     */
    public void gotMakeCombo() {
        AutoComboSelector selector = AutoComboSelector.getInstance();
        selector.configureSignal(autoComboDone);
        selector.setContext(getCurrentItemGroup(),getCurrentItems(items.getCurrentSeat()),LoginManager.getEventContext());
        selector.startMake();
    }

    public void gotMakeComboDone() {
        itemsUpdatedAndShow();
    }

    /**
     * Uses the same bundles and completion signal as gotMakeCombo, but starts a break instead of a
     * make.
     */
    public void gotBreakCombo() {
        AutoComboSelector selector = AutoComboSelector.getInstance();
        selector.configureSignal(autoComboDone);
        selector.setContext(getCurrentItemGroup(),getCurrentItems(items.getCurrentSeat()),LoginManager.getEventContext());
        selector.startBreak();
    }

    /**
     * Shows the last page from a multi-page list of items
     */
    public void showLastPage(){
        items.displayLastPage();
    }

    /**
     * Called when the cancel button has been hit, just checks to make sure that the user
     * wanted to do this and then go.
     */
    void gotCancel() {
        // See if there are any new finance transactions on this account, they block canceling
        if(currentAccount.hasUnsavedFinanceTransaction()) {
            // New finance transactions block cancelling outright. The two literals are joined into
            // one message.
            Dialogs.displayOkDialog(Internationalization.getLiteralFor("CANNOT_CANCEL_AN_ACCOUNT_WITH_NEW_TRANSACTIONS")
                    +Internationalization.getLiteralFor("REMOVE_THE_NEW_TRANSACTIONS_FIRST"),
                    Internationalization.getLiteralFor ("CANCEL_NOT_ALLOWED"));
        } else {
        	
            // There aren't any finance transactions so check the account
            if( currentAccount.getItems().isEmpty() && !currentAccount.isPersistent()) {
                cancelAccount();
            } else {
                boolean exit;
                // The padding spaces widen the dialog text. Any answer other than yes leaves the
                // account open on this screen.
                exit = Dialogs.displayChoiceDialog("         "+Internationalization.getLiteralFor("DO_YOU_REALLY_WANT_TO_CANCEL")+"        ",
                        Internationalization.getLiteralFor("CANCEL"),
                        Internationalization.getLiteralFor("YES"),
                        Internationalization.getLiteralFor("NO"), false);
                
                if (exit) {
                    cancelAccount();
                }
            }
        }
    }

    /**
     * Removed transactions are saved even on cancel. currentAccount is cleared last, so this
     * screen needs another startSelectItems call before any account handler can run again.
     */
    private void cancelAccount() {
        currentAccount.saveRemovedTransactions();
        cancel.emit();
        currentAccount = null;
    }

    /**
     * Saves and goes back
     */
    void gotOk() {
        // This runs before both save paths, so the times are stored with the account. Courses on
        // hold keep their previous last printed time.
        setLastPrintUpdatedTime();
       try{
            // Open accounts go through saveOpenAccount only when checkAccountOversell returns
            // true, and are left unsaved otherwise. Closed accounts go through saveClosedAccount.
            if (currentAccount.isOpen()) {
                if (!StockUtilities.checkAccountOversell(currentAccount)) {
                    return;
                }
                // The drawer is the one assigned to the logged-in user at this terminal. It may be
                // null, which suppresses the zero transaction below.
                CashDrawer cashdrawer;
                cashdrawer = Terminal.getLocalHost().getAssignedCashDrawer(LoginManager.getInstance().getUser());
                // add a zero cash transaction
                if (currentAccount.getFinanceTransactions().isEmpty()
                        && currentAccount.getDue().equals(Price.ZERO_DOLLAR)
                        && cashdrawer != null)
                {
                    FinanceTransaction cashTransaction = new CashTransaction(new FinanceTransactionContext(LoginManager.getEventContext(), cashdrawer), Price.ZERO_DOLLAR, Price.ZERO_DOLLAR, Price.ZERO_DOLLAR);
                    currentAccount.addFinanceTransaction(cashTransaction);
                }
                saveOpenAccount(currentAccount);
            } else {
                saveClosedAccount(currentAccount);
            }
        }catch(IllegalStateException ise){
            ZenneRex.LOG.error("SaveOpenAccount caused Exception :: Cause :: Account is not locked. User :: "+LoginManager.getInstance().getUser()  + " " + ise.getMessage(),ise);
            ZenneRex.LOG.error("IllegalStateException :: This is a point of interest :: " + ise.getMessage(),ise);
            Dialogs.displayOkDialog("The account has been unlocked by another user, all changes could not be saved", "Error");
            LoginManager.getInstance().logout();
            ScreenResource.getTarget().setVisible(true);
            ZenneRex.guiSetupTask.getLoginState().display();
        }
    }

    /**
     * Only table accounts track print times. Every course not on hold gets the current time as its
     * last printed time.
     */
    private void setLastPrintUpdatedTime() {
        if(!(currentAccount instanceof TableAccount)){
            return;
        }

        TableAccount tableAccount = (TableAccount) currentAccount;
        for(Course course : Course.getCourses()) {
            if(tableAccount.isCoursePrintOnHold(course)) continue;

            tableAccount.setLastPrintedTime(course.getCourseIndex(), new Date());
        }
    }

    /**
     * Changed items on a closed account lead to a refund prompt. Accepting sends the account to
     * payment through paySelected; declining runs the closed-account checks and emits ok.
     */
    private void saveClosedAccount(Account account) {
        boolean commitRefundChanges = false;
        if(account.hasItemsChanged()) {
            commitRefundChanges = Dialogs.displayChoiceDialog("<html><h1>"+Internationalization.getLiteralFor("REFUND")+"</h1><p>"+
                    Internationalization.getLiteralFor("MESSAGE_WARNING_ACCOUNT_DETAILS_SAVED_PART1")+"<br>"+
                    Internationalization.getLiteralFor("MESSAGE_WARNING_ACCOUNT_DETAILS_SAVED_PART2")+"<br>"+
                    Internationalization.getLiteralFor("MESSAGE_WARNING_ACCOUNT_DETAILS_SAVED_PART3")+"<br>"+
                    Internationalization.getLiteralFor("MESSAGE_WARNING_ACCOUNT_DETAILS_SAVED_PART4")+
                    "</p>",
                    Internationalization.getLiteralFor("REFUND"),
                    false);
        }

        if (commitRefundChanges) {
            paySelected.emit(account);
        } else {
            checkClosedAccount(account);
            ok.emit();
        }
    }

    /**
     * An online account without an ETA is saved here only if the info prompt succeeds. Receipts
     * and prep are printed separately, when checkShouldPrintPaidOnlineAccount allows it.
     */
    private void checkClosedAccount(Account account) {
        if (account instanceof OnlineAccount && account.getEta()==null && ZennerexSaveAccount.getInstance().addInfo(account) ) {
            ZennerexSaveAccount.getInstance().saveAccount(account, LoginManager.getEventContext());

        }

        if (checkShouldPrintPaidOnlineAccount( account)) {
            ZennerexSaveAccount.getInstance().printClosingReceipts(account);
            ZennerexSaveAccount.getInstance().printPrep(account);
        }
    }

    /**
     * Checks if the account is relevant for online printing
     * @param account the account to check
     * @return true if the closing receipts and prep should be printed
     */
    private boolean checkShouldPrintPaidOnlineAccount(Account account) {
        // All five conditions must hold: online account, not on hold, ETA set, printable items,
        // and a source configured to print when the ETA is set.
        return (account instanceof OnlineAccount) && !account.isOnHold() && account.getEta()!=null && account.hasPrintableItems()  && OnlineIntegrationConfig.PrintingStrategy.ON_ETA_SET.equals(OnlineIntegrationConfig.getConfigFor(((OnlineAccount)account).getSource()).getPrintingStrategy());
    }

    private boolean isTicketDataEntryRequired(Account account) {
        Terminal terminal = LoginManager.getEventContext().getTerminal();
        // The name is required only when the terminal auto-prompts for it. The stand number
        // requirement applies regardless of that setting.
        return (terminal.isAutoPromptTA() && account.requiresTicketDataName(terminal)) || account.requiresTicketDataStandNum(terminal);
    }

    /**
     * If addInfo returns false, nothing is saved, ok is not emitted, and false is returned. On
     * success, the account is closed unless it should stay open or is on hold, then saved, and ok
     * is emitted.
     */
    private boolean saveOpenAccount(Account account) {

        if( ZennerexSaveAccount.getInstance().addInfo(account)) {
            if (isTicketDataEntryRequired(account) && !account.hasTicketData()) {
                ZennerexSaveAccount.getInstance().getTicketData(account);
            }
            if (!ZennerexSaveAccount.getInstance().shouldKeepOpen(account) && !account.isOnHold()){
                ZennerexSaveAccount.getInstance().closeAccount(account,false, true, LoginManager.getEventContext());
            }
            // An online account linked to a table is moved to that table, closed with different
            // flags, and saved. This branch prints no course dockets, receipts or prep here.
            if(currentAccount instanceof OnlineAccount && ((OnlineAccount)currentAccount).getLogicalTable()!=null ) {
                ZennerexSaveAccount.getInstance().transferOnlineAccountToTable((OnlineAccount)currentAccount);
                ZennerexSaveAccount.getInstance().closeAccount(account, false, false, LoginManager.getEventContext());
                ZennerexSaveAccount.getInstance().saveAccount(account, LoginManager.getEventContext());
            }else {

                // Table accounts print course dockets before the save.
                if (currentAccount instanceof TableAccount) {
                    ZennerexSaveAccount.getInstance().printCourseDockets();
                }
                ZennerexSaveAccount.getInstance().saveAccount(account, LoginManager.getEventContext());

                // On-hold accounts are saved without printing closing receipts or prep.
                if(!account.isOnHold()) {
                    ZennerexSaveAccount.getInstance().printClosingReceipts(account);
                    ZennerexSaveAccount.getInstance().printPrep(account);
                }
            } 
            ok.emit();

            return true;
        }   else {
            return false;
        }
    }

    /**
     * Notification that an item group has been selected
     * @param theGroup The selected group
     */
    void gotGroup(InventoryGroup theGroup) {
       // The details carry the course and seat showing when the group was picked, and no price.
       groupSelected.emit(currentAccount,theGroup,new OrderedItemDetails(items.getCurrentCourse(), items.getCurrentSeat(), null));
    }

    /**
     * Notification that a new item has been selected
     * @param selected The selected item
     */
    public void gotNewItem(InventoryItem selected) {
	    // Uses the screen's current account, so menu and upsell selections go through the same
	    // emit path.
	    gotNewItem(currentAccount, selected);
    }
	
    /**
     * Notification that a new item has been selected
     * @param itemSelected The selected item
     */
    public void gotNewItem(Account account, InventoryItem itemSelected) {
    	// Replaces currentAccount with the given account before emitting, so later handlers act on
    	// that account too.
    	currentAccount = account;
    	// The quantity comes from the group panel's keypad at the moment of selection.
    	newItemSelected.emit(currentAccount,itemSelected, new OrderedItemDetails(items.getCurrentCourse(), items.getCurrentSeat(), null),groups.getQuantity());
    }

    public void gotNewCombo(InventoryCombo selected) {
        newComboSelected.emit(currentAccount,selected, new OrderedItemDetails(items.getCurrentCourse(), items.getCurrentSeat(), null),groups.getQuantity());
    }

    /**
     * A sellable has been clicked, update things.
     */
    void gotItem(Sellable theItem) {
        // The item list is refreshed before sellableSelected is emitted, so listeners see the
        // screen in its updated state.
        itemsUpdatedAndShow();

        sellableSelected.emit(theItem,currentAccount);
    }


    /**
     * Notification that the new item has been edited
     */
    public void gotEditItemDone() {
        // selectItems already refreshes everything. The second refresh after the emit shows any
        // changes that existingItemChanged listeners made.
        selectItems();
        existingItemChanged.emit(currentAccount, new OrderedItemDetails(items.getCurrentCourse(), items.getCurrentSeat(),null));
        itemsUpdatedAndShow();
    }

    /**
     * Not really what it says, this is called when the account changes i.e. during quantity / new etc.
     */
    private void itemsUpdated() {
        // The total is set straight away from the account, then set again from the background
        // worker below.
        navPanel.setTotal(currentAccount.getTotal());

        boolean hasAnyVoucherTxns = !currentAccount.getActiveVoucherTxns().isEmpty();
        // Save is disabled only for a new, empty account that may not be saved empty and has no
        // voucher transactions. In every other case it is enabled.
        if(!currentAccount.isPersistent() && currentAccount.getItems().isEmpty() && !currentAccount.isSaveEmptyAllowed()
                && !hasAnyVoucherTxns) {
            navPanel.setSaveButtonEnabled(false);
        } else {
            navPanel.setSaveButtonEnabled(true);
        }

        priceLevelCheckForChange();

        // The renderer gets a fresh trigger context for the current item group, which on per-seat
        // tables is the current customer and seat.
        itemRenderer.setTriggerEventContext(new TriggerActivationContext(LoginManager.getEventContext(),getCurrentItemGroup()));

        // Sellables are rebuilt from the account each time, so the list reflects items that were
        // added, removed or changed.
        items.setItems(sellableFactory.getSellables(this.currentAccount));

        // Only the exact table account type moves the items panel to the account's current course.
        if( TableAccount.TYPE.equals(currentAccount.getAccountType()) ) {
            items.setCurrentCourse(((TableAccount)currentAccount).getCurrentCourse());
        }

        // Update total, preauth and credit limit on a background thread.
        // The credit limit is shown where the preauth label goes.
        new SwingWorker() {
            @Override
            public Object doInBackground() {
                List<Price> prices = new ArrayList<Price>();
                if (currentAccount.isPersistent())  {
                    PreauthTransaction txn = PersistenceManager.getObject(PreauthTransaction.class, PreauthTransaction.getExisting(currentAccount).toString());
                    prices.add((txn != null) ? PreauthTransactionHelper.getInstance().getTotalPreAuth(txn) : null);
                }  else {
                    prices.add(null);
                }
                if (currentAccount instanceof CreditLimited){
                    prices.add(((CreditLimited)currentAccount).getCreditLimit());
                }else {
                    prices.add(null);
                }
                prices.add(currentAccount.getTotal());
                return prices;
            }

            @Override
            public void done() {
                try {
                    // get throws if doInBackground failed. Both exceptions are only logged,
                    // leaving the synchronously set total on screen.
                    List<Price> prices = (List<Price>)get();
                    navPanel.setPreauthAndCredit(prices.get(0),prices.get(1));
                    navPanel.setTotal(prices.get(2));
                } catch (ExecutionException ex) {
                    ZenneRex.LOG.error("Could not get account total", ex);
                } catch (InterruptedException ie) {
                    ZenneRex.LOG.warn("Interrupted whilst getting account total",ie);
                }
            }
        }.execute();

        // The make/break combo and print-order button states are recomputed after every change to
        // the account.
        enablifyMakeCombos();
        enablifyPrintOrder();

        // The customer display and the upsell handler are notified only when they exist.
        if(ZenneRexCustomerDisplay.isActive())
            ZenneRexCustomerDisplay.getInstance().accountChanged(currentAccount);

        if (upsell != null)
            upsell.gotAccountChanged(currentAccount);
    }

    /**
     * Groups are refreshed first so menu triggers match the items before the item list and totals
     * are redrawn.
     */
    private void itemsUpdatedAndShow() {
        refreshGroups();
        itemsUpdated();
    }

    /**
     * Refreshes the groups to be displays.  The groups may have triggers and they will again be assessed
     */
    public void refreshGroups() {
        // Accounts that do not allow ordering keep their menu unchanged. Otherwise the open group
        // is redrawn, or the root group when none is open, using a trigger context dated now.
        if( currentAccount.allowsOrderingItems() ) {
            TriggerActivationContext context = new TriggerActivationContext(LoginManager.getEventContext(), new Date(), getCurrentItemGroup());
            if( groups.getInventoryGroup() != null ) {
                groups.showGroup(context, groups.getInventoryGroup(), currentAccount.getItems(), Collections.EMPTY_LIST);
            } else {
                groups.showRootGroup(context, currentAccount.getItems(), null);
            }
        }
    }

    /**
     * This will perform a pricelevel check and enable the price level options if required.
     * Called anytime an account is changed.
     */
    private void priceLevelCheckForChange()
    {
        // Price level options are recomputed only when more than one price level exists and a user
        // is logged in. Users without the inactive price level permission see only active levels.
        User loggedInUser = LoginManager.getInstance().getUser();
        if( PriceLevel.getAllPriceLevels().size() > 1 && loggedInUser != null)
        {
                boolean onlyActive = !loggedInUser.hasPermission(AllPermissions.USE_INACTIVE_PRICE_LEVEL);
                Set priceLevelSet = currentAccount.getPriceAdjHelper().getPossiblePriceLevels(onlyActive,LoginManager.getEventContext());
                navPanel.setPossiblePriceLevels(priceLevelSet, currentAccount);
        }
    }

    /**
     * Increases the quantity of an item by one.  Negative quantities are decreased by one instead
     */
    void gotQuantity(Sellable theItem) {
        // Quantities move away from zero: 2 becomes 3 and -2 becomes -3. Items that are not
        // quantifiable are left alone, but the screen is still refreshed.
        if( theItem.isQuantifiable() ) {
            SalesQuantity newQuantity;
            if( theItem.getQuantity().lessThan(0L) ) {
                newQuantity = theItem.getQuantity().subtract(SalesQuantity.ONE);
            } else {
                newQuantity = theItem.getQuantity().add(SalesQuantity.ONE);
            }

            // Only sales line items actually change quantity. Other quantifiable sellables still
            // trigger existingItemChanged.
            if( theItem instanceof SalesLineItemWrapper) {
                SalesLineItem salesItem =  (SalesLineItem) theItem.getSellingObject();

                // The stock check runs first. For credit limited accounts, one more item at the
                // per-item price that would exceed the limit needs the credit limit dialog to
                // approve it.
                boolean allowQuantityEdit = StockUtilities.allowQuantityEdit(currentAccount, new ArrayList<>(),
                                                                 salesItem, newQuantity, LoginManager.getInstance().getUser());

                if (allowQuantityEdit && (currentAccount instanceof CreditLimited)) {
                    if( ((CreditLimited)currentAccount).exceedsCreditLimit(salesItem.getPricePerItem()) ) {
                        allowQuantityEdit = allowQuantityEdit && CreditLimitPanel.doCreditLimitDialog((CreditLimited) currentAccount, salesItem.getPricePerItem(), currentAccount.getLabel(), true);
                    }
                }

                if(allowQuantityEdit) {
                    salesItem.setQuantity(newQuantity,LoginManager.getEventContext());
                }
            } 
            existingItemChanged.emit(currentAccount, new OrderedItemDetails(theItem.getCourse(), theItem.getSeat(), null) );
        }

        itemsUpdatedAndShow();
    }

    /**
     * Method that writes the event to the TerminalEventLog
     */
    private void logDeletedItems(Sellable theItem){
        // Logging happens before any deletion. A failure here is printed and logged, and the
        // deletion still goes ahead.
        try {
            TerminalEventLog.logDeletedItems(LoginManager.getInstance().getUser(), LoginManager.getEventContext().getTerminal(), getAccount(), theItem.getSalesItems());
        } catch (Exception ex) {
            ex.printStackTrace();
            OrderMate.LOG.info("Exception during logDeleteItems "+ ex.getMessage(),ex);
        }
    }

    /**
     * A delete item button has been pressed.  Items with finance transactions are refunded or
     * returned, others are removed from the account
     * @param theItem The item to delete
     */
    void gotDelete(Sellable theItem) {
        logDeletedItems(theItem);
        // Items with finance transactions are not removed: line items are refunded through the
        // account, and gift voucher transactions are returned.
        if( theItem.hasFinanceTransactions() ) {
            if (theItem instanceof SalesLineItemWrapper) {
                currentAccount.refundItem((SalesLineItem) theItem.getSellingObject(),Terminal.getLocalHost(),LoginManager.getInstance().getUser());
            } else if( theItem instanceof  VoucherTransactionWrapper) {
                new VoucherTransactionReturner(new ZennerexGuiHandler()).returnTransaction((GiftVoucherTransaction) theItem.getSellingObject(), LoginManager.getEventContext());
            }
        } else {
            if ((theItem instanceof SalesLineItemWrapper)) {
                SalesLineItem deleteItem = (SalesLineItem) theItem.getSellingObject();


                // Unless the old combo display mode is on, deleting a component of a combo removes
                // its whole parent combo.
                if(!ExperimentalFeatureHelper.isWMShowComboItemsInOldWay() && theItem.getSellingObject() instanceof SalesItem){
                    SalesItem item = (SalesItem) theItem.getSellingObject();
                    if(item.getParentCombo() != null){
                        deleteItem = item.getParentCombo();
                    }
                }

                // Removal goes through the account's item helper with the login event context.
                currentAccount.getItemHelper().removeItem(deleteItem, LoginManager.getEventContext());
            } else if( theItem instanceof  VoucherTransactionWrapper) {
                new VoucherTransactionReturner(new ZennerexGuiHandler()).returnTransaction((GiftVoucherTransaction) theItem.getSellingObject(),LoginManager.getEventContext());
            }
        }

        // Every delete path ends with a full refresh, including the case where neither wrapper
        // type matched.
        itemsUpdatedAndShow();
    }

    /**
     * The upgrade button on an item in the item details scroll has been pressed
     * @param theItem The item to upgrade
     */
    void gotUpgrade(Sellable theItem){
        // Only sales line items can be upgraded, and the cast requires the selling object to be a
        // SalesItem. The upgradeFinished signal brings control back to selectItems.
        if(theItem instanceof SalesLineItemWrapper) {
           UpgradeCombo.getInstance().configureSignal(upgradeFinished);
           UpgradeCombo.getInstance().upgradeRequested((SalesItem) theItem.getSellingObject(),getCurrentItemGroup(),LoginManager.getEventContext());
         }
    }

    /**
     * The pay button has been pressed.   Emits the paySelected signal if this was
     * not prevented by there being nothing to pay off or by the ticket data entry
     * being cancelled.
     */
    void gotPay() {
        // Prevent the action if there are no to be paid items and this is not a credit limit account
        if(currentAccount.getItems().isEmpty() && currentAccount.getActiveVoucherTxns().isEmpty() &&
                !currentAccount.allowsPayingIntoCredit() && currentAccount.getFinanceTransactions().isEmpty()) {
            Dialogs.displayOkDialog(Internationalization.getLiteralFor("THERE_ARE_NO_ITEMS_TO_PAY_OFF"), Internationalization.getLiteralFor("NO_ITEMS"));
        } else {
            // If ticket data is required but missing, it is requested first. Cancelling that
            // prompt stops payment without emitting paySelected.
            if (isTicketDataEntryRequired(currentAccount) && !currentAccount.hasTicketData()) {
                if (!ZennerexSaveAccount.getInstance().getTicketData(currentAccount)) {
                    //if cancelled from ticket data
                    return;
                }
            }
            paySelected.emit(currentAccount);
        }
    }

    /**
     * Prints the current bill
     */
    void gotPrintBill() {
        // Nothing prints unless addInfo succeeds. When the printbill_and_save config value is
        // true, printing is followed by the full save path in gotOk.
        if( ZennerexSaveAccount.getInstance().addInfo(currentAccount)) {
          	ZennerexSaveAccount.getInstance().printReceiptDockets(currentAccount);
            if(Config.getBooleanValue("printbill_and_save")){
                gotOk();
            }
        }
    }

    /**
     * Administration options for this account are required
     */
    void gotAdmin() {
        // Listeners receive the current account. The admin button is enabled only for open
        // accounts.
        adminSelected.emit(currentAccount);
    }

    /**
     * Called when the Seat Admin button is pressed, show the Seat panel
     */
    void gotSeatAdmin() {
        // Seat admin opens on the current seat for table accounts. Customers picked there arrive
        // through gotCustomerFromSeatAdmin, and closing it fires seatAdminDone.
        if( getAccount() instanceof TableAccount ) {
            seatAdmin = new SeatAdmin((TableAccount)getAccount(),items.getCurrentSeat(),seatAdminDone);
            seatAdmin.gotCustomer.connect(this,"gotCustomerFromSeatAdmin");
            seatAdmin.display(false);
        } else {
  		    Dialogs.displayOkDialog("Seat Admin is only available for table accounts.","Seat Admin not available.");
        }
    }

    /**
     * current customer has been re-selected
     * @param customer The selected customer
     */
    void gotCustomerFromSeatAdmin(Customer customer) {
        // Reconnecting after a disconnect keeps a single link to gotCouponRedeemDone. The picked
        // customer's coupons are shown, and the customer is queued for update.
        coupons.getRedeemDoneSignal().disconnect(this);
        coupons.getRedeemDoneSignal().connect(this, "gotCouponRedeemDone");
        coupons.setCustomer(customer);
        coupons.showCustomerCoupons();

        ZennerexAccountGui.getInstance().accountChanged(currentAccount);

        CustomerUpdateManager.getInstance().addCustomerToUpdate(customer);
    }

    /**
     * Shows the items for this account.
     */
    void gotShowItems() {
    	// Shows the item details view for the account, built with the save-account helper.
    	new ShowItemsUtils(ZennerexSaveAccount.getInstance()).showItems(currentAccount);
    }

    /**
     * Returns the Component to display
     * @return the main component of this screen
     */
    @Override
    public JComponent getMainArea() {
        // Returns the root layout panel that rebuild fills.
        return gui;
    }

    public NavBar getNavBar() {
        return navPanel;
    }

    /**
     * Called when a customer has been updated
     */
    void gotUpdateCustomer(Customer toSet) {
        // Only when the screen is displaying and the updated customer matches the one assigned in
        // the current seat context does the display refresh. Updates for other customers are
        // ignored.
        CustomerAssignmentContext context = new CustomerAssignmentContext(toSet, getAccount(), items.getCurrentSeat(), LoginManager.getEventContext());
        CustomerAssignmentStrategy strategy = customerAssignmentHelper.resolveStrategy(context);

        if (isDisplaying() && strategy.isCustomerEqual()) {
            ZennerexAccountGui.getInstance().accountChanged(currentAccount);
            refreshCustomerDetails(strategy.getAssignedCustomer());
            itemsUpdatedAndShow();
        }
    }

    /**
     * Sets the customer to the account
     * @param toSet The customer scanned (may be null indicating a wipe)
     */
    void gotCustomer(Customer toSet, boolean isSwipe) {
        // Ignored unless this screen is displaying. Bar tabs that have a card id and are linked to
        // a table also return early.
        if (isDisplaying()) {
            if( BarTabAccount.TYPE.equals(currentAccount.getAccountType()) ) {
                String id = (( BarTabAccount) currentAccount).getCardId();
                // Don't let the customer get set on the account because
                // we need the card to work and hopefully show the table customers.
                if( !StringUtils.isEmpty(id) && (( BarTabAccount) currentAccount).getLogicalTable() != null ) return;
            }
            // While seat admin is open, the customer goes to the seat being edited, not to the
            // account.
            if( seatAdmin != null && seatAdmin.isDisplaying() ) {
                seatAdmin.setCustomer(toSet);
                return;
            }

            coupons.setCustomer(toSet);

            boolean wasDifferentCustomer = false;
            boolean successfullyAssigned = true;

            CustomerAssignmentContext context;
            CustomerAssignmentStrategy theStrategy;
            // A swipe assigns the customer through the resolved strategy. The non-swipe path only
            // compares against oldCustomer and assigns nothing, so its successfullyAssigned stays
            // true.
            if(isSwipe) {
                context = new CustomerAssignmentContext(toSet, getAccount(), items.getCurrentSeat(), LoginManager.getEventContext());
                theStrategy = customerAssignmentHelper.resolveStrategy(context);
                wasDifferentCustomer = !theStrategy.isCustomerEqual();
                successfullyAssigned = theStrategy.assignCustomer();
            }  else {
                context = new CustomerAssignmentContext(getOldCustomer(), getAccount(), items.getCurrentSeat(), LoginManager.getEventContext());
                theStrategy = customerAssignmentHelper.resolveStrategy(context);
                wasDifferentCustomer = !theStrategy.isCustomerEqual();
                successfullyAssigned = true;
            }
            // save Customer here so it can be passed in on next go around
            oldCustomer = toSet;
            ZennerexAccountGui.getInstance().accountChanged(context.getAccount());

            Customer assignedCustomer = theStrategy.getAssignedCustomer();

            // Coupons pop up only when the customer actually changed and, for swipes, the
            // assignment succeeded.
            if(wasDifferentCustomer && successfullyAssigned){
                showCoupons(assignedCustomer);
            }

            refreshCustomerDetails(assignedCustomer);
            itemsUpdatedAndShow();

            // The assigned customer is queued for update even when nothing changed.
            CustomerUpdateManager.getInstance().addCustomerToUpdate(assignedCustomer);
            
        }
    }

    /**
     * Reconnects the redeem-done signal once before showing coupons for the given customer.
     */
    public void showCoupons(Customer customer) {
        coupons.getRedeemDoneSignal().disconnect(this);
        coupons.getRedeemDoneSignal().connect(this, "gotCouponRedeemDone");
        coupons.showCustomerCoupons(customer);
    }

    public void gotCustomerSwipe(Customer aCustomer){
        // Records the account's customer before the swipe. This happens even when the screen is
        // not displaying.
        if ( getAccount() != null ){
            setOldCustomer(getAccount().getCustomer());
        }

        // The loyalty resync runs on its own thread and is not waited for, so gotCustomer below
        // may run before it completes.
        if( isDisplaying() && aCustomer != null && SystemProperty.getInstance().isLoyaltyEnabled()){
            /* Before we gotCustomer, ensure we have valid loyalty data with OM POS */
            new Thread(new LoyaltyResyncTask(new DummyGUIHandler(),aCustomer)).start();
        }

        gotCustomer(aCustomer, true);

        /* Form auto combos from the customer's items if configured
         */
        if( isDisplaying() && SystemProperty.getInstance().formAutoCombosOnOrder()) {
            // Auto combos are formed only from the current customer's items on the table, and only
            // if the selector reports that a combo can be made.
            List<List<? extends SalesLineItem>> specificItems = new ArrayList<List<? extends SalesLineItem>>();
            ItemGroup itemGroup = getCurrentItemGroup();

            specificItems.add(AccountItemsHelper.getTableCustomerItems(getAccount(), getCurrentCustomer() ));

            if (AutoComboSelector.canMakeCombos(itemGroup, specificItems )) {

                AutoComboSelector selector = AutoComboSelector.getInstance();
                selector.configureSignal(autoComboDone);
                selector.setContext(itemGroup, specificItems, LoginManager.getEventContext());
                selector.startMake();
            }
        }
    }

    /**
     * Updates the customer details shown in the nav panel.  This will either set or wipe any
     * existing customer details.
     */
    private void refreshCustomerDetails(Customer toRefresh) {
        // A null customer clears the name and category and hides points. A non-null customer shows
        // points only when loyalty is enabled and their category has points enabled.
        if( toRefresh != null ) {
            navPanel.setCustomerName(toRefresh.getName());
            navPanel.setCustomerPoints(toRefresh.getLoyaltyPoints());
            navPanel.setCustomerCategory(toRefresh.getCategory()!=null?toRefresh.getCategory().getLabel():"");
            navPanel.setShowLoyaltyPoints( SystemProperty.getInstance().isLoyaltyEnabled() && (toRefresh.getCategory() != null) && toRefresh.getCategory().isLoyaltyPointsEnabled());
        }else {
            navPanel.setCustomerName(null);
            navPanel.setCustomerCategory(null);
            navPanel.setShowLoyaltyPoints(false);
        }

        navPanel.enableCustomerLocationButton(shouldEnableCustomerLocation(toRefresh));
    }

    /**
     * Requires a customer with a non-empty suburb or street name. Any other customer, and null,
     * returns false.
     */
    private boolean shouldEnableCustomerLocation(Customer toTest) {
        if (toTest == null) {
            return false;
        }
        if (!StringUtils.isEmpty(toTest.getSuburb())) {
            return true;
        }
        if (!StringUtils.isEmpty(toTest.getStreetName())) {
            return true;
        }
        return false;
    }

    /**
     * Called when a barcode has been scanned in
     */
    public void gotBarcode(String data) {
        // Scans are ignored while this screen is not displaying or a dialog is open. An
        // unrecognised barcode, which parses to null, adds nothing.
        if(! isDisplaying() || ScreenResource.isDialogShowing()) {
            return;
        }

        InventoryItemUnit theUnit = ZenneRexInputAdapter.getInstance().parseBarcodeString( data, currentAccount.getAccountType());

        if( theUnit != null ) {
                newItemUnitSelected.emit(currentAccount, theUnit, new OrderedItemDetails(items.getCurrentCourse(), items.getCurrentSeat(), null),groups.getQuantity());
        }
    }

    /**
     * This is called when a barcode has been scanned in and translated into a plu and an optional payload
     */
    public void gotBarcodedItemScanned(String PLU, Double payload){

        if(! isDisplaying() || ScreenResource.isDialogShowing()) {
           return;
        }

        InventoryItemUnit theUnit = ZenneRexInputAdapter.getInstance().parseBarcodeString( PLU, currentAccount.getAccountType());

        if( theUnit != null ) {
            // With price barcodes, the payload becomes the price in the item details and the
            // keypad quantity is kept. Otherwise a positive payload replaces the quantity; for
            // example, 1.5 gives a quantity of 1.5.
            if( ItemBarcodeType.Price.equals(SystemProperty.getInstance().getItemBarcodeType()) ) {
                Price price = new Price(payload, 0.01);
                newItemUnitSelected.emit(currentAccount, theUnit, new OrderedItemDetails(items.getCurrentCourse(), items.getCurrentSeat(), price),groups.getQuantity());
            }else{
                SalesQuantity qty = groups.getQuantity();
                if( payload!=null && payload > 0d ) {
                    // new BigDecimal(double) keeps the exact binary value of the double, so a
                    // payload such as 0.1 becomes a long decimal expansion.
                    qty = new SalesQuantity(new BigDecimal(payload));
                }
                newItemUnitSelected.emit(currentAccount, theUnit, new OrderedItemDetails(items.getCurrentCourse(), items.getCurrentSeat(), null),qty);
            }
        }
    }

    /**
     * Marks the phone account as pickup (not deliverable) and selects the pickup button. Groups
     * are refreshed before and after the change.
     */
    private void showPhoneMenu() {
        refreshGroups();
        navPanel.setPickupButtonSelected(true);
        if(currentAccount instanceof PhoneAccount) {
            PhoneAccount phoneAccount = (PhoneAccount)currentAccount;
            phoneAccount.setDeliverable(false, LoginManager.getEventContext());
        }
        itemsUpdatedAndShow();
    }

    /**
     * Marks the phone account as deliverable. Switching back to pickup stays possible only while
     * the delivery has no driver and no external driver id, or when no delivery record exists.
     */
    private void showDeliveryMenu() {
        refreshGroups();
        navPanel.setDeliveryButtonSelected(true);
        if(currentAccount instanceof PhoneAccount) {
            PhoneAccount phoneAccount = (PhoneAccount)currentAccount;
            phoneAccount.setDeliverable(true, LoginManager.getEventContext());
            Delivery accountDelivery = phoneAccount.getDelivery();
            if(accountDelivery!=null)
                navPanel.setPickupButtonEnabled(accountDelivery.getDriver()==null && accountDelivery.getExtDriverId()==null);
            else
                navPanel.setPickupButtonEnabled(true);
        }
        itemsUpdatedAndShow();
    }

    /**
     * This method is called when the use price level button is pressed on the nav panel.
     * @param toUse the price level to apply
     */
    void usePriceLevel(PriceLevel toUse){
        // Applies the chosen level, refreshes the screen, then shows the items affected by the
        // price level change.
        currentAccount.getPriceAdjHelper().usePriceLevel(toUse, true, LoginManager.getEventContext());
        itemsUpdatedAndShow();
        new ShowItemsUtils(ZennerexSaveAccount.getInstance()).showItemsOnPriceLevelChange(currentAccount);
    }

    /**
     * Uses the cheapest price level on the account
     */
    void useCheapestPriceLevel() {
        // Same flow as usePriceLevel, but lets the account pick its cheapest level.
        currentAccount.getPriceAdjHelper().useCheapestPriceLevel(false,LoginManager.getEventContext());
        itemsUpdatedAndShow();
        new ShowItemsUtils(ZennerexSaveAccount.getInstance()).showItemsOnPriceLevelChange(currentAccount);
    }

    /**
     * Builds an HTML summary of updated items. For 2 of A and 1 of B, it gives the total 3, the
     * ITEM literal plus "s", the UPDATED literal, and a list of "2 - A" and "1 - B". Any count
     * other than 1, including 0, takes the plural "s".
     */
    private String itemsToString(List<? extends SalesLineItem> updatedItems) {
        StringBuffer itemList = new StringBuffer();
        SalesQuantity itemCount = SalesQuantity.ZERO;

        for( SalesLineItem item : updatedItems ) {
            itemCount = itemCount.add(item.getQuantity());
            itemList.append("<li>");
            itemList.append(item.getQuantity());
            itemList.append(" - ");
            itemList.append(item.getLabel());
            itemList.append("</li>");
        }

        StringBuffer string = new StringBuffer("<html>"+itemCount);
        string.append(" "+ Internationalization.getLiteralFor("ITEM"));
        if( itemCount.notEquals(1) ) {
            string.append('s');
        }
        string.append(" "+Internationalization.getLiteralFor("UPDATED")+". <ul>");
        string.append(itemList);
        string.append("</ul><html>");

        return string.toString();
    }

    /**
     * displays credit limit.
     */
    public void gotCreditLimit() {
        // The cast requires a CreditLimited account; selectItems shows this button only for bar
        // tabs. The dialog is shown with the amount due.
        CreditLimitPanel.doCreditLimitDialog((CreditLimited)getAccount(), getAccount().getDue(), getAccount().getLabel(), false);
    }

    /**
     * A successful print reloads the same account through startSelectItems, which resets the
     * course and seat. Course print times are updated even when printing did not happen.
     */
    public void gotPrintOrder() {
        if(ZennerexSaveAccount.getInstance().addInfo(currentAccount) &&
    	    ZennerexSaveAccount.getInstance().printOrder(currentAccount,LoginManager.getEventContext())){
                startSelectItems(currentAccount);
        }
        setLastPrintUpdatedTime();
    }

    /**
     * Toggles hold on the account and keeps the nav button's selected state in step.
     */
    protected void gotHoldAccount() {
        currentAccount.setOnHold(!currentAccount.isOnHold());
        navPanel.setHoldButtonSelected(currentAccount.isOnHold());
    }

    protected void gotOrderInfo(){
        // Prompts for ticket data on the current account whether or not it has some already.
        ZennerexSaveAccount.getInstance().getTicketData(currentAccount);
    }

    protected void gotCustomerLocation() {
        // Shows the location of the account-level customer, not the per-seat customer.
        GoogleMapHelper.getInstance().showGoogleMap(currentAccount.getCustomer(), new ZennerexGuiHandler()) ;
    }

    /**
     * Connects to the unknown card handler and enables it while this screen is set up.
     */
    @Override
    public void setUp() {
        // Unknown card handling is connected and enabled only while this screen is set up. When
        // the handler finishes, selectItems runs; tearDown reverses both steps before the
        // superclass teardown.
        super.setUp();    ZenneRexInputAdapter.getInstance().getUnknownCardHandler().done.connect(this,"selectItems");
        ZenneRexInputAdapter.getInstance().enableUnknownCardHandler(true);
    }

    @Override
    public void tearDown() {
        ZenneRexInputAdapter.getInstance().getUnknownCardHandler().done.disconnect(this);
        ZenneRexInputAdapter.getInstance().enableUnknownCardHandler(false);
        super.tearDown();
    }


    public void gotRenameBartab(){
        // Only bar tabs can be renamed. A cancelled or blank entry leaves the tab name unchanged.
        if(currentAccount!=null && AccountType.barTabType.equals(currentAccount.getAccountType()))     {
            // Grab a new name for the bartab
            String value = Dialogs.getString(Internationalization.getLiteralFor("RENAME_BARTAB"), ((BarTabAccount)currentAccount).getTabName());
            if (value!=null && !value.trim().isEmpty())
                ((BarTabAccount)currentAccount).setTabName(value);
        }
    }

    void showUpsellComponent(JComponent component) {
        // Lets the upsell handler place its own component inside the items panel.
        items.setCustomComponent(component);
    }

    /**
     * For table accounts, the state applies to the account's table, and the exact table type also
     * resyncs the current course. Bar tabs apply it to their linked logical table.
     */
    public void gotTableStateChanged(LogicalTableState newState) {
        if(currentAccount!=null && currentAccount instanceof TableAccount){
            LogicalTable table = ((TableAccount) currentAccount).getTable();
            ZennerexSaveAccount.getInstance().setTableState(newState, table,LoginManager.getEventContext(), false);

            if( TableAccount.TYPE.equals(currentAccount.getAccountType()) ) {
                items.setCurrentCourse(((TableAccount) currentAccount).getCurrentCourse());
            }

        }else if(currentAccount!=null && currentAccount instanceof BarTabAccount){
            LogicalTable table = ((BarTabAccount) currentAccount).getLogicalTable();
            ZennerexSaveAccount.getInstance().setTableState(newState, table,LoginManager.getEventContext(), false);
        }
    }

    /**
     * Method called when a coupon is scanned
     * @param uniqueId the id of the scanned coupon
     */
    public void gotCouponScanned(String uniqueId)
    {
        // Coupons scanned while another screen is showing are ignored. The redeem-done signal is
        // reconnected once before redeeming.
        if( !isDisplaying() ) return;

        coupons.getRedeemDoneSignal().disconnect(this);
        coupons.getRedeemDoneSignal().connect(this, "gotCouponRedeemDone");

        coupons.gotCoupon(uniqueId);
    }

    public void gotCouponRedeemDone(Boolean success)
    {
        // The connection lasts for one redemption only. The screen is reconfigured whether or not
        // redemption succeeded.
        coupons.getRedeemDoneSignal().disconnect(this);
        selectItems();
    }

    public void gotAssignBarTabToTable()
    {
        // A new assigner is made for each request, and its back signal leads to
        // gotBarTabAssignedToTable.
        assignBarTab = new AssignBarTabToTable();
        assignBarTab.getBackSignal().connect(this, "gotBarTabAssignedToTable");
        assignBarTab.doMoveBarTabToTable(currentAccount);
    }

    public void gotBarTabAssignedToTable()
    {
        // Drops the assigner and its connection, then refreshes, because the bar tab may now be
        // linked to a table.
        if( assignBarTab != null )
        {
            assignBarTab.getBackSignal().disconnect(this);
            assignBarTab = null;
        }
        selectItems();
    }

    /**
     * With per-seat assignment, switching seats shows that seat's customer and recomputes the
     * combo buttons. The course hold button is always refreshed.
     */
    void gotSeatTabChanged(){
        if(customerAssignmentHelper.isAssignmentPerSeat(getAccount())){
            // Update current customer display in top rhs of account panel
            TableAccount tAcc = (TableAccount)getAccount();
            Customer customer = tAcc.getCustomerForSeat(items.getCurrentSeat());
            refreshCustomerDetails(customer);

            // Refresh make auto combos button if necessary
            enablifyMakeCombos();
        }
        updateCourseHoldButton();
    }

    /**
     * Returns the account's customer, or the current seat's customer when assignment is per seat.
     * Either may be null.
     */
    public Customer getCurrentCustomer(){
        Customer customer = getAccount().getCustomer();

        if(customerAssignmentHelper.isAssignmentPerSeat(getAccount())){
            TableAccount tAcc = (TableAccount)getAccount();
            customer = tAcc.getCustomerForSeat(items.getCurrentSeat());
        }
        return customer;
    }

    /**
     * Assumes a table account, which holds because gotSeatAdmin opens seat admin only for tables.
     * Clearing seatAdmin stops gotCustomer routing customers to the closed panel.
     */
    void gotSeatAdminDone()
    {
        // Update current customer display in top rhs of account panel
        TableAccount tAcc = (TableAccount)getAccount();
        refreshCustomerDetails(tAcc.getCustomerForSeat(items.getCurrentSeat()));
        itemsUpdatedAndShow();
        seatAdmin = null;
    }

    public Customer getOldCustomer() {
        return oldCustomer;
    }

    public void setOldCustomer(Customer oldCustomer) {
        this.oldCustomer = oldCustomer;
    }
    
    
}
