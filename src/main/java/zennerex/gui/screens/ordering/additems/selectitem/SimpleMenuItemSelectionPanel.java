package zennerex.gui.screens.ordering.additems.selectitem;

import au.com.ordermate.units.SalesQuantity;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryProfile;
import ordermate.database.inventory.OrderedQuantity;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.SalesLineItem;
import ordermate.gui.BorderUtils;
import ordermate.gui.keypad.Keypad;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DefaultScrollPaneModel;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.internationalization.Internationalization;

import zennerex.gui.displayitems.SelectItemButtonRenderer;
import zennerex.guikit.dialogs.KeypadDialog;

/**
 * Displays a default keypad and Inventory items. Responds to ACTION_PERFORMED events defined by button renderer
 * instance passed to constructor. Map can be scrolled by user.
 */
public class SimpleMenuItemSelectionPanel extends AbstractMenuItemSelectionPanel {
    
    private final SelectItemButtonRenderer renderer;
    private final RendererScrollPaneModel scrollModel;
    private final CustomScrollPane scrollPane;
    private final KeypadDialog quantity;
    private final CustomScrollPane seats;
    private final DefaultScrollPaneModel seatPaneModel;
    private final JPanel seatPanel;
    private ButtonGroup seatButtonGroup;
     
    private InventoryGroup currentGroup;
    
    /**
     * Creates the panel using the given renderer
     * @param theRenderer
     */
    public SimpleMenuItemSelectionPanel(SelectItemButtonRenderer theRenderer) {
        renderer = theRenderer;
        // The panel hands out the renderer's own signals, so listeners connected here get the
        // renderer's button events directly.
        groupSelected = renderer.groupSelected;
        itemSelected = renderer.itemSelected;
        comboSelected = renderer.comboSelected;
        scrollModel = new RendererScrollPaneModel(renderer);
        scrollPane = new CustomScrollPane(scrollModel);
        scrollPane.setEmptyMessage(Internationalization.getLiteralFor("THERE_ARE_NO_ITEMS_IN_THIS_GROUP"));
        scrollPane.setName("itemsScroll");
        
        // The decimal key appears only when fractional quantities are enabled system-wide.
        Keypad keypad = new Keypad.HorizontalKeypadBuilder().setShowDecimal(SystemProperty.getInstance().isFractionalQtys())
        		.setButtonPadding(1)
        		.build();
        quantity = new KeypadDialog(keypad,1);
        quantity.setUnits(Internationalization.getLiteralFor("QTY_COLON"));
        // Hidden by default; while hidden, getQuantity always returns ONE.
        quantity.setVisible(false);
        BorderUtils.addEmptyBorder(quantity);
      
        //Seat chooser
        seatPanel = new JPanel(new BorderLayout());
        seatPanel.setBorder(BorderFactory.createTitledBorder(Internationalization.getLiteralFor("QUICK_SEAT_SELECT")));
        
        seatPaneModel = new DefaultScrollPaneModel(1,6);
        seats = new CustomScrollPane(seatPaneModel);
        seatPanel.add(seats, BorderLayout.CENTER);
        // Stays hidden until setupSeatsPanel is called with at least two seats.
        seatPanel.setVisible(false);

        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
        add(quantity, BorderLayout.NORTH);
        add(seatPanel, BorderLayout.EAST);
    }

    /**
     * Lays out map with the specified number of columns and rows
     * @param columns
     * @param rows
     * @param theRenderer
     */
    public SimpleMenuItemSelectionPanel(int columns, int rows, SelectItemButtonRenderer theRenderer) {
        this(theRenderer);
        scrollPane.setColumns(columns);
        scrollPane.setRowsPerPage(rows);
    }
    
    /**
     * Clears GUI and displays all the available grouped together as root, if a profile exists.  Sets a message
     * for the empty screen instead if there is no profile
     */
    @Override
    public void showRootGroup(TriggerActivationContext context, List<SalesLineItem> orderedItems,List<SalesLineItem> uncommittedItems) {
        InventoryProfile profile = InventoryProfile.getProfile(context.getAccount().getAccountType(), Terminal.getLocalHost());
        // Without a profile the scroll model is emptied so only the empty message shows, and the
        // current group is reset.
        if (profile == null) {
            scrollPane.setEmptyMessage("<html><p align='center'>" + Internationalization.getLiteralFor("THERE_IS_NO_MENU_PROFILE_ASSIGNED_TO_THIS_ACCOUNT_TYPE") + "</html>");
            scrollModel.setObjects(new ArrayList());
            currentGroup = null;
        }
        else {
        	showRootGroup(context, profile, false, null, orderedItems, uncommittedItems);
        }
    }

