/*
 * Combines a side column of root menu groups with a main area that shows the chosen group's items,
 * optionally split into one tab per active subgroup of the current root. A single
 * SimpleMenuItemSelectionPanel shows the items and is moved into whichever tab is selected. Its
 * itemSelected and comboSelected signals are exposed directly, while group picks from either inner
 * panel come back into showGroup. Every showGroup variant ends in the private two-argument one,
 * which records the context, resolves the group to display, refreshes both inner panels and, in
 * tabbed mode, either reselects a tab or rebuilds the tab set. The context and the line-item lists
 * are kept in fields so that tab changes can redisplay with them.
 */
package zennerex.gui.screens.ordering.additems.selectitem;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.units.SalesQuantity;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryProfile;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.SalesLineItem;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;

import zennerex.ZenneRex;
import zennerex.gui.displayitems.SelectItemButtonRenderer;
import zennerex.guikit.dialogs.Dialogs;

public class MultipleMenuItemSelectionPanel extends AbstractMenuItemSelectionPanel
{

    /**
     * The one shared item panel; in tabbed mode it is moved into the GroupComponent of the
     * selected tab.
     */
    private final SimpleMenuItemSelectionPanel menuItemSelection;
    /**
     * Told the current group before each redisplay.
     */
    private final SelectItemButtonRenderer menuRenderer;
    private final boolean showTabbedMenu;
    /**
     * Side column, 1 column by 10 rows, listing root groups; its item picks are re-emitted through
     * itemSelected.
     */
    private final SimpleMenuItemSelectionPanel rootGroups;
    private final GroupTabbedPane currentTabbedPane;
    private List<SalesLineItem> orderedItems;
    private List uncomittedItems;
    /**
     * The last context shown; the private showGroup compares it by reference to detect a switch.
     */
    private TriggerActivationContext currentContext;
    //set to true when the selected context is changed.
    private boolean contextChanged = false;

    /**
     * Constructor
     *
     * @param itemsRenderer renderer whose quantity setting is reused
     * @param tabbedMenu <CODE>true</CODE> to show the menu groups as tabs
     */
    public MultipleMenuItemSelectionPanel(SelectItemButtonRenderer itemsRenderer, boolean tabbedMenu)
    {
        super();

        // Only the quantity flag is taken from the caller's renderer; each inner panel gets its
        // own new renderer.
        boolean showItemsQuantity = itemsRenderer.isShowItemsQuantity();

        menuRenderer = new SelectItemButtonRenderer(showItemsQuantity);
        menuItemSelection = new SimpleMenuItemSelectionPanel(menuRenderer);
        showTabbedMenu = tabbedMenu;

        //simple menu item selection panel conncections
        menuItemSelection.groupSelected.connect(this, "showGroup");
        // The inner panel's signals are shared rather than relayed, so listeners connected here
        // receive its emissions directly.
        itemSelected = menuItemSelection.itemSelected;
        comboSelected = menuItemSelection.comboSelected;

        // Grid of four columns by one row: the root column takes column 0 and the tabbed pane
        // takes columns 1 to 3.
        setLayout(new GraphPaperLayout(new Dimension(4, 1)));
        rootGroups = new SimpleMenuItemSelectionPanel(1, 10, new SelectItemButtonRenderer(showItemsQuantity));
        rootGroups.setScrollName("menuGroupScroll");
        rootGroups.groupSelected.connect(this, "showGroup");
        rootGroups.itemSelected.connect(this, "gotItemSelected");

        add(new NameDecorator(rootGroups, "menuGroups"), new Rectangle(0, 0, 1, 1));

        //tabbed panel
        currentTabbedPane = new GroupTabbedPane();

        // Without tabs the pane holds one untitled tab containing the item panel; setRootGroup
        // only runs in tabbed mode, so that tab is never replaced.
        if (!showTabbedMenu)
        {
            currentTabbedPane.addTab("", menuItemSelection);
        }

        add(currentTabbedPane, new Rectangle(1, 0, 3, 1));
    }

    public void setRowsPerPage(int rowsPerPage)
    {
        menuItemSelection.setRowsPerPage(rowsPerPage);
    }

    public void setColumns(int theColumns)
    {
        menuItemSelection.setColumns(theColumns);
    }


    public InventoryGroup getInventoryGroup()
    {
        return menuItemSelection.getInventoryGroup();
    }


