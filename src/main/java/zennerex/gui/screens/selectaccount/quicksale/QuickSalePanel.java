/*
 * Lays out the quick-sale screen on a 100-column graph-paper grid: a menu or item-selection panel
 * on the left, a scrolling list of the account's items on the right, an optional upsell strip, and
 * a finance-info row across the bottom. The terminal's single-screen setting picks both the item
 * renderer and the kind of selection panel. User actions from the selection panel, the item
 * renderer, the upsell component and the finance row are all relayed outward through this panel's
 * own public signals, so callers only need to connect to these. newAccount and showAccount refresh
 * the menu, upsell and item list whenever the current account changes.
 */
package zennerex.gui.screens.selectaccount.quicksale;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import ordermate.database.config.ExperimentalFeature;
import ordermate.database.finance.FinanceInfo;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.Account;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.displayitems.SelectItemButtonRenderer;
import zennerex.gui.displayitems.accountitems.DefaultItemRenderer;
import zennerex.gui.displayitems.accountitems.SingleScreenItemRenderer;
import zennerex.gui.screens.ordering.accountitems.ZennerexUpsell;
import zennerex.gui.screens.ordering.additems.selectitem.AbstractMenuItemSelectionPanel;
import zennerex.gui.screens.ordering.additems.selectitem.MultipleMenuItemSelectionPanel;
import zennerex.gui.screens.ordering.additems.selectitem.SimpleMenuItemSelectionPanel;
import zennerex.upsell.UpsellManager;

