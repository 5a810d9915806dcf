/*
 * Four HTML text views of one Sellable line: a title, a middle detail line, a bottom line and a
 * combined full text.
 */
package zennerex.gui.displayitems.accountitems.saleslineitemrenderer;

import ordermate.database.sales.Sellable;

public interface SalesLineItemRenderer {

    public String getHTMLZennerexTitle(Sellable item);
    public String getHTMLMiddleText(Sellable item);
    public String getHTMLBottomText(Sellable item);
    public String getHTMLZennerexFullText(Sellable item);
}
