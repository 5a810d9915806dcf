/*
 * Shows one tab per combo group and turns item presses into itemSelected emissions tagged with the
 * group of the selected tab. indexedTabComboGroup and tabStatus stay index-aligned with the tabs,
 * mapping each tab index to its group and its status text. Groups with fewer than 128 active items
 * get a button grid with a renderer and scroll model; larger groups get a search panel.
 * clearComboGroups must run before groups are added, and updatedOrderedItems recolours the tabs
 * and rebuilds tabStatus from the current per-group items. A quantity keypad above the tabs holds
 * the value that getQuantity reads.
 */
package zennerex.gui.screens.ordering.additems.selectcomboitems;

import au.com.ordermate.units.SalesQuantity;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.OrderedQuantity;
import ordermate.database.inventory.combos.InventoryComboGroup;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.searchers.inventoryitem.InventoryItemSearcher;
import ordermate.gui.BorderUtils;
import ordermate.gui.keypad.Keypad;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.additems.search.InventoryItemSearchPanel;
import zennerex.gui.displayitems.SelectComboItemButtonRenderer;
import zennerex.gui.displayitems.SelectItemButtonRenderer;
import zennerex.guikit.dialogs.KeypadDialog;

public class SelectComboItemsPanel extends JPanel {

    /**
     * Listeners may read getQuantity during the emit, which is how the automatic add in
     * addSimpleComboGroup passes its quantity.
     */
    public final Signal<InventoryItem, InventoryComboGroup, ?, ?, ?> itemSelected = Signals.createSignal(InventoryItem.class, "selected item", InventoryComboGroup.class, "from combo group");
    public final Signal tabChanged = Signals.createSignal();

    private static final String STATUS_CAN_ORDER_MORE = Internationalization.getLiteralFor("SELECT_AN_ITEM_TO_ADD");
    private static final String STATUS_CANNOT_ORDER_MORE = Internationalization.getLiteralFor("SELECT_AN_ITEM_TO_REMOVE");
    private static final String STATUS_NOT_ENOUGH_ITEMS = Internationalization.getLiteralFor("NOT_ENOUGH_ITEMS_ORDERED");
    private static final String STATUS_TOO_MANY_ITEMS = Internationalization.getLiteralFor("TOO_MANY_ITEMS_ORDERED");
    /**
     * A group with 127 active items gets a button grid; one with 128 or more gets a search panel.
     */
    private static final int MAX_ITEMS_IN_SIMPLE_GROUP = 128;

    /**
     * Status text per tab index. It stays empty until updatedOrderedItems runs, and until then
     * getTabStatus returns an empty string for every tab.
     */
    private List<String> tabStatus = new ArrayList<>();
    private TriggerActivationContext activationContext;

    private JTabbedPane tabs;
    private KeypadDialog quantityKeypad;
    /**
     * Only button-grid groups have a renderer here; search tabs have no entry.
     */
    private Map<InventoryComboGroup, SelectItemButtonRenderer> renderers;
    private List<RendererScrollPaneModel> models = new ArrayList<>();
    /**
     * Tab i belongs to the group at index i.
     */
    private List<InventoryComboGroup> indexedTabComboGroup;

    /**
     * Last selected tab index, so tabChanged fires only on a real change.
     */
    private int selectedIndex = 0;
    private int rows = 4;
    private int columns = 4;

