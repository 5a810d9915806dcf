/*
 * Menu screen where the user chooses items or combos for an order. Depending on the terminal's
 * tabbed-menu setting, it wraps either the tabbed MultipleMenuItemSelectionPanel or a plain
 * SimpleMenuItemSelectionPanel. Callers open it with selectItem, which stores the item group and
 * line-item lists and shows the starting group. Item and combo picks enable the modify-last button
 * and are then re-emitted through this screen's own signals. In non-tabbed mode, group clicks and
 * the back button move down and up the group tree here, updating the nav bar title; back leaves
 * the screen once there is no parent left to show.
 */
package zennerex.gui.screens.ordering.additems.selectitem;

import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.image.IconLoader;

import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.SalesLineItem;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.displayitems.SelectItemButtonRenderer;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

/**
 * A screen which displays the menu for selection of a menu item. When a menu item is selected the itemSelected signal is fired.
 */
public class SelectMenuItem extends AbstractScreen
{

    /*
     * signal emitted when an item is selected.
     */
    public final Signal<InventoryItem, ?, ?, ?, ?> itemSelected = Signals.createSignal(
            InventoryItem.class, "Selected Item");
    /*
     * signal emitted when a combo item is selected
     */
    public final Signal<InventoryCombo, ?, ?, ?, ?> comboSelected = Signals.createSignal(
            InventoryCombo.class, "Selected combo");
    /*
     * signal emitted when a the modify last button is selected
     */
    public final Signal modifySelected = Signals.createSignal();
    /*
     * signal emitted when the back button is selected
     */
    public final Signal back = Signals.createSignal();
    /*
     * signal emitted when the ok button is selected
     */
    public final Signal ok = Signals.createSignal();
    /**
     * Either panel variant, chosen once at construction from the tabbed flag.
     */
    private final AbstractMenuItemSelectionPanel itemsPanel;
    private final NameDecorator mainArea;
    private final NavBar navPanel;
    private List<SalesLineItem> orderedItems;
    private List<SalesLineItem> uncommitedItems;
    private final AbstractButton modifyButton;
    private ItemGroup currentItemGroup;
    /**
     * Also decides whether a group with no items is skipped in favour of its first subgroup.
     */
    private final boolean tabbed;

    public SelectMenuItem(boolean quickSaleMode)
    {
        // Determine whether we display quantity fields.
        boolean showQuantity = Terminal.getLocalHost().isShowQuantity(quickSaleMode);
        tabbed = Terminal.getLocalHost().isTabbedMenuOrdering(quickSaleMode);
        // Create our components
        SelectItemButtonRenderer itemsRenderer = new SelectItemButtonRenderer(showQuantity);

        // Group clicks from the simple panel are handled here only in non-tabbed mode; the tabbed
        // panel wires its own group navigation internally.
        if (tabbed)
        {
            itemsPanel = new MultipleMenuItemSelectionPanel(itemsRenderer, tabbed);
        }
        else
        {
            itemsPanel = new SimpleMenuItemSelectionPanel(itemsRenderer);
            itemsPanel.groupSelected.connect(this, "gotItemPanelGroupSelected");
        }

        mainArea = new NameDecorator(
                itemsPanel,
                "ItemScreen");

        navPanel = new NavBar();

        modifyButton = navPanel.constructButton(
                IconLoader.get("/zennerex/images/edit.png"),
                "<HTML>" + Internationalization.getLiteralFor("MODIFY") + " " + Internationalization.getLiteralFor("AND") + "<BR>"
                + Internationalization.getLiteralFor("SAVE_LAST") + "</HTML>",
                "modifyLast",
                modifySelected);

        navPanel.addRight(modifyButton);
        navPanel.addLeft(navPanel.getBackButton());
        navPanel.addRight(navPanel.getOkButton());
        navPanel.addRight(navPanel.getCancelButton());

        // Back is handled locally to step up the group tree, whereas cancel and ok are forwarded
        // straight to this screen's back and ok signals.
        navPanel.back.connect(this, "gotBack");

        navPanel.cancel.connect(back);

        navPanel.ok.connect(ok);

        // Now setup the signals.
        itemsPanel.itemSelected.connect(this, "gotItem");
        itemsPanel.comboSelected.connect(this, "gotCombo");
    }

