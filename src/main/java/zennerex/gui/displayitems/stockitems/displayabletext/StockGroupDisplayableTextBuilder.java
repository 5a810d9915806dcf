/*
 * Wraps a stock group's name in html and body tags, so a Swing label or button shows it as HTML
 * text.
 */
package zennerex.gui.displayitems.stockitems.displayabletext;

import ordermate.database.stock.StockGroup;

public class StockGroupDisplayableTextBuilder implements DisplayableTextBuilder<StockGroup>
{
	@Override
	public String buildDisplayableText(StockGroup obj)
	{
		StringBuilder SB = new StringBuilder("<html><body>");

		SB.append(obj.getName());

		SB.append("</body></html>");

		return SB.toString();
	}
}
