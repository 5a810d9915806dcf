/*
 * Builds the HTML strings shown for a sales line: a title, an optional middle line of details, an
 * optional seat line, and a full text that joins the title and the details. Wrapped sales line
 * items are labelled by their concrete type (combo, item or plain line item), and other sellables
 * by appendSellableLabel. Both the title and the full text then add the customer's escaped first
 * name in grey and any displayable price levels on a new line. The middle and bottom texts return
 * null when there is nothing to show.
 */
package zennerex.gui.displayitems.accountitems.saleslineitemrenderer;

import au.com.ordermate.util.HtmlUtils;

import java.util.List;

import ordermate.database.config.ExperimentalFeatureHelper;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.misc.SeatsMode;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesLineItemWrapper;
import ordermate.database.sales.SalesOption;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.TableAccount;
import ordermate.database.sales.VoucherTransactionWrapper;
import zennerex.guikit.HtmlText;

public class DefaultSalesLineItemRenderer implements SalesLineItemRenderer {

    /**
     * Largest number of combo member names listed in the middle text before it is cut short with
     * an ellipsis.
     */
    private static final int MAX_COMBO_COUNT = 3;



    @Override
    public String getHTMLZennerexTitle(Sellable item) {
        StringBuilder SB = new StringBuilder("");

        // A wrapper whose selling object is not a SalesLineItem gets no label here, only the
        // customer and price-level suffixes.
        if (item instanceof SalesLineItemWrapper) {

            if(item.getSellingObject() instanceof SalesLineItem) {
                SalesLineItem sellableItem = (SalesLineItem) item.getSellingObject();
                if (sellableItem instanceof SalesCombo)
                    appendSalesComboLabel((SalesCombo)sellableItem, SB);
                else if (sellableItem instanceof SalesItem)
                    appendSalesItemLabel((SalesItem)sellableItem, SB);
                else
                    appendSalesLineItemLabel(sellableItem, SB);
            }

        } else {
             appendSellableLabel(item,SB);
        }

        // The first name is escaped so HTML characters in it cannot break the markup; the labels
        // before it are appended as they are.
        if (item.getCustomer() != null){

            SB.append("<font color='#808080'>"+ " - " + HtmlText.escape(item.getCustomer().getFirstName())+"</font>");
        }

        if (item.hasDisplayablePriceLevels())
            SB.append("<br><font color='#595454'>").append(item.getDisplayablePriceLevels()).append("</font>");

        return HtmlUtils.html(SB.toString());
    }

    @Override
    public String getHTMLZennerexFullText(Sellable sellableItem) {

        StringBuilder SB = new StringBuilder("<html>");

        if (sellableItem instanceof SalesLineItemWrapper) {

            if(sellableItem.getSellingObject() instanceof SalesLineItem) {
                SalesLineItem item = (SalesLineItem) sellableItem.getSellingObject();
                // The middle text is computed before the label is appended but added after it, one
                // line break below, with its own html tags removed so it nests inside this
                // string's tags.
                String middleText = getHTMLMiddleText(sellableItem);
                if (item instanceof SalesCombo) {
                    appendSalesComboLabel((SalesCombo) item, SB);
                } else if (item instanceof SalesItem) {
                    appendSalesItemLabel((SalesItem) item, SB);
                } else
                    appendSalesLineItemLabel(item, SB);
                if (middleText != null)
                    SB.append(HtmlUtils.newline(1)).append(middleText.replace("<html>","").replace("</html>",""));
            }
        } else {
            appendSellableLabel(sellableItem,SB);
        }

        if (sellableItem.getCustomer() != null){

            SB.append("<font color='#808080'>"+ " - " + HtmlText.escape(sellableItem.getCustomer().getFirstName())+"</font>");
        }

        if (sellableItem.hasDisplayablePriceLevels())
            SB.append("<br><font color='#595454'>").append(sellableItem.getDisplayablePriceLevels()).append("</font>");

        SB.append("</html>");

        return SB.toString();
    }

