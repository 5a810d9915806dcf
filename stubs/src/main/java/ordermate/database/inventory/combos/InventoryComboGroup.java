// Stand-in for ordermate.database.inventory.combos.InventoryComboGroup: one choice of a combo (a main, a side, a drink): its units, price adds and quantity range.
package ordermate.database.inventory.combos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemPortion;
import ordermate.database.inventory.InventoryItemSize;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.Course;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;

public class InventoryComboGroup extends PersistentObject {
	public static final String TABLE_NAME = "inventory_combo_group";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(InventoryComboGroup.class, "ID", Long.class, "id");
		public static final Property<InventoryCombo> COMBO = new Property<InventoryCombo>(InventoryComboGroup.class, "combo", InventoryCombo.class);
		public static final Property<String> LABEL = new Property<String>(InventoryComboGroup.class, "label", String.class);
		public static final Property<Integer> MIN_QTY = new Property<Integer>(InventoryComboGroup.class, "minQty", int.class);
		public static final Property<Integer> MAX_QTY = new Property<Integer>(InventoryComboGroup.class, "maxQty", int.class);
		public static final Property<Integer> SEQUENCE = new Property<Integer>(InventoryComboGroup.class, "sequence", int.class);
		/** The course its items go to, over the items' own; null keeps theirs. */
		public static final Property<Course> COURSE = new Property<Course>(InventoryComboGroup.class, "course", Course.class);
	}

	private List<InventoryComboGroupItemUnitLink> links;

	public InventoryComboGroup() {
	}

	void setLoadedCombo(InventoryCombo combo) {
		values.put(Properties.COMBO, combo);
	}

	public InventoryCombo getCombo() {
		return get(Properties.COMBO);
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public SalesQuantity getMinQuantity() {
		return SalesQuantity.valueOf((int) get(Properties.MIN_QTY));
	}

	public SalesQuantity getMaxQuantity() {
		return SalesQuantity.valueOf((int) get(Properties.MAX_QTY));
	}

	public List<InventoryComboGroupItemUnitLink> getLinks() {
		if (links == null) {
			links = PersistenceManager.getObjectList(InventoryComboGroupItemUnitLink.class, Query.select(InventoryComboGroupItemUnitLink.class)
					.equals(InventoryComboGroupItemUnitLink.Properties.GROUP, this)
					.orderBy(InventoryComboGroupItemUnitLink.Properties.SEQUENCE).toString());
		}
		return links;
	}

	public List<InventoryItemUnit> getItemUnits() {
		List<InventoryItemUnit> units = new ArrayList<InventoryItemUnit>();
		for (InventoryComboGroupItemUnitLink link : getLinks()) {
			units.add(link.getItemUnit());
		}
		return units;
	}

	/** The items of its units, each once. */
	public List<InventoryItem> getItems() {
		List<InventoryItem> items = new ArrayList<InventoryItem>();
		for (InventoryItemUnit unit : getItemUnits()) {
			if (!items.contains(unit.getItem())) {
				items.add(unit.getItem());
			}
		}
		return items;
	}

	/** The items that are still on sale (not deleted). */
	public List<InventoryItem> getActiveItems() {
		List<InventoryItem> items = new ArrayList<InventoryItem>();
		for (InventoryItem item : getItems()) {
			if ("ACTIVE".equals(item.getPropertyValue(InventoryItem.Properties.SYSTEM_STATE))) {
				items.add(item);
			}
		}
		return items;
	}

	public List<InventoryComboGroupItemUnitLink> getUnitLinksForItem(InventoryItem item, boolean onlyWithPriceAdd) {
		List<InventoryComboGroupItemUnitLink> result = new ArrayList<InventoryComboGroupItemUnitLink>();
		for (InventoryComboGroupItemUnitLink link : getLinks()) {
			if (link.getItemUnit().getItem().equals(item) && (!onlyWithPriceAdd || link.getPriceAdd().doubleValue() != 0.0)) {
				result.add(link);
			}
		}
		return result;
	}

	public List<InventoryItemUnit> getAllUnitsForItem(InventoryItem item) {
		List<InventoryItemUnit> units = new ArrayList<InventoryItemUnit>();
		for (InventoryComboGroupItemUnitLink link : getUnitLinksForItem(item, false)) {
			units.add(link.getItemUnit());
		}
		return units;
	}

	/** The price add of each of the item's units in this group, by portion then size. */
	public Map<InventoryItemPortion, Map<InventoryItemSize, Price>> getUnitPriceAddPerItemSize(InventoryItem item) {
		Map<InventoryItemPortion, Map<InventoryItemSize, Price>> adds = new HashMap<InventoryItemPortion, Map<InventoryItemSize, Price>>();
		for (InventoryComboGroupItemUnitLink link : getUnitLinksForItem(item, false)) {
			InventoryItemUnit unit = link.getItemUnit();
			Map<InventoryItemSize, Price> bySize = adds.get(unit.getPortion());
			if (bySize == null) {
				bySize = new HashMap<InventoryItemSize, Price>();
				adds.put(unit.getPortion(), bySize);
			}
			bySize.put(unit.getSize(), link.getPriceAdd());
		}
		return adds;
	}

	/** What choosing the unit in this group adds to the combo price (zero when it is not in the group). */
	public Price getPriceAdd(InventoryItemUnit unit) {
		for (InventoryComboGroupItemUnitLink link : getLinks()) {
			if (link.getItemUnit().equals(unit)) {
				return link.getPriceAdd();
			}
		}
		return new Price(0.0);
	}

	public Course getItemCourse(InventoryItem item) {
		return get(Properties.COURSE);
	}

	/** Whether the sales item is made of this group's units. */
	public boolean matches(SalesLineItem line) {
		if (!(line instanceof SalesItem)) {
			return false;
		}
		List<InventoryItemUnit> units = getItemUnits();
		for (Object next : ((SalesItem) line).getComponentList()) {
			if (!units.contains(((SalesComponent) next).getUnit())) {
				return false;
			}
		}
		return true;
	}

	/** The lines that belong in this group, in order. */
	public <T extends SalesLineItem> List<T> getMatchedItems(List<T> lines) {
		List<T> matched = new ArrayList<T>();
		if (lines != null) {
			for (T line : lines) {
				if (matches(line)) {
					matched.add(line);
				}
			}
		}
		return matched;
	}

	public SalesQuantity getMatchItemsTotalQuantity(List<? extends SalesLineItem> lines) {
		SalesQuantity total = SalesQuantity.ZERO;
		for (SalesLineItem line : getMatchedItems(lines)) {
			total = total.add(line.getQuantity());
		}
		return total;
	}

	/** Whether the lines fill this group: between its minimum and maximum. */
	public boolean matchesItems(List<? extends SalesLineItem> lines) {
		SalesQuantity total = getMatchItemsTotalQuantity(lines);
		return total.compareTo(getMinQuantity()) >= 0 && total.compareTo(getMaxQuantity()) <= 0;
	}

	public boolean matchesItemsAtMaxQuantity(List<? extends SalesLineItem> lines) {
		return getMatchItemsTotalQuantity(lines).compareTo(getMaxQuantity()) == 0;
	}

	/** Whether the group can only be filled one way: one item in one unit. */
	public boolean hasSingleItemChoice() {
		return getActiveItems().size() == 1 && getAllUnitsForItem(getActiveItems().get(0)).size() == 1;
	}

	/** Whether the group has one item that still needs a choice: of its units, or of options. */
	public boolean hasSingleItemWithChoices(TriggerActivationContext context) {
		if (getActiveItems().size() != 1) {
			return false;
		}
		List<InventoryItemUnit> units = getAllUnitsForItem(getActiveItems().get(0));
		return units.size() > 1 || !units.get(0).getActiveOptionGroupLinks(context).isEmpty();
	}

	/** Whether the user has something to choose here: among items, of an item's units or options, or how many. */
	public boolean hasChoices(TriggerActivationContext context) {
		return getActiveItems().size() > 1 || hasSingleItemWithChoices(context) || getMinQuantity().lessThan(getMaxQuantity());
	}
}
