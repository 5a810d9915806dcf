/*
 * Renders inventory groups, items and combos as reusable multi-line buttons in a selection grid
 * and reports clicks through three signals, one per type. Groups get a back or forward arrow
 * relative to the current group and can be toggled to mark the last selected group. Items and
 * combos show their label, optionally prefixed with the ordered quantity, and are toggled when
 * that quantity is non-zero. setOrderedQuantities must be called before any item or combo is set
 * up, because the button text reads both quantity sources.
 */
package zennerex.gui.displayitems;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.OrderedQuantity;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.gui.button.CustomButton;
import ordermate.gui.button.MultiLineCustomButton;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class SelectItemButtonRenderer implements Renderer 
{
	
	/**
	 * Arrow icon for a group at or above the current group; forwards marks every other group.
	 */
	private static final ImageIcon back = IconLoader.get("/zennerex/images/back-translucent.png");
	private static final ImageIcon forwards = IconLoader.get("/zennerex/images/forward-translucent.png");	
	private InventoryGroup currentGroup;
	
	public final Signal groupSelected = Signals.createSignal(InventoryGroup.class,"group");
	public final Signal itemSelected = Signals.createSignal(InventoryItem.class,"item");
	public final Signal comboSelected = Signals.createSignal(InventoryCombo.class,"combo");
	
	/**
	 * Committed ordered quantities supply each item's count; uncommitedData supplies the second
	 * quantity passed to the stock quantity text.
	 */
	private OrderedQuantity orderedQuantity;
	private OrderedQuantity uncommitedData;
	private ButtonListener listener = new ButtonListener();
	
	/**
	 * The button and group most recently clicked, updated only while highlighting is on.
	 */
	private CustomButton lastSelectedButton;
	private InventoryGroup lastSelectedGroup;	
	
	private boolean highlightSelected;
	/**
	 * Character widths passed to setTextWidth for item and group buttons respectively.
	 */
	private int itemTextWidth = 15;
	private int groupTextWidth = 15;
	
	private boolean showItemsQuantity;
	
	public SelectItemButtonRenderer(boolean isShowItemsQuantity) 
	{
		showItemsQuantity = isShowItemsQuantity;
	}
	
	public void setOrderedQuantities(OrderedQuantity newOrderedQuantity, OrderedQuantity newUncommitedData)
	{
		orderedQuantity = newOrderedQuantity;
		uncommitedData = newUncommitedData;
	}
	
	public Component createComponent() 
	{
		CustomButton button = (CustomButton)new MultiLineCustomButton();
		
		// One listener instance serves every button and reads the clicked button's data to choose
		// a signal.
		button.addActionListener(listener);

		return button;
	}	
	
	public void setItemTextWidth(int charWidth)
	{
		itemTextWidth = charWidth;
	}
	
	public void setGroupTextWidth(int groupWidth)
	{
		groupTextWidth = groupWidth;
	}	
	
	public void setupComponent(Component component, Object object, int index) 
	{
		MultiLineCustomButton button = (MultiLineCustomButton)component;
		// Buttons are reused across rows, so the enabled state, icon and toggled look are reset
		// before the new object is applied.
		button.setEnabled(true);
		button.setIcon(null);
		
		
		OrderMateTheme.setupUntoggledButton(button);
		
		
		if (object instanceof InventoryGroup)
		{
			button.setShowIconOnly(false);			
			button.setTextWidth(groupTextWidth);
			
			InventoryGroup group = (InventoryGroup)object;
	        
	        button.setData(group);
			
			// Without a current group no arrow is set, leaving the icon cleared above.
			if (currentGroup != null)
			{
				// Only care if there is a "current group"
				if (group.equals(currentGroup) || group.isParent(currentGroup))
				{
					// We're at the same level. Possibly the parent level
					button.setHorizontalTextPosition(SwingConstants.RIGHT);
					button.setIcon(back);
				}
				else
				{
					button.setHorizontalTextPosition(SwingConstants.LEFT);
					button.setIcon(forwards);					
				}
			}	
			
			// Toggles only when highlighting is on and the group equals the one last clicked or
			// given to highlightSelected.
			if (highlightSelected && group.equals(lastSelectedGroup))
			{
				OrderMateTheme.setupToggledButton(button);
			}
			
			
		}
		else if(object instanceof InventoryCombo || object instanceof InventoryItem){
			
			button.setShowIconOnly(true);
			button.setTextWidth(itemTextWidth);
			
			button.setData((Displayable)object);
			
			setupButtonQuantity(button);			
		
		}
		else
		{
			// Anything other than a group, item or combo is rejected; a null object throws a
			// NullPointerException here from getClass.
			throw new IllegalArgumentException("Cannot render object of type "+object.getClass());
		}	

		
	}
	
	private void setupButtonQuantity(CustomButton button)
	{
		Displayable item = (Displayable)button.getData();
		
		button.setText(getButtonText(button,item));
	}
	
	/**
	 * Overridden by the combo renderer, which appends its price and size text to this result.
	 */
	protected String getButtonText(CustomButton button, Displayable item){
		String text = item.getLabel();

		//Special handling in order to render the correct quantity
		if(item instanceof InventoryItem){
			InventoryItem invItem = (InventoryItem)item;
			SalesQuantity itemQty = orderedQuantity.getQuantity(invItem);
			InventoryItemUnit singleUnit = invItem.getUnitIfSingle();
			// Stock quantity text is appended only for items with a single unit, and only when
			// quantities are shown.
			if(singleUnit != null){
				if(showItemsQuantity){
					text += singleUnit.getStockQuantityString(itemQty, uncommitedData.getQuantity(invItem));
				}
			}

			// Example: an item labelled Cola with quantity 2 and showing on becomes "(2) Cola"
			// plus any stock text, and is toggled; with showing off it is toggled but keeps its
			// plain text.
			if(itemQty.notEquals(0)){
				OrderMateTheme.setupToggledButton(button);
				if(showItemsQuantity) {
					text = ("("+itemQty+") " + text);
				}
			}

		}else if(item instanceof InventoryCombo){
			InventoryCombo combo = (InventoryCombo)item;
			SalesQuantity itemQty = orderedQuantity.getQuantity(combo);
			if(itemQty.notEquals(0)){
				OrderMateTheme.setupToggledButton(button);
				if(showItemsQuantity) {
					text = ("("+itemQty+") " + text);
				}
			}
		}

		return text;
	}
	
	private class ButtonListener implements ActionListener{	
		
		public void actionPerformed(ActionEvent e) 
		{
			CustomButton source = (CustomButton)e.getSource();
			
			Displayable data = source.getData();
							
			if (data instanceof InventoryGroup)
			{
				// Remembers the clicked group so that the next rendering toggles its button.
				if(highlightSelected)
				{
					lastSelectedGroup = (InventoryGroup)source.getData();
					if (lastSelectedButton != null)
					{
						lastSelectedButton.setData(lastSelectedGroup);
					}
					lastSelectedButton = source;
				}
				groupSelected.emit(data);
				
			}
			else if (data instanceof InventoryItem)
			{
				itemSelected.emit(data);
			}
            else if (data instanceof InventoryCombo)
            {
                comboSelected.emit(data);
            }
		}
		
	};
	
	/**
	 * initGroup is treated as already selected, so its button is toggled before any click.
	 */
	public void highlightSelected(boolean doHighlight, InventoryGroup initGroup)
	{
		highlightSelected = doHighlight;
		lastSelectedGroup = initGroup;
	}
	
	public void setShowItemsQuantity(boolean showQuantity)
	{
		showItemsQuantity = showQuantity;
	}

	public boolean isShowItemsQuantity() {
		return showItemsQuantity;
	}
	
	public InventoryGroup getCurrentGroup() {
		return currentGroup;
	}

	public void setCurrentGroup(InventoryGroup currentGroup) {
		this.currentGroup = currentGroup;
	}
	

}