    /**
     * Connected to the side column's itemSelected. Because itemSelected is the item panel's own
     * signal, picks from both panels arrive on one signal.
     */
    void gotItemSelected(InventoryItem theItem)
    {
        itemSelected.emit(theItem);
    }

    public boolean getFirstPressQuantityFlag()
    {
        return menuItemSelection.getFirstPressQuantityFlag();
    }

    public SalesQuantity getQuantity()
    {
        return menuItemSelection.getQuantity();
    }

    public int getSeat()
    {
        return menuItemSelection.getSeat();
    }

    public void setNumKeypadVisible(boolean showQuantity)
    {
        menuItemSelection.setNumKeypadVisible(showQuantity);
    }

    public void setSeatPanelVisible(boolean display)
    {
        menuItemSelection.setSeatPanelVisible(display);
    }

    public void setupSeatsPanel(int numSeats, int selectedSeat)
    {
        menuItemSelection.setupSeatsPanel(numSeats, selectedSeat);
    }

    /**
     * Shows the group of the last ordered item, or the first active menu group.
     *
     * @param context
     * @param newOrderedItems
     * @param newUncomittedItems
     */
    public void showRootGroup(TriggerActivationContext context, List newOrderedItems, List newUncomittedItems)
    {
        // The context is stored before the profile lookup, so later showGroup(InventoryGroup)
        // calls use it even when no profile is found.
        currentContext = context;
        InventoryProfile profile = InventoryProfile.getProfile(currentContext.getAccount().getAccountType(), Terminal.getLocalHost());

        // No profile for this account type on this terminal: a dialog appears only if the account
        // can order items, and nothing is displayed.
        if (profile == null)
        {
            if (context.getAccount().allowsOrderingItems())
            {
                Dialogs.displayOkDialog("<html><p align='center'>" + Internationalization.getLiteralFor("THERE_IS_NO_MENU_PROFILE_ASSIGNED_TO_THIS_ACCOUNT_TYPE") + "</html>",
                        Internationalization.getLiteralFor("NO_PROFILE_SETUP"));
            }
        }
        else
        {
            // The lists are copied, so later changes to the caller's lists don't alter what is
            // shown; a null uncommitted list stays null.
            orderedItems = new ArrayList<SalesLineItem>(newOrderedItems);
            uncomittedItems = (newUncomittedItems == null ? null : new ArrayList<SalesLineItem>(newUncomittedItems));

            List menuGroups = profile.getActiveProfileGroups(currentContext);

            // With no active group there is nothing to show, so a dialog is raised and the panels
            // are left as they were.
            if (menuGroups.isEmpty())
            {
                Dialogs.displayOkDialog("<html><p align='center'>" + Internationalization.getLiteralFor("THERE_ARE_NO_ACTIVE_MENU_SECTIONS_FOR_THIS_ACCOUNT_TYPE") + "</html>",
                        Internationalization.getLiteralFor("NO_ACTIVE_MENU_SECTIONS"));
                return;
            }

            InventoryGroup firstGroup = (InventoryGroup) menuGroups.get(0);
            InventoryGroup lastGroup;

            // For example, with ordered items [A, B] the menu group of B is reopened; with no
            // items, the first active group is shown.
            if (orderedItems.isEmpty())
            {
                //if there is no old items in order then display the first group
                showGroup(currentContext, firstGroup);
            }
            else
            {
                //there is some thing in order
                SalesLineItem lastItem = orderedItems.get(orderedItems.size() - 1);

                if (lastItem.getMenuGroup() != null)
                {
                    lastGroup = lastItem.getMenuGroup();

                    // getCachedGroup maps the item's group to the profile's cached instance. When
                    // groups are not preloaded, the caching task is run synchronously here first.
                    if (profile.isInventoryGroupsPreloaded())
                    {
                        lastGroup = profile.getCachedGroup(lastGroup);
                    }
                    else
                    {
                        //groups are not preloaded, so cache them now
                        InventoryProfile.cacheMenuGroups(Terminal.getLocalHost()).run();
                        lastGroup = profile.getCachedGroup(lastGroup);
                    }

                    showGroup(currentContext, lastGroup);
                }
                else
                {
                    // An item without a menu group throws only in debug mode; otherwise the first
                    // group is shown.
                    if (Config.isDebuging())
                        throw new IllegalStateException("The " + lastItem + " has a null menu group.");

                    showGroup(currentContext, firstGroup);
                }
            }
        }
    }

