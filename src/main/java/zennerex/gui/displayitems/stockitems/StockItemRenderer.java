/*
 * Renders stock item buttons with the bold label, a line of stock available in the logged-in
 * terminal's stock area and a line of total stock. Each stock line is shown in red when its value
 * is zero or below.
 */
package zennerex.gui.displayitems.stockitems;

import ordermate.database.stock.StockItem;
import ordermate.database.stock.StockOnHand;
import ordermate.gui.scroll.CustomButtonRenderer;

import zennerex.LoginManager;

/**
 * Renders {@link StockItem} buttons showing available and total stock
 */
public class StockItemRenderer extends CustomButtonRenderer<StockItem>
{
    @Override
    public Class<StockItem> getSelectedClassType()
    {
        return StockItem.class;
    }

    @SuppressWarnings("squid:S3776")
    @Override
    protected String createComponentText(StockItem item)
    {
        StringBuilder SB = new StringBuilder("<html><body>");
        SB.append("<B>" + item.getLabel() + "</B>");

        // Availability in the terminal's stock area
        StockOnHand soh = item.getStockOnHandObject(LoginManager.getEventContext().getTerminal().getStockArea());
        // The available line is red at zero or below and black otherwise. As a precondition,
        // getStockOnHandObject must return an object for the terminal's area.
        if(soh.getQuantity() <= 0d)
        {
            SB.append("<span style=\"color:red\"> "); //$NON-NLS-1$
            SB.append("Avail: "); //$NON-NLS-1$
        }
        else
        {
            SB.append("<span style=\"color:black\"> "); //$NON-NLS-1$
            SB.append("Avail: "); //$NON-NLS-1$
        }

        SB.append(soh.getTotalQuantity(item.getDisplayMeasureUnitContainer()));

        // Total
        SB.append("</span><br>");

        // The total line is red at zero or below and gray otherwise. Its value is the total stock
        // on hand divided by the item's purchase quantity.
        if (item.getTotalStockOnHand().getRawValue() <= 0d)
        {
            SB.append("<span style=\"color:red\"> "); //$NON-NLS-1$
            SB.append("Total: "); //$NON-NLS-1$
        }
        else
        {
            SB.append("<span style=\"color:gray\"> "); //$NON-NLS-1$
            SB.append("Total: "); //$NON-NLS-1$
        }

        SB.append(item.getTotalStockOnHand().divide(item.getPurchaseQty()));
        SB.append("</span></body></html>");

        return SB.toString();
    }
}