    public void gotItemPanelGroupSelected(InventoryGroup group)
    {
        //Special cases if the enclosed group has no content but has sub groups
        InventoryGroup selectedGroup = group;

        // For example, with tabbed true, a group with no items and subgroups S1 and S2 opens S1,
        // whether or not S1 is active.
        if (shouldDisplayFirstSubGroup(selectedGroup))
        {
            selectedGroup = (InventoryGroup) group.getSubGroups().get(0);
        }

        // This context is built without a Date, unlike the ones in selectItem and refreshGroups.
        itemsPanel.showGroup(new TriggerActivationContext(LoginManager.getEventContext(), currentItemGroup), selectedGroup, orderedItems, uncommitedItems);
        navPanel.getBackButton().setEnabled(true);
        navPanel.setText(selectedGroup.getLabelFull());
    }

    public void gotBack()
    {
        InventoryGroup group = itemsPanel.getInventoryGroup();

        // With no current group there is nothing to step back from, so the screen's back signal
        // fires.
        if (group == null)
        {
            back.emit();
        }
        else
        {
            // From a top-level group the screen is left. It is also left when the parent has no
            // items but has subgroups in tabbed mode, because reopening that parent would just
            // show its first subgroup again. Otherwise the parent group is shown.
            InventoryGroup previous = group.getParentGroup();

            /*
             * Use the shouldDisplayFirstSubGroup each previous group.
             */
            if (group.isTopLevelGroup() || shouldDisplayFirstSubGroup(previous))
            {
                back.emit();
            }
            else
            {
                gotItemPanelGroupSelected(previous);
            }
        }
    }

    public void selectItem(ItemGroup itemGroup, InventoryGroup group, List<SalesLineItem> newOrderedItems, List<SalesLineItem> newUncommitedItems, boolean showQuantity, boolean showQuickSeatSelect)
    {
        // The lists are kept by reference and reused by later group clicks, back and
        // refreshGroups.
        currentItemGroup = itemGroup;
        orderedItems = newOrderedItems;
        uncommitedItems = newUncommitedItems;
        itemsPanel.showGroup(new TriggerActivationContext(LoginManager.getEventContext(), new Date(), itemGroup), group, orderedItems, uncommitedItems);
        itemsPanel.setNumKeypadVisible(showQuantity);
        itemsPanel.setSeatPanelVisible(showQuickSeatSelect);
        navPanel.getBackButton().setEnabled(true);
        // Modify-last starts enabled only when the order already has lines, so newOrderedItems
        // must not be null.
        modifyButton.setEnabled(orderedItems.size() > 0);
        navPanel.setText(group.getLabelFull());
        navPanel.getOkButton().setVisible(true);
        navPanel.getCancelButton().setVisible(true);
        display();
    }

    public SalesQuantity getQuantity()
    {
        return itemsPanel.getQuantity();
    }

    public boolean getIncrementQuantityFlag()
    {
        return itemsPanel.getFirstPressQuantityFlag();
    }

    public void gotItem(InventoryItem theItem)
    {
        // Each pick enables modify-last, which is visible only when the terminal uses a sticky
        // menu.
        doValidateModifyLastButtonState(true);
        itemSelected.emit(theItem);
    }

    public void gotCombo(InventoryCombo theCombo)
    {
        doValidateModifyLastButtonState(true);
        comboSelected.emit(theCombo);
    }

    public JComponent getMainArea()
    {
        return mainArea;
    }

    public NavBar getNavBar()
    {
        return navPanel;
    }

    public void setupSeatsPanel(int numPatrons, int selectedSeat)
    {
        itemsPanel.setupSeatsPanel(numPatrons, selectedSeat);
    }

    public int getSelectedSeat()
    {
        return itemsPanel.getSeat();
    }

    public InventoryGroup getInventoryGroup()
    {
        return itemsPanel.getInventoryGroup();
    }

    private void doValidateModifyLastButtonState(boolean enableIt)
    {
        modifyButton.setVisible(Terminal.getLocalHost().getStickyMenu());
        modifyButton.setEnabled(enableIt);
    }

    public void refreshGroups()
    {
        // Get the current group.
        InventoryGroup group = getInventoryGroup();

        // Redraws the current group with a fresh context and the stored lists; with no group shown
        // it does nothing.
        if (group != null)
        {
            // Create the fake TriggerContext.
            itemsPanel.showGroup(
                    new TriggerActivationContext(
                    LoginManager.getEventContext(),
                    new Date(), currentItemGroup),
                    group,
                    orderedItems,
                    uncommitedItems);
        }
    }

    private boolean shouldDisplayFirstSubGroup(InventoryGroup selectedGroup)
    {
        // Only in tabbed mode can a group with no items but with subgroups be replaced by its
        // first subgroup.
        return tabbed && !selectedGroup.hasContent() && selectedGroup.hasSubGroups();
    }
}
