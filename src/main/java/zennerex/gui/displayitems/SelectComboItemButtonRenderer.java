/*
 * Extends the item button renderer for items chosen inside a combo group. To each inventory item's
 * text it adds the extra price of its combo link and, when the system property enables it, the
 * sizes the group offers for that item. Groups and combos keep the base text.
 */
package zennerex.gui.displayitems;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.Price;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemSize;
import ordermate.database.inventory.combos.InventoryComboGroup;
import ordermate.database.inventory.combos.InventoryComboGroupItemUnitLink;
import ordermate.database.misc.SystemProperty;
import ordermate.gui.button.CustomButton;

public class SelectComboItemButtonRenderer extends SelectItemButtonRenderer 
{
	private InventoryComboGroup comboGroup;
	public SelectComboItemButtonRenderer(boolean isShowItemsQuantity, InventoryComboGroup comboGroup) 
	{
		super(isShowItemsQuantity);
		this.comboGroup = comboGroup;
	}
	@Override
	protected String getButtonText(CustomButton button, Displayable item) 
	{
		String toDisplay = super.getButtonText(button, item);
		return appendPriceAddAndSizeInformationString(toDisplay, item);
	}
	private String appendPriceAddAndSizeInformationString(String defaultStr, Displayable item)
	{
		StringBuilder result = new StringBuilder(defaultStr);
		if (item instanceof InventoryItem)
		{
			InventoryItem invItem = (InventoryItem)item;
			// Links between this item's units and the combo group; their count selects the format
			// below.
			List<InventoryComboGroupItemUnitLink> allLinks = this.comboGroup.getUnitLinksForItem(invItem, false);
			if (allLinks.size() == 1)
			{//Only show the price add if there is only 1 link.
				// A zero price add is left out; otherwise a non-zero add appends " +" followed by
				// the price as toString(true) formats it.
				if (Price.ZERO_DOLLAR.equals(allLinks.get(0).getPriceAdd()) == false)
				{
					result.append(" +" + allLinks.get(0).getPriceAdd().toString(true));
				}
			}
			// With one link the single unit's size label is shown; with several, each distinct
			// size appears once in link order, e.g. sizes Small, Large, Small give " (Small,
			// Large)".
			if (SystemProperty.getInstance().isShowSizesOnComboItems() && allLinks.size() >= 1)
			{
				result.append(" (");
				if (allLinks.size() == 1)
				{
					result.append(allLinks.get(0).getItemUnit().getSizeLabel());
				}
				else
				{
					List<InventoryItemSize> allSizes = new ArrayList<InventoryItemSize>();
					for (InventoryComboGroupItemUnitLink unitLink : allLinks)
					{
						// contains uses the size's equals to drop repeats.
						if (allSizes.contains(unitLink.getItemUnit().getSize()) == false)
						{
							allSizes.add(unitLink.getItemUnit().getSize());
						}							
					}
					if (allSizes.isEmpty() == false)
					{
						int numOfAddedSizes = 0;
						for (InventoryItemSize size : allSizes)
						{
							if (numOfAddedSizes > 0)
							{
								result.append(", ");
							}
							result.append(size.toString());
							numOfAddedSizes = numOfAddedSizes + 1;
						}
					}
				}
				result.append(")");
			}
			if (result.length() > 0)
			{
				return result.toString();
			}
		}
		return defaultStr;
	}
}
