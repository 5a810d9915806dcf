package zennerex.gui.displayitems.accountitems;

import ordermate.database.sales.Sellable;

/**
 * Formatter
 */
public interface SalesItemDisplayFormat {
	/**
	 * Get the text for the item.
	 * 
	 * @param theItem
	 *            the item
	 * @return text
	 */
	public String getText(Sellable theItem);
}