    private void appendSalesComboLabel(SalesCombo combo, StringBuilder SB) {
        SB.append(combo.getLabel());
    }

    private void appendSalesComboExtra(SalesCombo combo, StringBuilder SB) {
        SB.append("( ");
        List<SalesItem> items = combo.getSalesItems();
        for (int i = 0; i < items.size(); i++) {
            // Past the limit an ellipsis is added and i is set to the size to end the loop, so
            // items A to E give "( A, B, C, ... )" and items A to C give "( A, B, C )".
            if (i >= MAX_COMBO_COUNT){
                SB.append("...");
                i = items.size();
            } else {
                SB.append(items.get(i).getLabel(InventoryItem.Properties.SHORT_NAME, true));
                if (i < items.size() - 1)
                    SB.append(", ");
            }
        }

        SB.append(" )");
    }

    protected void appendSalesItemLabel(SalesItem item, StringBuilder SB) {
        SB.append(item.getLabel(InventoryItem.Properties.LABEL, true));
    }

    protected void appendSalesItemExtraInfo(SalesItem item, StringBuilder SB) {
        for (SalesComponent comp : item.getComponentList()) {
            if (comp.hasOption()) {
                // openBrace marks whether this component's bracket has been opened, so a component
                // without printable options adds nothing. Printable options Large and No ice give
                // "[Large, No ice]", and several components give adjacent brackets with no
                // separator.
                boolean openBrace = false;
                for (SalesOption option : comp.getCurrentOptions())
                    if (option.isPrintable()) {

                        if (!openBrace) {
                            SB.append("[");
                            openBrace = true;
                        } else
                            SB.append(", ");
                        SB.append(option.toString());
                    }

                if (openBrace)
                    SB.append("]");
            }
        }
    }

    private void appendSalesLineItemLabel(SalesLineItem item, StringBuilder SB) {
        SB.append(item.getLabel());
    }

    @Override
    public String getHTMLMiddleText(Sellable item) {

        StringBuilder SB = new StringBuilder();

        if (item.getSellingObject() instanceof SalesCombo) {
            appendSalesComboExtra((SalesCombo)item.getSellingObject(), SB);

        } else if (item.getSellingObject() instanceof SalesItem) {
            appendSalesItemExtraInfo((SalesItem)item.getSellingObject(), SB);

            // Unless the old combo display mode is switched on, an item that belongs to a combo
            // gets "-" and the combo's label after its options.
            if (!ExperimentalFeatureHelper.isWMShowComboItemsInOldWay()) {
                SalesItem salesItem = (SalesItem) item.getSellingObject();
                if (salesItem.getParentCombo() != null) {
                    SalesCombo parentCombo = salesItem.getParentCombo();
                    SB.append("-").append(parentCombo.getLabel());
                }
            }
        }


        //if we have some text to show
        if (SB.length() > 0)
            return HtmlUtils.html(SB.toString());
        else
            return null;
    }

    private void appendSellableLabel(Sellable item, StringBuilder SB) {
        // A voucher shows its label and price, a bare SalesItem shows only its bracketed options,
        // and any other sellable gets no label.
        if (item instanceof VoucherTransactionWrapper) {
            SB.append(item.getLabel()).append(" ").append(item.getPrice());
        } else if (item instanceof SalesItem) {
            appendSalesItemExtraInfo((SalesItem) item, SB);
        }
    }


    @Override
    public String getHTMLBottomText(Sellable item) {
        // Only table accounts in fine-dining seat mode get a seat line; seat 0 stands for the
        // whole table and is shown as "All".
        if (item.getAccount() instanceof TableAccount && SeatsMode.FineDining.equals(SystemProperty.getInstance().getSeatsMode())) {
            StringBuilder SB = new StringBuilder("<html><font size=2>");
            SB.append("Seat: ");

            if (item.getSeat() == 0)
                SB.append("All");
            else
                SB.append(item.getSeat());

            SB.append("</font></html>");

            return SB.toString();

        }
        return null;
    }
}
