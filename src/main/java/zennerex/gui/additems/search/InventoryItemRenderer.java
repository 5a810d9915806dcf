/*
 * Renders an inventory item as an HTML button label for search results. The label has a gray
 * breadcrumb of the item's menu group path, the bold item label, then up to three units in green.
 * Each unit shows its size, first price and stock count. The button is left aligned, with its text
 * placed to the left.
 */
package zennerex.gui.additems.search;

import au.com.ordermate.units.SalesQuantity;

import java.util.Iterator;
import java.util.List;

import javax.swing.SwingConstants;

import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.UnitPriceLevel;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.CustomButtonRenderer;
import ordermate.internationalization.Internationalization;

class InventoryItemRenderer extends CustomButtonRenderer<InventoryItem>{

	@Override
	protected String createComponentText(InventoryItem item)
	{
		StringBuilder SB = new StringBuilder("<html><body>");
		
		InventoryGroup parent = item.getMenuGroup();
		// Walks up depth+1 levels from the item's own group. At depth 2, for example, the array
		// holds group, parent and grandparent, printed in reverse as " &gt Grandparent &gt Parent
		// &gt Group".
		InventoryGroup[] groups = new InventoryGroup[parent.getDepth()+1];
		for (int i = 0; i < groups.length; i++) {
			groups[i] = parent;
			parent = parent.getParentGroup();
		}
		
		SB.append("<span style=\"color:gray\">");
		
		for (int i = groups.length-1; i >= 0; i--) {
			SB.append(" &gt ");
			SB.append(groups[i].getLabel());
		}
		
		SB.append("</span><br>");
		
		SB.append("<B>"+item.getLabel()+"</B>");
		SB.append("<br>");
		SB.append("<span style=\"color:green\">");
		
		Iterator it = item.getUnits().iterator();
		int maxCount = 3;
		
		while (it.hasNext() && maxCount > 0)
		{
			InventoryItemUnit nextUnit = (InventoryItemUnit) it.next();
			SB.append(nextUnit.getSizeLabel());
			SB.append(": ");
			
			// Grab the first price.
			String priceString = "N/A";
			
			List<UnitPriceLevel> prices = nextUnit.getPrices();
			if (prices != null && !prices.isEmpty())
			{
				// Only the first price level is shown; a unit with no prices shows "N/A".
				priceString = prices.get(0).getPrice().toString();
			}

			SB.append(priceString);
			
			SalesQuantity amount = nextUnit.getGenericStockCount();
			if (amount != null)
			{
				// Zero or negative stock is shown in red with a fixed "Avail:" text. Positive
				// stock uses the localized AVAIL_SHORT and COLON literals.
				if (amount.lessThanOrEquals(0L))
				{
					SB.append("<span style=\"color:red\"> Avail:");
					SB.append(amount);
					SB.append("</span>");
				}
				else
				{
					SB.append(" "+Internationalization.getLiteralFor("AVAIL_SHORT")+Internationalization.getLiteralFor("COLON")+" ");
					SB.append(amount);
				}
			}
			
			if (it.hasNext())
			{
				// maxCount is 1 on the third unit, so if more units follow it, COMMA_ETC marks the
				// cut. Five units, for example, show three and then COMMA_ETC.
				if (maxCount == 1)
					SB.append(Internationalization.getLiteralFor("COMMA_ETC"));
				else
					SB.append(Internationalization.getLiteralFor("COMMA"));
			}

			maxCount--;
		}

		
		SB.append("</span></body></html>");
		return SB.toString();
	}
	
	public Class<InventoryItem> getSelectedClassType()
	{
		return InventoryItem.class;
	}
	
	@Override
	public CustomButton<InventoryItem> createComponent()
	{
		CustomButton<InventoryItem> button = super.createComponent();
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setHorizontalTextPosition(SwingConstants.LEFT);
		return button;
	}

}
