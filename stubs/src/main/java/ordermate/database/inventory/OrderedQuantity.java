// Stand-in for ordermate.database.inventory.OrderedQuantity: how many of each menu item and combo a list of sales lines holds.
package ordermate.database.inventory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import au.com.ordermate.units.SalesQuantity;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;

public class OrderedQuantity {
	private final Map<InventoryItem, SalesQuantity> items = new HashMap<InventoryItem, SalesQuantity>();
	private final Map<InventoryCombo, SalesQuantity> combos = new HashMap<InventoryCombo, SalesQuantity>();
	private boolean unsavedOnly;

	/** Nothing ordered. */
	public OrderedQuantity() {
	}

	/**
	 * @param lines the lines (null for none)
	 * @param includeComboItems whether the items inside a combo count towards their menu items too
	 */
	public OrderedQuantity(List<? extends SalesLineItem> lines, boolean includeComboItems) {
		this(lines, includeComboItems, false);
	}

	/**
	 * @param unsavedOnly whether a line counts only its units not yet saved (what Save takes off the stock
	 *            count-down, which already has the saved ones off): a saved line lowered counts below zero
	 */
	public OrderedQuantity(List<? extends SalesLineItem> lines, boolean includeComboItems, boolean unsavedOnly) {
		this.unsavedOnly = unsavedOnly;
		if (lines == null) {
			return;
		}
		for (SalesLineItem line : lines) {
			if (line instanceof SalesCombo) {
				SalesCombo combo = (SalesCombo) line;
				if (combo.getInventoryCombo() != null) {
					add(combos, combo.getInventoryCombo(), quantity(combo));
				}
				if (includeComboItems) {
					for (SalesItem item : combo.getSalesItems()) {
						addItem(item);
					}
				}
			} else if (line instanceof SalesItem) {
				addItem((SalesItem) line);
			}
		}
	}

	/** Each menu item of the sales item counts its quantity once (both halves of a half-and-half count). */
	private void addItem(SalesItem item) {
		Set<InventoryItem> counted = new HashSet<InventoryItem>();
		for (Object next : item.getComponentList()) {
			SalesComponent component = (SalesComponent) next;
			InventoryItem invItem = component.getUnit().getItem();
			if (counted.add(invItem)) {
				add(items, invItem, quantity(item));
			}
		}
	}

	private SalesQuantity quantity(SalesLineItem line) {
		return unsavedOnly ? line.getQuantity().subtract(line.getSavedQuantity(true)) : line.getQuantity();
	}

	private static <K> void add(Map<K, SalesQuantity> map, K key, SalesQuantity quantity) {
		SalesQuantity old = map.get(key);
		map.put(key, old == null ? quantity : old.add(quantity));
	}

	public SalesQuantity getQuantity(InventoryItem item) {
		SalesQuantity qty = items.get(item);
		return qty == null ? SalesQuantity.ZERO : qty;
	}

	public SalesQuantity getQuantity(InventoryCombo combo) {
		SalesQuantity qty = combos.get(combo);
		return qty == null ? SalesQuantity.ZERO : qty;
	}
}
