/*
 * Runs the screen where a combo's component items are picked. start seeds a per-group map of
 * ordered sales items from forced and default items and builds one panel tab per combo group. It
 * then shows the screen, emits a pick for a lone single-item group, or presses OK by itself.
 * Callers feed the resulting map back through updatedOrderedItems, which refreshes the tabs,
 * enables OK only when the whole combo matches, and rewrites the nav bar text. The Clear button
 * emits clear with the selected tab's group, while back and OK are relayed straight from the nav
 * bar.
 */
package zennerex.gui.screens.ordering.additems.selectcomboitems;

import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.inventory.combos.InventoryComboGroup;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItemHelper;
import ordermate.gui.ordering.OrderComboHelper;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.ZennerexGuiHandler;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public class SelectComboItems extends AbstractScreen {

    /**
     * Relays the panel's signal, which carries the picked inventory item and the group of the tab
     * it came from.
     */
    public final Signal itemSelected;
    public final Signal back = Signals.createSignal();
    public final Signal ok = Signals.createSignal();
    public final Signal clear = Signals.createSignal(InventoryComboGroup.class, "selected group");

    private NavBar nav;
    private JComponent gui;
    private final SelectComboItemsPanel panel;
    private ZennerexGuiHandler guiHandler = new ZennerexGuiHandler();
    private OrderComboHelper comboHelper = new OrderComboHelper(guiHandler);
    private InventoryCombo currentCombo;
    /**
     * Per-group ordered items for the current combo, kept in group order. start rebuilds it,
     * updatedOrderedItems replaces it with a copy, and getOrderedItemsSortedByGroup hands out this
     * same instance.
     */
    private Map<InventoryComboGroup, List<SalesItem>> orderedItemMap;
    private List<SalesItem> forcedItems;
    /**
     * Set by clickOk and reset by start, so start can tell whether OK was already pressed during
     * its own run.
     */
    private boolean isClickedOk;

    public SelectComboItems() {
        panel = new SelectComboItemsPanel();
        gui = new NameDecorator(panel, "selectComboItems");
        new JPanel().add(gui);
        itemSelected = panel.itemSelected;

        // The slot is named as a string, so gotTabChanged must keep this name for the nav text to
        // refresh on tab switches.
        panel.tabChanged.connect(this, "gotTabChanged");

        nav = new NavBar();
        nav.addLeft(nav.getBackButton());
        JButton selectNone = nav.constructButton(IconLoader.get("/zennerex/images/selectNone.png"), Internationalization.getLiteralFor("CLEAR_ITEMS"), "Clear items");
        selectNone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Carries the group of the tab selected at the moment of the press.
                clear.emit(panel.getSelectedGroup());
            }
        });
        nav.addRight(selectNone);
        nav.addRight(nav.getOkButton());

        nav.back.connect(back);
        nav.ok.connect(ok);
    }

    /**
     * Everything the screen shows is rebuilt here, so start must run before the screen is shown
     * for a new combo. At the end, the caller's orderedItems map is overwritten with the result.
     */
    public void start(
            InventoryCombo combo,
            Map<InventoryComboGroup, List<SalesItem>> orderedItems,
            List<SalesItem> forcedItemsList,
            TriggerActivationContext activationContext) {
        isClickedOk = false;
        orderedItemMap = new LinkedHashMap(orderedItems);
        forcedItems = new ArrayList(forcedItemsList);
        currentCombo = combo;
        nav.getOkButton().setEnabled(false);

        // The map is emptied here, so entries copied from the caller do not survive; each group
        // gets a fresh list in the loop below.
        orderedItemMap.clear();
        panel.clearComboGroups();
        panel.setQuantityVisible(Terminal.getLocalHost().getHasMenuKeypad());
        panel.setTriggerActivationContext(activationContext);

        // When this returns true, no group is used for the single-item shortcut, and every
        // unfilled group counts toward hasChoices.
        boolean multipleSingleItemGroups = combo.hasOnlyOneSingleItemGroupWithOption(activationContext);
        InventoryComboGroup singleItemGroup = null;
        boolean hasChoices = false;
        List<SalesItem> allForcedItems = new ArrayList(forcedItems);
        for (InventoryComboGroup group : combo.getGroups()) {
            orderedItemMap.put(group, new ArrayList());
            // Forced items are placed before the group's tab is built, so the tab's colour and
            // quantities reflect them.
            comboHelper.addItemsToGroupMap(orderedItemMap, allForcedItems);

            panel.addComboGroup(group, orderedItemMap.get(group));

            // Groups already at their maximum quantity add nothing to the decision below. Only the
            // last qualifying single-item group is kept, because each match overwrites
            // singleItemGroup.
            if (!group.matchesItemsAtMaxQuantity(orderedItemMap.get(group))) {
                if (group.hasSingleItemWithChoices(activationContext) && !multipleSingleItemGroups) {
                    singleItemGroup = group;
                    continue;
                }
                hasChoices |= group.hasChoices(activationContext);
            }
        }
        // then add forced items not already placed or matching each group max quantity.
        comboHelper.addItemsToGroupMap(orderedItemMap, forcedItems);
        comboHelper.orderDefaultItems(orderedItemMap, activationContext);
        panel.selectIncompleteTab(getOrderedItems());

        // Refreshes tab status and the OK button from the seeded map before the caller's map is
        // replaced with it.
        updatedOrderedItems(orderedItemMap);
        orderedItems.clear();
        orderedItems.putAll(orderedItemMap);

        // Shows the screen when any group needs a choice. Otherwise it emits a pick of the
        // single-item group's first item unit. Failing both, it presses OK, unless clickOk already
        // ran during this call through a listener reached while tabs were being built.
        if (hasChoices) {
            display();
        } else if (singleItemGroup != null) {
            panel.itemSelected.emit(((InventoryItemUnit) singleItemGroup.getItemUnits().get(0)).getItem(), singleItemGroup);
        } else if (!isClickedOk) {
            clickOk();
        }

    }

    /**
     * The map is copied first, and the panel then adds an empty list for any tab group missing
     * from that copy. OK is enabled only when the flattened items satisfy the whole combo.
     */
    public void updatedOrderedItems(Map<InventoryComboGroup, List<SalesItem>> orderedItems) {
        orderedItemMap = new LinkedHashMap<>(orderedItems);
        panel.updatedOrderedItems(orderedItemMap);
        nav.getOkButton().setEnabled(currentCombo.matchesItems(getOrderedItems()));
        updateStatusMsg();
    }

    /**
     * Each forced item counts toward only the first group that matches it, because matched items
     * leave the local pool. Returns true when every group's ordered list holds equivalents of its
     * forced items, and also when there are none.
     */
    private boolean checkHasForcedItems() {
        boolean allContains = true;
        List localForcedItems = new ArrayList<>(forcedItems);
        for (InventoryComboGroup group : currentCombo.getGroups()) {
            if(orderedItemMap.containsKey(group)) {
                List subForcedList = group.getMatchedItems(localForcedItems);
                if (subForcedList != null && !subForcedList.isEmpty()) {
                    allContains = allContains
                            && SalesLineItemHelper.containsAllIsEquivalentTo(orderedItemMap.get(group), subForcedList);
                    localForcedItems.removeAll(subForcedList);
                }
            }
        }

        return allContains;
    }

    public void updateStatusMsg() {
        String statusMsg = panel.getSelectedTabStatusMsg();
        // The press-OK prompt is prefixed only while OK is enabled; otherwise the tab status
        // stands alone.
        if (nav.getOkButton().isEnabled()) {
            statusMsg = Internationalization.getLiteralFor("PRESS_OK_OR") + " " + statusMsg;
        }
        nav.setText(statusMsg);
    }

    public void gotTabChanged() {
        updateStatusMsg();
    }

    public SalesQuantity getQuantity() {
        return panel.getQuantity();
    }

    public void setQuantity(SalesQuantity quantity) {
        panel.setQuantity(quantity);
    }

    public boolean getIncrementQuantityFlag() {
        return panel.getIncrementQuantityFlag();
    }

    public void setIncrementQuantityFlag(boolean increment) {
        panel.setIncrementQuantityFlag(increment);
    }

    @Override
    public JComponent getMainArea() {
        return gui;
    }

    public NavBar getNavBar() {
        return nav;
    }

    public void clickOk() {
        isClickedOk = true;
        nav.ok.emit();
    }

    /**
     * <code>true</code> if there is no combo, not all items are chosen, or some group does not
     *                 have a single item choice.
     *
     * @return <code>true</code> if there is no combo, not all items are chosen, or some group does not
     *                 have a single item choice.
     */
    public boolean hasChoices() {
        if (currentCombo == null) {
            return true;
        }
        if (!areAllItemsChosen(currentCombo.getGroups())) {
            return true;
        }
        for (InventoryComboGroup group : currentCombo.getGroups()) {
            if (!group.hasSingleItemChoice()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A group counts as chosen only when its tab status is the exact at-maximum status, so groups
     * below or above their maximum are not chosen. An empty list yields true.
     */
    public boolean areAllItemsChosen(List<InventoryComboGroup> groups) {
        for (InventoryComboGroup group : groups) {
            if (!panel.isTabGroupChosen(group)) {
                return false;
            }
        }
        return true;
    }

    public InventoryComboGroup getSelectedTabGroup() {
        return panel.getSelectedGroup();
    }

    public List<SalesItem> getOrderedItems() {
        // Flattens the per-group map into a new list on each call.
        return new OrderComboHelper(new ZennerexGuiHandler()).getAllItemsFromMap(orderedItemMap);
    }

    public Map<InventoryComboGroup, List<SalesItem>> getOrderedItemsSortedByGroup() {
        // Returns the live map, so the caller and this screen share one instance.
        return orderedItemMap;
    }

    public void setOrderedItemsSortedByGroup(Map<InventoryComboGroup, List<SalesItem>> newMap) {
        // Replaces the map without refreshing the panel or the OK button; updatedOrderedItems does
        // both.
        this.orderedItemMap = newMap;
    }
}