    /**
     * Show group.
     *
     * @param theGroup
     */
    public void showGroup(InventoryGroup theGroup)
    {
        //here context is the panel context (set when the root group is set)
        showGroup(currentContext, theGroup);
    }

    /**
     * Show group.
     *
     * @param theGroup
     * @param context
     */
    public void showGroup(TriggerActivationContext context, InventoryGroup theGroup,
            List<SalesLineItem> newOrderedItems, List<SalesLineItem> newUncomittedItems)
    {
        // Unlike showRootGroup, these lists are stored as given, without copying.
        orderedItems = newOrderedItems;
        uncomittedItems = newUncomittedItems;
        showGroup(context, theGroup);
    }

    private void showGroup(TriggerActivationContext context, InventoryGroup group)
    {
        // This is a reference comparison, so any new context object, even an equal one, counts as
        // a change and forces the tabs to be rebuilt below.
        if (currentContext != context)
        {
            currentContext = context;
            contextChanged = true;
        }

        // A null group throws in debug mode and is otherwise logged and ignored. The early return
        // skips the reset at the end, so contextChanged may stay true until the next call.
        if (group == null)
        {
            if (Config.isDebuging())
            {
                throw new IllegalStateException("Attempt to show null root group.");
            }

            ZenneRex.LOG.warn("Attempt to show null root group.");
            return;
        }
        else
        {
            // If a top level group has no content but has subgroups, select its first active subgroup.
            InventoryGroup selectedGroup = group;

            // In tabbed mode, a depth-0 group with no items of its own but with subgroups is
            // replaced by its first subgroup that is active in the context. If none is active, the
            // group itself stays selected.
            if (showTabbedMenu && !selectedGroup.hasContent() && selectedGroup.hasSubGroups() && selectedGroup.getDepth() == 0)
            {
                List<InventoryGroup> subGroups = selectedGroup.getSubGroups();

                for (int i = 0; i < subGroups.size(); i++)
                {
                    if (subGroups.get(i).isActive(context))
                    {
                        selectedGroup = subGroups.get(i);
                        break;
                    }
                }
            }

            menuRenderer.setCurrentGroup(selectedGroup);

            // With no tabs, subgroups are always shown as buttons. With tabs, a top-level group
            // gets false, a child of a top-level group gets true only if it has subgroups of its
            // own, and deeper groups get true.
            boolean showSubgroupsAsButtons = !showTabbedMenu || (!selectedGroup.isTopLevelGroup() && !(selectedGroup.getParentGroup().isTopLevelGroup() && !selectedGroup.hasSubGroups()));

            //updates the menuItemSelection buttons
            menuItemSelection.showGroup(context, selectedGroup, orderedItems, uncomittedItems, showSubgroupsAsButtons);

            // The side column is redrawn against the root of whatever group is actually shown.
            InventoryGroup rootGroup = selectedGroup.getRootGroup();

            //updates the rootGroups (side panel buttons)
            rootGroups.showRootGroup(context, selectedGroup.getProfile(), true, rootGroup, orderedItems, uncomittedItems);

            if (showTabbedMenu)
            {
                // The existing tabs are reused only when the context is unchanged, they were built
                // for the same root, at least one tab exists and that root is a parent of the
                // selected group. Any other case rebuilds them.
                if (!contextChanged && (currentTabbedPane.actualRoot != null) && currentTabbedPane.actualRoot.equals(rootGroup)
                        && (currentTabbedPane.getTabCount() != 0) && currentTabbedPane.actualRoot.isParent(selectedGroup))
                {
//                  show selected pane
                    if (showTabbedMenu && currentTabbedPane.getSelectedGroup() != selectedGroup)
                    {
                        // Selecting a tab notifies stateChanged, which re-enters showGroup with
                        // that tab's group. The inequality check above then prevents a further
                        // reselect.
                        currentTabbedPane.setSelectedTab(selectedGroup);
                    }
                }
                else
                {
                    //create a new root group
                    //reset view
                    currentTabbedPane.setRootGroup(rootGroup, selectedGroup);
                }
            }
        }

        // Reset after a reuse or rebuild, so later calls in the same context can reuse the tabs.
        contextChanged = false;
    }

    //Inner class definition
    private class GroupTabbedPane extends JTabbedPane implements ChangeListener
    {

        /**
         * The root group the current tabs were built for; null until setRootGroup first runs.
         */
        private InventoryGroup actualRoot = null;

        /**
         * Constructor
         */
        public GroupTabbedPane()
        {
            super();
            setName("menuGroupTab");
            OrderMateTheme.setupTabbedPane(this);
            setFont(OrderMateTheme.getLargeFont());
        }

