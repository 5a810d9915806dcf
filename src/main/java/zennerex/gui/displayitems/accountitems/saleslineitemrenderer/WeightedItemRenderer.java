/*
 * Titles a weighed item as its first inventory item's label followed by the base price, surcharges
 * excluded, per weight unit, in the form "label (price/unit)".
 */
package zennerex.gui.displayitems.accountitems.saleslineitemrenderer;

import ordermate.database.inventory.InventoryItem;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.Sellable;

public class WeightedItemRenderer extends DefaultSalesLineItemRenderer{

    @Override
    public String getHTMLZennerexTitle(Sellable item) {
        // Expects the selling object to be a SalesItem, and the title carries no customer or
        // price-level lines.
        SalesItem lineItem = (SalesItem) item.getSellingObject();
        InventoryItem iItem = lineItem.getFirstInventoryItem();



        return "<html>" + iItem.getLabel() + " (" + lineItem.getBasePriceWithoutSurcharges() + "/" + iItem.getInventoryWeightUnit().getDisplay()+ ")</html>";
    }
}
