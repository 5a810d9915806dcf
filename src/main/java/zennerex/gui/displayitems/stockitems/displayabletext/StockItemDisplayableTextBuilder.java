/*
 * Builds two-line HTML for a stock item. The first line holds its bold label and the stock
 * available in the logged-in terminal's stock area. The second holds the total stock on hand
 * divided by the item's purchase quantity.
 */
package zennerex.gui.displayitems.stockitems.displayabletext;

import ordermate.database.stock.StockItem;
import ordermate.database.stock.StockOnHand;

import zennerex.LoginManager;

public class StockItemDisplayableTextBuilder implements DisplayableTextBuilder<StockItem>
{
	@Override
	public String buildDisplayableText(StockItem item)
	{
		StringBuilder SB = new StringBuilder("<html><body>");

		SB.append("<B>" + item.getLabel() + "</B>");
		StockOnHand soh = item.getStockOnHandObject(LoginManager.getEventContext().getTerminal().getStockArea());

		// A zero or negative local quantity turns the Avail text red, otherwise black. The test
		// uses getQuantity, while the figure shown comes from getTotalQuantity in the item's
		// display unit.
		if(soh.getQuantity() <= 0)
		{
			SB.append("<span style=\"color:red\"> Avail: ");
		}
		else
		{
			SB.append("<span style=\"color:black\"> Avail: ");
		}
		
		SB.append(soh.getTotalQuantity(item.getDisplayMeasureUnitContainer()));
		
		SB.append("</span><br>");
		// Total turns red when the raw total is zero or less, and gray otherwise.
		if(item.getTotalStockOnHand().getRawValue() <= 0)
		{
			SB.append("<span style=\"color:red\"> Total: ");
		}
		else
		{
			SB.append("<span style=\"color:gray\"> Total: ");
		}
		
		SB.append(item.getTotalStockOnHand().divide(item.getPurchaseQty()));		

		SB.append("</span></body></html>");

		return SB.toString();
	}

}
