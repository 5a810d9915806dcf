/*
 * Builds the HTML button label for a stock wastage entry. The label holds the quantity used and
 * the bold item name, then the stock available in the current terminal's stock area, then the
 * item's total stock on hand. Each stock figure turns red when it is zero or below.
 * ListedStockWastagePanel uses this class through the StockWastageRenderer interface.
 */
package zennerex.gui.displayitems.stockwastage;

import ordermate.database.stock.StockItem;
import ordermate.database.stock.StockOnHand;
import ordermate.database.stock.usage.StockWastage;

import zennerex.LoginManager;

/**
 * Default StockWastage renderer
 *
 */
public class DefaultWastageRenderer implements StockWastageRenderer{

	public DefaultWastageRenderer() {
		
	}
	
	public String getHTMLZennerexLabel(StockWastage link) {
		StringBuilder SB = new StringBuilder("<html>");
				
        appendStockWastageLabel(link, SB);
        
        SB.append("</html>");
        return SB.toString();
	}
	
	protected void appendStockWastageLabel(StockWastage wastageItem, StringBuilder SB) {
        StockItem item = wastageItem.getStockItem();
        SB.append("<html><body>");
        
        SB.append(wastageItem.getQuantityUsed().toString());
        SB.append(" ");
        SB.append("<B>"+item.getLabel()+"</B><br>");
        
        // Availability is read only for the stock area of the terminal in the login event context;
        // the Total line below covers the item as a whole.
        StockOnHand soh =  item.getStockOnHandObject(LoginManager.getEventContext().getTerminal().getStockArea());
        // A quantity of 0.0 or less turns the Avail line red, so 0 shows red and 0.5 shows black.
        if (soh.getQuantity() <=0.0d) {
        	SB.append("<span style=\"color:red\"> Avail: ");
        } else {
        	SB.append("<span style=\"color:black\"> Avail: ");
        }
        SB.append(soh.getTotalQuantity(item.getDisplayMeasureUnitContainer()));
        
        SB.append("</span><br>");
        
        if (item.getTotalStockOnHand().getRawValue() <=0.0d) {
        	SB.append("<span style=\"color:red\"> Total: ");
        } else {
        	SB.append("<span style=\"color:gray\"> Total: ");
        }
        SB.append(item.getTotalStockOnHand());
        SB.append("</span>");
        
        SB.append("</body></html>");
	}
}
