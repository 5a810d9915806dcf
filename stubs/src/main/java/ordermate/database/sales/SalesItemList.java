// Stand-in for ordermate.database.sales.SalesItemList: a working list of sales items from which combos are made.
package ordermate.database.sales;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import au.com.ordermate.units.SalesQuantity;
import ordermate.database.EventContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.users.User;

public class SalesItemList extends ArrayList<SalesItem> {
	public static final SalesItemList EMPTY_LIST = new SalesItemList(Collections.<SalesItem> emptyList());

	public SalesItemList() {
	}

	/** The single items of the lines (a combo's items for a combo). */
	public SalesItemList(List<? extends SalesLineItem> lines) {
		for (SalesLineItem line : lines) {
			addAll(line.getSalesItems());
		}
	}

	/** Adds copies of the lines' items not in a combo, so the list can be used up without touching the account. */
	public void copyList(List<? extends SalesLineItem> lines, EventContext context) {
		for (SalesLineItem line : lines) {
			for (SalesItem item : line.getSalesItems()) {
				if (item.getParentCombo() == null) {
					add(item.copy(context, false));
				}
			}
		}
	}

	/** Takes the item's quantity off an equivalent item of the list; false when none has enough. */
	public boolean subtractItem(SalesItem item, Terminal terminal, User user) {
		BigDecimal wanted = item.getQuantity().getValue();
		for (SalesItem mine : this) {
			if (mine.isEquivalentTo(item, false, false) && mine.getQuantity().getValue().compareTo(wanted) >= 0) {
				BigDecimal left = mine.getQuantity().getValue().subtract(wanted);
				if (left.signum() == 0) {
					remove(mine);
				} else {
					mine.setQuantity(new SalesQuantity(left), new EventContext(terminal, user));
				}
				return true;
			}
		}
		return false;
	}
}