    /**
     * Clears GUI and displays all the available grouped together as root
     * @param ctx 
     * @param profile
     * @param doHighlight - if true, highlights the subgroup that the initGroup is part of
     * @param initGroup - the group to highlight
     */
    void showRootGroup(TriggerActivationContext ctx, InventoryProfile profile, boolean doHighlight, InventoryGroup initGroup, List<SalesLineItem> orderedItems,List<SalesLineItem> uncommittedItems) {
        renderer.highlightSelected(doHighlight, initGroup);
        scrollPane.setEmptyMessage("<html><p align='center'>" + Internationalization.getLiteralFor("THERE_ARE_NO_MENU_GROUPS") + "</html>");
        // Raw list mixing groups and quick-sale items, groups first, so the renderer must handle
        // both kinds.
        List toDisplay = new ArrayList(InventoryProfile.getProfileGroups(ctx, profile));
        toDisplay.addAll(profile.getQuickSaleItems(Terminal.getLocalHost()));
        
        renderer.setOrderedQuantities(new OrderedQuantity(orderedItems, true),new OrderedQuantity(uncommittedItems, true));
        scrollModel.setObjects(toDisplay);
        // A null current group marks the root view; getInventoryGroup returns null here.
        currentGroup = null;
    }

    /**
     * Displays only standalone inventory items (no hierarchical subgroups) in map.  This method does not display
     * combos if they apply.  
     * 
     * @param inventoryItems
     */
    public void showItems(List<InventoryItem> inventoryItems, List<SalesLineItem> orderedItems,List<SalesLineItem> uncommitedItems) {
        // Copied so the scroll model does not share the caller's list.
        List<InventoryItem> toAdd = new LinkedList<InventoryItem>(inventoryItems);
        
        OrderedQuantity orderedQuantity = new OrderedQuantity(orderedItems, true);
        OrderedQuantity uncommittedItemData = new OrderedQuantity(uncommitedItems, true);
        
        renderer.setOrderedQuantities(orderedQuantity, uncommittedItemData);
        scrollModel.setObjects(toAdd);
        
        // The keypad is set back to 1 each time a new list is shown, so a quantity typed for an
        // earlier selection is not carried over.
        quantity.setupLongInt(SystemProperty.getInstance().isFractionalQtys(), SystemProperty.getInstance().getMaxNumbFigures());
        quantity.setValue("1");
    }

    /**
     * Clears GUI and displays all the available groups, items and combos located in the 
     * specified group. 
     * 
     * @param theGroup
     * @param orderedItems 
     */
    @Override
    public void showGroup(TriggerActivationContext ctx, InventoryGroup theGroup, List orderedItems, List uncommitedItems) {
        showGroup(ctx, theGroup, orderedItems, uncommitedItems, true);
    }

    /**
     * Clears GUI and displays all the available groups, items and combos located in the 
     * specified group. 
     * 
     * @param theGroup
     * @param orderedItems 
     * @param showSubGroups true if subgroups are to be shown 
     */
    protected void showGroup(TriggerActivationContext ctx, InventoryGroup theGroup, List<SalesLineItem> orderedItems, List<SalesLineItem> uncommitedItems, boolean showSubGroups) {
    	List toAdd = new LinkedList();
        // Recorded even when the group turns out to have nothing to display.
        currentGroup = theGroup;
        if (showSubGroups) {
            // Screen order is parent groups, then active subgroups, then active combos, then
            // items; without subgroups only combos and items appear.
            List breadCrumb = new ArrayList(theGroup.getParentGroups());
            if (breadCrumb.size() > 1) {
                // show the parent groups in reverse order
                Collections.reverse(breadCrumb);
            }
            toAdd.addAll(breadCrumb);
            toAdd.addAll(theGroup.getActiveSubgroups(ctx));
        }
        toAdd.addAll(theGroup.getActiveCombos(ctx));
        toAdd.addAll(theGroup.getItems());
       
        OrderedQuantity orderedQuantity = new OrderedQuantity(orderedItems, true);
        OrderedQuantity uncommittedItemData = new OrderedQuantity(uncommitedItems, true);
        
        renderer.setOrderedQuantities(orderedQuantity, uncommittedItemData);
        scrollModel.setObjects(toAdd);
        
        quantity.setupLongInt(SystemProperty.getInstance().isFractionalQtys(), SystemProperty.getInstance().getMaxNumbFigures());
        quantity.setValue("1");
    }