class QuickSalePanel
        extends JPanel
        implements FinanceInfo {

    /**
     * Outward signals that re-emit events from child components through the got* relay methods.
     */
    public final Signal<InventoryGroup, ?, ?, ?, ?> groupSelected = Signals.createSignal(InventoryGroup.class, "group");
    public final Signal<Sellable, ?, ?, ?, ?> item = Signals.createSignal(Sellable.class, "selectedItem");
    public final Signal<InventoryItem, ?, ?, ?, ?> newItem = Signals.createSignal(InventoryItem.class, "newItem");
    public final Signal<InventoryCombo, ?, ?, ?, ?> newCombo = Signals.createSignal(InventoryCombo.class, "newCombo");
    public final Signal<Sellable, ?, ?, ?, ?> quantity = Signals.createSignal(Sellable.class, "selectedItem");
    public final Signal<Sellable, ?, ?, ?, ?> delete = Signals.createSignal(Sellable.class, "selectedItem");
    public final Signal<Sellable, ?, ?, ?, ?> upgrade = Signals.createSignal(Sellable.class, "selectedItme");
    public final Signal clearTendered = Signals.createSignal();
    public final Signal resyncPoints = Signals.createSignal();
    /**
     * Holds the sellables shown in itemsPane, drawn by renderer in a grid one column wide and six
     * rows high.
     */
    private final RendererScrollPaneModel items;
    private final CustomScrollPane itemsPane;
    private final AbstractMenuItemSelectionPanel groups;
    private final GuiFinanceInfo financeInfo;
    private DefaultItemRenderer renderer;
    private ZennerexUpsell upsell;
    /**
     * Null when no upsell manager exists, and showUpsellComponent then does nothing.
     */
    private final JPanel upsellPanel;
    private SellableWrapperFactory sellableFactory;

    /**
     * menuWidth is in grid columns out of 100. For example, 40 gives the menu columns 0 to 39 and
     * the items pane columns 40 to 99.
     */
    QuickSalePanel(int menuWidth) {
        super(null);
        boolean singleScreen = Terminal.getLocalHost().getQuickSaleSingleScreenOrdering();
        if (singleScreen) {
            this.renderer = new SingleScreenItemRenderer();
        } else {
            this.renderer = new DefaultItemRenderer();
        }
        sellableFactory = new SellableWrapperFactory();
        // Must run before the grid is sized, because the row count depends on whether upsell was
        // created.
        createUpsell();

        // An extra grid row is reserved for the upsell strip when upsell exists.
        int size = upsell == null ? 10 : 11;

        setLayout(new GraphPaperLayout(new Dimension(100, size)));

        this.items = new RendererScrollPaneModel(renderer, 1, 6);
        itemsPane = new CustomScrollPane(items);
        itemsPane.setName("quicksaleItems");
        itemsPane.setEmptyMessage(Internationalization.getLiteralFor("SELECT_A_MENU_GROUP_TO_BEGIN_ORDERING"));
        if (singleScreen) {
            boolean tabbed = Terminal.getLocalHost().isQuickSaleTabbedMenuOrdering();
            groups = new MultipleMenuItemSelectionPanel(new SelectItemButtonRenderer(Terminal.getLocalHost().isQuickSaleShowQuantity()), tabbed);
            // The single-screen panel's groupSelected is not wired to gotGroup, unlike the simple
            // panel below.
            add(new NameDecorator(groups, "ItemScreen"), new Rectangle(0, 0, menuWidth, 9));
        } else {
            groups = new SimpleMenuItemSelectionPanel(1, 10, new SelectItemButtonRenderer(Terminal.getLocalHost().isQuickSaleShowQuantity()));
            add(new NameDecorator(groups, "menuGroups"), new Rectangle(0, 0, menuWidth, 9));
            groups.groupSelected.connect(this, "gotGroup");
        }
        // The quantity keypad can only be shown in single-screen mode.
        groups.setNumKeypadVisible(singleScreen && Terminal.getLocalHost().getQuickSaleQtyKeyPad());
        financeInfo = new GuiFinanceInfo();
        ExperimentalFeature feature = ExperimentalFeature.find("Quicksale Items Button Size");
        // Lets an experimental feature change how many rows the items pane spans, otherwise 9.
        int buttonHeight = feature != null ? feature.getIntValue(9) : 9;
        add(new NameDecorator(this.itemsPane, "fastBarItemsPane"), new Rectangle(menuWidth, 0, 100 - menuWidth, buttonHeight));
        // With upsell, the strip takes row 9 beside the menu and finance info moves down to row
        // 10. Without it, finance info sits on row 9.
        if (upsell != null) {
            upsellPanel = new JPanel();
            upsellPanel.setOpaque(false);
            upsellPanel.setLayout(new BorderLayout());
            add(upsellPanel, new Rectangle(menuWidth, 9, 100 - menuWidth, 1));
            add(financeInfo, new Rectangle(0, 10, 100, 1));
        } else {
            upsellPanel = null;
            add(financeInfo, new Rectangle(0, 9, 100, 1));
        }

        // Finance-row events are forwarded straight to this panel's matching signals by calling
        // their emit.
        financeInfo.clearTendered.connect(clearTendered, "emit");
        financeInfo.resyncPoints.connect(resyncPoints,"emit");

        groups.itemSelected.connect(this, "gotNewItem");
        groups.comboSelected.connect(this, "gotNewCombo");
        renderer.item.connect(this, "gotItem");
        renderer.quantity.connect(this, "gotQuantity");
        renderer.delete.connect(this, "gotDelete");
        renderer.upgrade.connect(this, "gotUpgrade");
    }

    /**
     * Creates upsell only when the upsell manager singleton exists. Its events are relayed through
     * the same handlers as the menu and renderer events, and suggested upsells are pushed into it.
     */
    private void createUpsell() {
        if (UpsellManager.getInstance() != null) {
            upsell = new ZennerexUpsell();
            upsell.upgrade.connect(this, "gotUpgrade");
            upsell.item.connect(this, "gotNewItem");
            upsell.section.connect(this, "gotGroup");
            upsell.component.connect(this, "showUpsellComponent");
            UpsellManager.getInstance().upsellSuggested.connect(upsell, "gotUpsell");
        }
    }

    /**
     * If auto menu select is off and a group is already showing, that group is redrawn. Otherwise
     * the root group is shown. In both cases the item list is emptied and upsell is told there is
     * no account.
     */
    void newAccount(Account account) {
        TriggerActivationContext context = new TriggerActivationContext(LoginManager.getEventContext(), new Date(), account);
        if (!Terminal.getLocalHost().getHasAutoMenuSelect() && groups.getInventoryGroup() != null) {
            if (groups.getInventoryGroup() != null) {
                groups.showGroup(context, groups.getInventoryGroup(), Collections.EMPTY_LIST, null);
            }
        } else {
            groups.showRootGroup(context, Collections.EMPTY_LIST, null);
        }
        if (upsell != null) {
            upsell.gotNoAccount();
        }
        items.setObjects(new ArrayList(0));
    }

    /**
     * Keeps the currently showing group if there is one. Otherwise it shows the root group,
     * passing the account's items when getAllItems is non-empty and an empty list when getItems is
     * empty.
     */
    void showAccount(Account account) {
        TriggerActivationContext context = new TriggerActivationContext(LoginManager.getEventContext(), new Date(), account);
        if (groups.getInventoryGroup() != null) {
            groups.showGroup(context, groups.getInventoryGroup(), account.getItems(), Collections.EMPTY_LIST);
        } else if (account.getAllItems().size() > 0) {
            groups.showRootGroup(context, account.getItems(), null);
        } else if (account.getItems().isEmpty()) {
            groups.showRootGroup(context, Collections.EMPTY_LIST, null);
        }
        if (upsell != null) {
            upsell.gotAccountChanged(account);
        }
        // The renderer gets a trigger context for this account so item rendering can use it.
        renderer.setTriggerEventContext(new TriggerActivationContext(LoginManager.getEventContext(), account));
        // Points syncing is enabled only for accounts with a customer.
        financeInfo.setSyncEnabled(account.getCustomer() != null);
        // The factory turns the account's contents into the sellables that fill the items pane.
        items.setObjects(sellableFactory.getSellables(account));
    }

    void showLastPage() {
        itemsPane.displayLastPage();
    }

    @Override
    public void setFinanceInfo(Price total, Price due, Price paid, Price tendered, Price change, Price remaining) {
        financeInfo.setFinanceInfo(total, due, paid, tendered, change, remaining);
    }

    void gotGroup(InventoryGroup theGroup) {
        groupSelected.emit(theGroup);
    }

    void gotItem(Sellable theItem) {
        item.emit(theItem);
    }

    void gotNewCombo(InventoryCombo theNewCombo) {
        newCombo.emit(theNewCombo);
    }

    void gotNewItem(InventoryItem theNewItem) {
        newItem.emit(theNewItem);
    }

    void gotQuantity(Sellable theItem) {
        quantity.emit(theItem);
    }

    void gotDelete(Sellable theItem) {
        delete.emit(theItem);
    }

    void gotUpgrade(Sellable theItem) {
        upgrade.emit(theItem);
    }

    public void setOrderInfo(List orderInfo) {
        financeInfo.setOrderInfo(orderInfo);
    }

    public void setDiscountAndSurcharge(String discount, String surcharge) {
        financeInfo.setDiscountAndSurcharge(discount, surcharge);
    }

    /**
     * Outside single-screen mode there is no keypad, so every selection counts as one.
     */
    public SalesQuantity getKeyPadQuantity() {
        if (!Terminal.getLocalHost().getQuickSaleSingleScreenOrdering()) {
            return SalesQuantity.ONE;
        }
        return groups.getQuantity();
    }

    /**
     * Outside single-screen mode this always reports true.
     */
    public boolean getIncrementQuantityFlag() {
        if (!Terminal.getLocalHost().getQuickSaleSingleScreenOrdering()) {
            return true;
        }
        return groups.getFirstPressQuantityFlag();
    }

    public Rectangle getFinanceInfoBounds() {
        // Returns a copy, so callers can change it without moving the finance row.
        return (Rectangle) financeInfo.getBounds().clone();
    }

    public InventoryGroup getDisplayingGroup() {
        return groups.getInventoryGroup();
    }

    /**
     * Replaces whatever upsell component was shown before. Calls are ignored when there is no
     * upsell strip or no component. Revalidate and repaint are needed because the content changes
     * after layout.
     */
    public void showUpsellComponent(JComponent comp) {
        if (upsellPanel != null && comp != null) {
            upsellPanel.removeAll();
            upsellPanel.add(comp, BorderLayout.CENTER);
            upsellPanel.revalidate();
            upsellPanel.repaint();
        }
    }
}