    public SelectComboItemsPanel() {
        super(new BorderLayout());
        tabs = new JTabbedPane();

        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                JTabbedPane pane = (JTabbedPane) event.getSource();
                if (selectedIndex != pane.getSelectedIndex()) {
                    selectedIndex = pane.getSelectedIndex();
                    tabChanged.emit();
                }
            }
        });
        OrderMateTheme.setupTabbedPane(tabs, false);
        tabs.setFont(OrderMateTheme.getLargeFont());
        quantityKeypad = new KeypadDialog(new Keypad.HorizontalKeypadBuilder().build(), 1);
        quantityKeypad.setUnits(Internationalization.getLiteralFor("QTY_COLON"));
        quantityKeypad.setVisible(false);
        BorderUtils.addEmptyBorder(quantityKeypad);
        add(quantityKeypad, BorderLayout.NORTH);
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * Must run before addComboGroup for a new combo. It drops the tabs and every per-tab list, and
     * resets the keypad to 1.
     */
    public void clearComboGroups() {
        tabs.removeAll();
        renderers = new HashMap<>();
        models = new ArrayList<>();
        indexedTabComboGroup = new ArrayList<>();
        quantityKeypad.setup(false);
        quantityKeypad.setValue("1");
    }

    protected void setTriggerActivationContext(TriggerActivationContext context) {
        this.activationContext = context;
    }

    public void addComboGroup(InventoryComboGroup comboGroup, List<? extends SalesLineItem> orderedItems) {
        if (comboGroup.getActiveItems().size() < MAX_ITEMS_IN_SIMPLE_GROUP) {
            addSimpleComboGroup(comboGroup, orderedItems);
            return;
        }
        addItemSearchComboGroup(comboGroup, orderedItems);
    }

    private void addItemSearchComboGroup(InventoryComboGroup comboGroup, List<? extends SalesLineItem> orderedItems) {
        InventoryItemSearchPanel panel = new InventoryItemSearchPanel(new InventoryItemSearcher(), false);
        panel.startSearch(comboGroup.getActiveItems(), null, true);
        panel.objectSelected.connect(this, "gotInventoryItem");
        addComboGroupPanel(panel, comboGroup, orderedItems);
    }

    private void addComboGroupPanel(JPanel panel, InventoryComboGroup comboGroup, List<? extends SalesLineItem> orderedItems) {
        tabs.addTab(comboGroup.getLabel(), panel);
        // A tab starts red when the group's items do not match its rule; updatedOrderedItems
        // recolours it later.
        if (!comboGroup.matchesItems(orderedItems)) {
            tabs.setForegroundAt(tabs.getTabCount() - 1, Color.RED);
        }
        // Inserting at the new tab's index keeps the list aligned with the tabs, since the tab was
        // just appended.
        indexedTabComboGroup.add(tabs.getTabCount() - 1, comboGroup);
    }

    private void addSimpleComboGroup(InventoryComboGroup comboGroup, List<? extends SalesLineItem> orderedItems) {
        SelectComboItemButtonRenderer renderer = new SelectComboItemButtonRenderer(true, comboGroup);
        renderer.itemSelected.connect(this, "gotInventoryItem");
        renderers.put(comboGroup, renderer);
        RendererScrollPaneModel<InventoryItem> model = new RendererScrollPaneModel(renderer, columns, rows);
        model.setObjects(comboGroup.getActiveItems());
        models.add(model);

        // The grid shows quantities taken from the items already ordered for this group.
        OrderedQuantity newOrderedQuantity = new OrderedQuantity((List) orderedItems, true);
        renderer.setOrderedQuantities(newOrderedQuantity, new OrderedQuantity());
        CustomScrollPane scrollPane = new CustomScrollPane(model);
        scrollPane.setName("itemsScroll");
        scrollPane.setColumns(columns);
        scrollPane.setRowsPerPage(rows);
        scrollPane.setEmptyMessage(Internationalization.getLiteralFor("THERE_ARE_NO_ITEMS_IN_THIS_GROUP"));
        addComboGroupPanel(scrollPane, comboGroup, orderedItems);
        // Each new grid tab is selected as it is added, so tabChanged fires, and the last grid tab
        // stays selected until another selection is made.
        setSelectedTab(comboGroup);
        if (!comboGroup.hasChoices(activationContext)) {
            // If there are no choices, directly add the group.
            // We still need to check that we have enough items selected.
            SalesQuantity orderedItemsTotal = getOrderedItemsListQty(orderedItems);
            SalesQuantity difference = comboGroup.getMinQuantity().subtract(orderedItemsTotal);
            // The keypad value carries the shortfall only during the emit, then returns to 1.
            // Example: a minimum of 3 with 1 ordered gives a difference of 2, so the first active
            // item is emitted once with quantity 2. With 3 or more ordered, nothing is emitted.
            if (difference.greaterThan(0L)) {
                quantityKeypad.setValue(difference.toString());
                itemSelected.emit(comboGroup.getActiveItems().get(0), comboGroup);
                quantityKeypad.setValue("1");
            }
        }
    }

    private SalesQuantity getOrderedItemsListQty(List<? extends SalesLineItem> orderedItems) {
        // Sums line quantities starting from ZERO, so an empty list gives ZERO.
        SalesQuantity toReturn = SalesQuantity.ZERO;
        for (SalesLineItem item : orderedItems) {
            toReturn = toReturn.add(item.getQuantity());
        }
        return toReturn;
    }

    public void setRows(Integer row) {
        setRowsPerPage(row);
    }

    /**
     * Applies to models already built and to grids added later; setRows is an alias for this
     * method.
     */
    public void setRowsPerPage(Integer row) {
        rows = row;
        if (models != null) {
            for (RendererScrollPaneModel model : models) {
                model.setRowsPerPage(rows);
            }
        }
    }

    /**
     * Like setRowsPerPage, this changes existing models and grids added later.
     */
    public void setColumns(Integer col) {
        columns = col;
        for (RendererScrollPaneModel model : models) {
            model.setColumns(columns);
        }
    }

    /**
     * Rebuilds every tab's colour and status from the given map, adding an empty list to that map
     * for any tab group missing from it. It also resets the keypad to 1 with its first-press flag
     * set.
     */
    public void updatedOrderedItems(Map<InventoryComboGroup, List<SalesItem>> orderedItems) {
        tabStatus = new ArrayList<>(tabs.getTabCount());

        quantityKeypad.setup(false);
        quantityKeypad.setValue("1");
        quantityKeypad.setFirstPressQuantityFlag(true);

        // loop through combo groups and change tab status
        for (int i = 0; i < tabs.getTabCount(); i++) {
            InventoryComboGroup group = indexedTabComboGroup.get(i);
            if (!orderedItems.containsKey(group)) {
                orderedItems.put(group, new ArrayList<SalesItem>());
            }
            OrderedQuantity newOrderedQuantity = new OrderedQuantity(orderedItems.get(group), true);
            if (renderers.get(group) != null) {
                renderers.get(group).setOrderedQuantities(newOrderedQuantity, new OrderedQuantity());
            }

            // Only items the group matches count toward its total.
            SalesQuantity totalQty = group.getMatchItemsTotalQuantity(orderedItems.get(group));

            // Example with min 1 and max 2: a total of 2 gives the at-maximum status, 1 can order
            // more, 0 is red with not-enough, and 3 is red with too-many. Together the branches
            // cover every ordering of the total against min and max, so the final else is reached
            // only if the quantity comparisons disagree with one another.
            if (totalQty.equals(group.getMaxQuantity())) {
                tabs.setForegroundAt(i, OrderMateTheme.getDefaultTextColor());
                // Adding at i appends, because entries are added in tab order starting from an
                // empty list.
                tabStatus.add(i, STATUS_CANNOT_ORDER_MORE);
            } else if (totalQty.greaterThanOrEquals(group.getMinQuantity()) && totalQty.lessThan(group.getMaxQuantity())) {
                tabs.setForegroundAt(i, OrderMateTheme.getDefaultTextColor());
                tabStatus.add(i, STATUS_CAN_ORDER_MORE);
            } else if (totalQty.lessThan(group.getMinQuantity())) {
                tabs.setForegroundAt(i, Color.RED);
                tabStatus.add(i, STATUS_NOT_ENOUGH_ITEMS + "  " + STATUS_CAN_ORDER_MORE);
            } else if (totalQty.greaterThan(group.getMaxQuantity())) {
                tabs.setForegroundAt(i, Color.RED);
                tabStatus.add(i, STATUS_TOO_MANY_ITEMS + "  " + STATUS_CANNOT_ORDER_MORE);
            } else {
                throw new IllegalStateException("logic error, all cases should be covered, should not get to this case.");
            }
        }
        // Redraws every grid with the new quantities.
        Iterator it = models.iterator();
        while (it.hasNext()) {
            RendererScrollPaneModel model = (RendererScrollPaneModel) it.next();
            model.refresh();
        }
    }

    public String getSelectedTabStatusMsg() {
        return getTabStatus(tabs.getSelectedIndex());
    }

    public String getTabStatus(int index) {
        // Out-of-range indexes, including -1 when no tab is selected, give an empty string.
        if (index >= 0 && index < tabStatus.size()) {
            return tabStatus.get(index);
        }
        return "";
    }

    public boolean isTabGroupChosen(InventoryComboGroup group) {
        // Unknown groups are not chosen. A known group is chosen only at its exact maximum,
        // because the over-maximum status is a longer string.
        if (indexedTabComboGroup.indexOf(group) == -1) {
            return false;
        }
        return getTabStatus(indexedTabComboGroup.indexOf(group)).equals(STATUS_CANNOT_ORDER_MORE);
    }

    /**
     * Receives all ordered items, not one group's list, and each group checks them with its own
     * matching rule.
     */
    public void selectIncompleteTab(List<? extends SalesLineItem> orderedItems) {
        // Selects 1st incomplete tab
        for (int i = 0; i < tabs.getTabCount(); i++) {
            InventoryComboGroup group = indexedTabComboGroup.get(i);
            if (!group.matchesItems(orderedItems)) {
                tabs.setSelectedIndex(i);
                return;
            }
        }
        // Otherwise selects the last tab that has no mandatory choices
        for (int i = 0; i < tabs.getTabCount(); i++) {
            InventoryComboGroup group = indexedTabComboGroup.get(i);
            if (group.getMinQuantity().equals(0L)) {
                tabs.setSelectedIndex(i);
            }
        }
    }

    /**
     * Uses the same test as the first pass of selectIncompleteTab, without changing the selection.
     */
    public boolean hasIncompleteTab(List<? extends SalesLineItem> orderedItems) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            InventoryComboGroup group = indexedTabComboGroup.get(i);
            if (!group.matchesItems(orderedItems)) {
                return true;
            }
        }
        return false;
    }

    public void setQuantityVisible(boolean visible) {
        quantityKeypad.setVisible(visible);
    }

    public SalesQuantity getQuantity() {
        // Reads the keypad value as a decimal, so fractional quantities pass through.
        return new SalesQuantity(quantityKeypad.getValueAsBigDecimal());
    }

    public void setQuantity(SalesQuantity quantity) {
        quantityKeypad.setValue("" + quantity);
    }

    public boolean getIncrementQuantityFlag() {
        return quantityKeypad.getFirstPressQuantityFlag();
    }

    public void setIncrementQuantityFlag(boolean increment) {
        quantityKeypad.setFirstPressQuantityFlag(increment);
    }

    public InventoryComboGroup getSelectedGroup() {
        // Needs a selected tab: with no tabs the index is -1 and the lookup throws
        // IndexOutOfBoundsException.
        return indexedTabComboGroup.get(tabs.getSelectedIndex());
    }

    /**
     * Reached by name from the grid renderers and search panels, so it must keep this name and
     * signature.
     */
    void gotInventoryItem(InventoryItem selected) {
        itemSelected.emit(selected, getSelectedGroup());
    }

    private void setSelectedTab(InventoryComboGroup group) {
        tabs.setSelectedIndex(indexedTabComboGroup.indexOf(group));
    }
}