    @Override
    public void setNumKeypadVisible(boolean showQuantity) {
        quantity.setVisible(showQuantity);
    }

    public void setQtyKeypadLabelInline(boolean inline) {
        quantity.setKeypadLabelInline(inline);
    }
    
    @Override
    public SalesQuantity getQuantity() {
        SalesQuantity qty;
        // The typed value is read only while the keypad is visible.
        if (quantity.isVisible()) {
            qty = new SalesQuantity(quantity.getValueAsBigDecimal());
            // A value equal to one returns the shared ONE constant rather than the new instance.
            if (SalesQuantity.ONE.equals(qty)) {
                return SalesQuantity.ONE;
            }
        }
        else {
            qty = SalesQuantity.ONE;
        }
        return qty;
    }

    @Override
    public boolean getFirstPressQuantityFlag() {
        return quantity.getFirstPressQuantityFlag();
    }
    
    
    /**
     * Sets the Rows to be displayed for scroll panel
     * @param rowsPerPage
     */
    @Override
    public void setRowsPerPage(int rowsPerPage){
    	scrollPane.setRowsPerPage(rowsPerPage);
    }
    
    /**
     * Gets the Rows to be displayed for scroll panel
     */
    public int getRowsPerPage(){
    	return scrollPane.getRowsPerPage();
    }
    
    
    /**
     * Sets the Columns to be displayed for scroll panel
     * @param columns
     */
    @Override
    public void setColumns(int columns){
    	scrollPane.setColumns(columns);
    }
    
    /**
     * Gets the Columns to be displayed for scroll panel
     */
    public int getColumns(){
    	return scrollPane.getColumns();
    }

    @Override
    public InventoryGroup getInventoryGroup() {
        return currentGroup;
    }

    @Override
	public void setupSeatsPanel(int numSeats, int selectedSeat) {
        // Old seat buttons are cleared on every call, including when the panel is then hidden.
        seatPaneModel.reset();
        if(numSeats < 2){
           seatPanel.setVisible(false);
           return;
        }
        
        seatButtonGroup = new ButtonGroup();

        // One extra button: index 0 is "ALL" and 1..numSeats are covers, e.g. 3 seats give ALL,
        // COVER 1, COVER 2, COVER 3, so seat 0 means all seats.
        for (int i = 0; i < numSeats+1; i++) {
            JToggleButton newButton = new JToggleButton();
            newButton.setPreferredSize(new Dimension(150, 150));
            if(i == 0)
        	   newButton.setText(Internationalization.getLiteralFor("ALL"));
            else
        	   newButton.setText(Internationalization.getLiteralFor("COVER") + " " + i);
            
            // The custom model carries the seat number so getSeat can read it back from the
            // group's selection.
            newButton.setModel(new SeatNumberButtonModel(i));
            seatButtonGroup.add(newButton);
            seatPaneModel.addComponent(newButton);
            // A selectedSeat outside 0..numSeats leaves nothing selected, and getSeat then returns
            // 0.
            if(i == selectedSeat) {
               newButton.setSelected(true);
            }
        }
        seatPanel.setVisible(true);
    }
    
    @Override
    public void setSeatPanelVisible(boolean display) {
        seatPanel.setVisible(display);
    }


    
    @Override
	public int getSeat() {
        // Before any seat setup the answer is 0, the same as the "ALL" button.
        if (seatButtonGroup == null) {
            return 0;
        }
        ButtonModel selectedModel = seatButtonGroup.getSelection();
        if(selectedModel != null && selectedModel instanceof SeatNumberButtonModel) {
            return ((SeatNumberButtonModel) seatButtonGroup.getSelection()).getSeatNumber();
        }
        else {
            return 0;
        }
    }
    
    private class SeatNumberButtonModel extends JToggleButton.ToggleButtonModel {

        private int seatNumber;

        public SeatNumberButtonModel(int seat) {
            this.seatNumber = seat;
        }

        public int getSeatNumber(){
           return seatNumber;
        }     
    }
    
    @Override
    public void setGroupTextWidth(int textWidth) {
        renderer.setGroupTextWidth(textWidth);
    }

    @Override
    public void setItemTextWidth(int textWidth) {
        renderer.setItemTextWidth(textWidth);
    }
    
    public void setScrollName(String string){
    	scrollPane.setName(string);
    }
}
