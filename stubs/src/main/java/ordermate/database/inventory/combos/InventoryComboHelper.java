// Stand-in for a framework helper: builds the sales combo for a combo from the items chosen for each of its groups.
package ordermate.database.inventory.combos;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import au.com.ordermate.units.SalesQuantity;
import ordermate.database.EventContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesItem;
import ordermate.database.users.User;
import ordermate.gui.ordering.OrderComboHelper;

public class InventoryComboHelper {
	private final InventoryCombo combo;

	InventoryComboHelper(InventoryCombo combo) {
		this.combo = combo;
	}

	/**
	 * The sales combo of the items chosen for one combo, times the quantity (the items' quantities
	 * are multiplied by it); refused (IllegalStateException) when a group is not filled.
	 */
	public SalesCombo makeSalesCombo(OrderComboHelper helper, Map<InventoryComboGroup, List<SalesItem>> itemsByGroup,
			SalesQuantity quantity, Terminal terminal, User user) {
		List<SalesItem> items = new ArrayList<SalesItem>();
		for (InventoryComboGroup group : combo.getGroups()) {
			List<SalesItem> chosen = itemsByGroup.get(group);
			if (chosen == null) {
				chosen = new ArrayList<SalesItem>();
			}
			if (!group.matchesItems(chosen)) {
				throw new IllegalStateException("The items chosen do not fill " + group.getLabel() + " of " + combo.getLabel());
			}
			items.addAll(chosen);
		}
		if (quantity.compareTo(SalesQuantity.ONE) != 0) {
			EventContext context = new EventContext(terminal, user);
			for (SalesItem item : items) {
				item.setQuantity(new SalesQuantity(item.getQuantity().getValue().multiply(quantity.getValue())), context);
			}
		}
		return new SalesCombo(combo, items, quantity, terminal, user);
	}
}
