// Stand-in for ordermate.database.sales.unorderable.UnorderableSalesItemFactory: makes the marker item (not on the menu) added for a card payment.
package ordermate.database.sales.unorderable;

import au.com.ordermate.units.SalesQuantity;
import ordermate.database.EventContext;
import ordermate.database.sales.SalesItem;

public class UnorderableSalesItemFactory {
	public static final String LABEL = "Card Payment";

	/** One of the marker item: no menu components, so no price; its notes name it. */
	public static SalesItem createUnorderableSalesItem(EventContext context) {
		SalesItem item = new SalesItem(context.getTerminal(), context.getUser());
		item.setNotes(LABEL);
		item.setQuantity(SalesQuantity.ONE, context);
		item.markPrinted();
		return item;
	}
}
