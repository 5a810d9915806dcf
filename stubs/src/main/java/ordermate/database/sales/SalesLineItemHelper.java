// Stand-in for ordermate.database.sales.SalesLineItemHelper: comparisons and look-ups over sales lines.
package ordermate.database.sales;

import java.util.ArrayList;
import java.util.List;

public class SalesLineItemHelper {
	/** Whether every item of the second list has its own equivalent in the first. */
	public static boolean containsAllIsEquivalentTo(List<SalesItem> items, List wanted) {
		List<SalesItem> left = new ArrayList<SalesItem>(items);
		for (Object next : wanted) {
			SalesItem item = (SalesItem) next;
			SalesItem found = null;
			for (SalesItem candidate : left) {
				if (candidate.isEquivalentTo(item, false, false)) {
					found = candidate;
					break;
				}
			}
			if (found == null) {
				return false;
			}
			left.remove(found);
		}
		return true;
	}

	/** The latest quantity row of the line's items. */
	public static SalesItemQuantity getLastSalesItemQuantity(SalesLineItem line) {
		SalesItemQuantity last = null;
		for (SalesItemQuantity q : line.getSalesItemQuantities()) {
			if (last == null || (q.getCreationTime() != null && last.getCreationTime() != null && !q.getCreationTime().before(last.getCreationTime()))) {
				last = q;
			}
		}
		return last;
	}
}
