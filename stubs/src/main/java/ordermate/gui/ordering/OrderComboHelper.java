// Stand-in for ordermate.gui.ordering.OrderComboHelper: fills the groups of a combo being ordered (forced and default items, over-ordering) and makes or breaks combos on an account.
package ordermate.gui.ordering;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import au.com.ordermate.gui.GuiHandler;
import ordermate.database.EventContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.UnitPriceLevel;
import ordermate.database.inventory.combos.InventoryComboGroup;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import au.com.ordermate.units.SalesQuantity;
import ordermate.database.users.User;

public class OrderComboHelper {

	private final GuiHandler guiHandler;

	public OrderComboHelper(GuiHandler guiHandler) {
		this.guiHandler = guiHandler;
	}

	/** Every item chosen, group by group. */
	public List<SalesItem> getAllItemsFromMap(Map<InventoryComboGroup, List<SalesItem>> map) {
		List<SalesItem> all = new ArrayList<SalesItem>();
		for (List<SalesItem> items : map.values()) {
			all.addAll(items);
		}
		return all;
	}

	/** Puts each item not yet placed into the first group that takes it and is not full; placed items leave the given list. */
	public void addItemsToGroupMap(Map<InventoryComboGroup, List<SalesItem>> map, List<SalesItem> items) {
		for (SalesItem item : new ArrayList<SalesItem>(items)) {
			if (getAllItemsFromMap(map).contains(item)) {
				continue;
			}
			for (Map.Entry<InventoryComboGroup, List<SalesItem>> entry : map.entrySet()) {
				if (entry.getKey().matches(item) && !entry.getKey().matchesItemsAtMaxQuantity(entry.getValue())) {
					entry.getValue().add(item);
					items.remove(item);
					break;
				}
			}
		}
	}

	/** A group that must have items and offers only one fills itself with that item, at its minimum quantity. */
	public void orderDefaultItems(Map<InventoryComboGroup, List<SalesItem>> map, TriggerActivationContext context) {
		for (Map.Entry<InventoryComboGroup, List<SalesItem>> entry : map.entrySet()) {
			InventoryComboGroup group = entry.getKey();
			List<InventoryItemUnit> units = group.getItemUnits();
			if (!entry.getValue().isEmpty() || units.size() != 1 || !group.getMinQuantity().greaterThan(0)) {
				continue;
			}
			InventoryItemUnit unit = units.get(0);
			UnitPriceLevel level = unit.getActiveUnitPriceLevel(context);
			if (level == null) {
				continue;
			}
			SalesItem item = new SalesItem(context.getTerminal(), context.getUser());
			item.createComponent(unit, level);
			item.setQuantity(group.getMinQuantity(), context);
			entry.getValue().add(item);
		}
	}

	/**
	 * The user picked an item for a group that would then hold more than its maximum. With the selector adding
	 * and room left, the quantity is cut to the room left; otherwise the new choice replaces what the group
	 * held (at most the maximum). The quantity the selector is to use, or null to keep it.
	 */
	public SalesQuantity doOverOrderedComboItems(InventoryItem item, InventoryComboGroup group, SalesQuantity totalOrdered,
			List<SalesItem> groupItems, SalesQuantity selectorQuantity, boolean adding) {
		SalesQuantity room = group.getMaxQuantity().subtract(totalOrdered);
		if (adding && room.greaterThan(0)) {
			return room;
		}
		groupItems.clear();
		return selectorQuantity.greaterThan(group.getMaxQuantity()) ? group.getMaxQuantity() : null;
	}

	/**
	 * Makes a combo: the account's lines that the combo is made of are replaced by the combo. A part may be a
	 * copy of its line (as a generated auto combo's are): then one line of the same units goes for it. The units
	 * of a part that its line had sent to the kitchen are not sent again; made of sent units only, the combo is not either.
	 * The combo takes the seat and course of its first item, as an upgrade's does.
	 */
	public void replaceItems(Account account, SalesCombo combo, Terminal terminal, User user) {
		combo.setSeat(combo.getSalesItems().get(0).getSeat());
		combo.setCourse(combo.getSalesItems().get(0).getCourse());
		boolean printed = true;
		for (SalesItem part : combo.getSalesItems()) {
			for (SalesLineItem line : new ArrayList<SalesLineItem>(account.getItems())) {
				if (line == part || line.equals(part) || (line instanceof SalesItem && units(line).equals(units(part)))) {
					if (line != part) {
						// the kitchen has the units the line's sent quantity covers: only the rest are sent
						line.moveSentQuantityTo(part);
					}
					printed &= part.isPrinted();
					// a line holding more than the combo takes keeps the rest
					BigDecimal left = line.getQuantity().getValue().subtract(part.getQuantity().getValue());
					if (left.signum() > 0) {
						line.setQuantity(new SalesQuantity(left), new EventContext(terminal, user));
					} else {
						account.removeItem(line);
					}
					break;
				}
			}
		}
		if (printed) {
			combo.markPrinted();
		}
		account.addItem(combo);
	}

	private static List<InventoryItemUnit> units(SalesLineItem item) {
		List<InventoryItemUnit> units = new ArrayList<InventoryItemUnit>();
		for (Object component : ((SalesItem) item).getComponentList()) {
			units.add(((SalesComponent) component).getUnit());
		}
		return units;
	}

	/** Breaks a combo: it is replaced on the account by copies of its items, each a line of its own (sent to the kitchen as far as the item was). */
	public void replaceCombo(Account account, SalesCombo combo, Terminal terminal, User user) {
		EventContext context = new EventContext(terminal, user);
		account.removeItem(combo);
		for (SalesItem part : combo.getSalesItems()) {
			SalesItem copy = part.copy(context, true);
			part.moveSentQuantityTo(copy);
			account.addItem(copy);
		}
	}
}
