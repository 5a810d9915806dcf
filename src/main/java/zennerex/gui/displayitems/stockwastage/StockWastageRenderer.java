package zennerex.gui.displayitems.stockwastage;

import ordermate.database.stock.usage.StockWastage;

/**
 * Produces the labels shown for <code>StockWastage</code> items.
 *
 */
public interface StockWastageRenderer {
	/**
	 * Show this on the buttons.
	 * <p>
	 * You can use HTML, just make sure it is all in the same
	 * few lines.
	 * </p>
	 * @param link get a zennerex label for this <code>StockWastage</code>
	 * @return a String representation of the link, used for labelling buttons.
	 */
	String getHTMLZennerexLabel(StockWastage link);
}
