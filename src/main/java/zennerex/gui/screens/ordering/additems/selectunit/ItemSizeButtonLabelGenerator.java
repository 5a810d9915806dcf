package zennerex.gui.screens.ordering.additems.selectunit;

import au.com.ordermate.util.Price;

import java.util.Map;

import ordermate.database.inventory.InventoryItemSize;
import ordermate.gui.button.CustomButtonLabelGenerator;

public class ItemSizeButtonLabelGenerator implements CustomButtonLabelGenerator<InventoryItemSize>
{
	private Map<InventoryItemSize, Price> priceAdds;
	@Override
	public String getLabelText(InventoryItemSize displayable)
	{
		String label = displayable.getLabel();
		if(priceAdds!=null && priceAdds.containsKey(displayable))
		{
			//so we have an adjusted price; add that to the label
			return displayable.getLabel() + " +" + priceAdds.get(displayable).toString(true);
		}
		else
		{
			return label;
		}
	}
	/**
	 * This prop should get set before calling 'setItems' on the containing scrollpanemodel; it 
	 * needs to get this given the portion that is currently selected.
	 * @param priceAdds
	 */
	public void setPriceAdds(Map<InventoryItemSize, Price> priceAdds)
	{
		this.priceAdds=priceAdds;
	}
}
