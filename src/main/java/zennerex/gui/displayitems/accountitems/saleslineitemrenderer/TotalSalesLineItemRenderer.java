/*
 * Extends the default rendering so that a sales item's label is followed by a price that includes
 * certain surcharges. getPriceForItem starts from the item price and adds each surcharge usage on
 * the item's components whose type is final or final-payment, except those marked as combo
 * adjustments.
 */
package zennerex.gui.displayitems.accountitems.saleslineitemrenderer;

import au.com.ordermate.util.Price;

import ordermate.database.finance.priceadjustment.FinalPriceAdjustmentIdentifier;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.finance.priceadjustment.sales.FinalSalesPriceAdjustment;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesPriceAdjustmentUsage;

public class TotalSalesLineItemRenderer extends  DefaultSalesLineItemRenderer {
    @Override
    protected void appendSalesItemLabel(SalesItem item, StringBuilder SB) {
        super.appendSalesItemLabel(item, SB);
        SB.append(" ");
        SB.append(getPriceForItem(item).toString());
    }

    /**
     * Discounts and other adjustment types are skipped, so a price of 10.00 with one qualifying
     * surcharge usage of 1.50 shows 11.50.
     */
    private Price getPriceForItem(SalesItem item) {
        Price toShow = item.getPrice();
        for(SalesComponent comp : item.getComponentList()) {
            for(SalesPriceAdjustmentUsage usage : comp.getPriceAdjustmentUsages()) {
                SalesPriceAdjustment adj = usage.getSalesPriceAdjustment();

                if (PriceAdjustmentDirection.SURCHARGE.equals(adj.getDirection())) {
                    // The cast to FinalSalesPriceAdjustment runs only after the type test passes,
                    // because && stops at the first false operand.
                    if ((PriceAdjustmentType.FINAL.equals(adj.getType()) || PriceAdjustmentType.FINAL_PAYMENT.equals(adj.getType())) &&
                            !(FinalPriceAdjustmentIdentifier.COMBO.equals(((FinalSalesPriceAdjustment) adj).getPriceAdjustmentIdentifier())))
                        toShow = toShow.add(usage.getValue());
                }
            }
        }
        return toShow;
    }
}