        public void setSelectedTab(InventoryGroup selectedGroup)
        {
            // Tabs are matched by group identity; if none matches, the selection is left
            // unchanged.
            for (int i = 0; i < getComponentCount(); i++)
            {
                Component comp = getComponent(i);

                if (comp instanceof GroupComponent && ((GroupComponent) comp).getGroup() == selectedGroup)
                {
                    setSelectedComponent(comp);
                    break;
                }
            }

        }//end setSelectedTab

        public InventoryGroup getSelectedGroup()
        {
            // Relies on every tab being a GroupComponent, as setRootGroup builds them in tabbed
            // mode.
            return ((GroupComponent) getSelectedComponent()).getGroup();
        }

        /**
         * Attach the menu group selector to the selected pane
         */
        private void attachMenuItemSelection()
        {
            // A component has only one parent, so the shared item panel is detached from its old
            // tab before being added to the selected one. With no tab selected it stays detached.
            if (menuItemSelection.getParent() != null)
            {
                menuItemSelection.getParent().remove(menuItemSelection);
            }

            if (getSelectedIndex() >= 0)
            {
                ((GroupComponent) getSelectedComponent()).add(menuItemSelection);
            }
        }

        private void setRootGroup(InventoryGroup rootGroup, InventoryGroup selectedGroup)
        {
            actualRoot = rootGroup;
            //remove change listener

            getModel().removeChangeListener(this);


            // The listener was removed just above, so the selection changes caused by clearing and
            // refilling the tabs don't re-enter showGroup. It is re-added only after the item
            // panel is attached.
            removeAll();

            // The root gets its own first tab only if it has items itself. Its active subgroups
            // follow, each tab coloured like its group.
            if (rootGroup.hasContent())
            {
                GroupComponent rootComponent = new GroupComponent(rootGroup);
                addTab(rootGroup.getLabel(), rootComponent);
                setBackgroundAt(0, rootGroup.getBackgroundColor());
                setForegroundAt(0, rootGroup.getForegroundColor());
            }

            List<InventoryGroup> subGroups = new ArrayList<InventoryGroup>(rootGroup.getActiveSubgroups(currentContext));

            for (int i = 0; i < subGroups.size(); i++)
            {
                InventoryGroup subGroup = subGroups.get(i);

                GroupComponent subComponent = new GroupComponent(subGroup);
                addTab(subGroup.getLabel(), subComponent);
                setBackgroundAt(getTabCount() - 1, subGroup.getBackgroundColor());
                setForegroundAt(getTabCount() - 1, subGroup.getForegroundColor());

                // Tabs are matched by identity. If selectedGroup is the root or is not among the
                // active subgroups, the first tab added stays selected.
                if (selectedGroup == subGroup)
                {
                    setSelectedIndex(getTabCount() - 1);
                }
            }

            attachMenuItemSelection();
            //add change listener
            getModel().addChangeListener(this);
        }//end setRootGroup

        // == implementation of the ChangeListener interface
        public void stateChanged(ChangeEvent e)
        {
            // A user's tab switch redisplays that tab's group in the stored context, then moves
            // the item panel into the tab.
            InventoryGroup selectedGroup = getSelectedGroup();
            showGroup(currentContext, selectedGroup);
            attachMenuItemSelection();
        }

    }//end inner class definition

    /**
     * Container for menu group.
     */
    private static class GroupComponent extends JPanel
    {

        private final InventoryGroup group;

        /**
         * Constructor
         *
         * @param theGroup
         */
        public GroupComponent(InventoryGroup theGroup)
        {
            super(new BorderLayout());

            // A tab must know its group, because getSelectedGroup and setSelectedTab read it back.
            if (theGroup == null)
            {
                throw new IllegalArgumentException("Group cannot be null");
            }

            group = theGroup;
        }

        public InventoryGroup getGroup()
        {
            return group;
        }

    }//end inner class definition

    /**
     * The group text width goes to both inner panels, and setItemTextWidth below does the same for
     * item width.
     */
    public void setGroupTextWidth(int textWidth)
    {
        rootGroups.setGroupTextWidth(textWidth);
        menuItemSelection.setGroupTextWidth(textWidth);
    }

    @Override
    public void setItemTextWidth(int textWidth)
    {
        rootGroups.setItemTextWidth(textWidth);
        menuItemSelection.setItemTextWidth(textWidth);
    }
}
