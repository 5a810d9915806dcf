// Stand-in for ordermate.database.inventory.InventoryItem: a menu item, sold in one or more units (portion and size).
package ordermate.database.inventory;

import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class InventoryItem extends PersistentObject {
	public static final String TABLE_NAME = "inventory_item";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(InventoryItem.class, "ID", Long.class, "id");
		public static final Property<String> LABEL = new Property<String>(InventoryItem.class, "label", String.class);
		public static final Property<String> SHORT_NAME = new Property<String>(InventoryItem.class, "shortName", String.class);
		/** The id of the item at head office it was downloaded from. */
		public static final Property<Long> MASTER_ID = new Property<Long>(InventoryItem.class, "masterId", Long.class);
		public static final Property<InventoryGroup> MENU_GROUP = new Property<InventoryGroup>(InventoryItem.class, "menuGroup", InventoryGroup.class);
		public static final Property<InventoryCategory> CATEGORY = new Property<InventoryCategory>(InventoryItem.class, "category", InventoryCategory.class);
		public static final Property<Integer> SEQUENCE = new Property<Integer>(InventoryItem.class, "sequence", int.class);
		public static final Property<InventoryWeightUnit> WEIGHT_UNIT = new Property<InventoryWeightUnit>(InventoryItem.class, "weightUnit", InventoryWeightUnit.class);
		/** Percent of tax included in its prices. */
		public static final Property<Double> TAX_RATE = new Property<Double>(InventoryItem.class, "taxRate", double.class);
		public static final Property<String> INGREDIENT_ICON = new Property<String>(InventoryItem.class, "ingredientIcon", String.class);
		/** Shown beside the groups on a quick-sale root screen. */
		public static final Property<Boolean> QUICK_SALE = new Property<Boolean>(InventoryItem.class, "quickSale", boolean.class);
		/** The price is entered when it is ordered. */
		public static final Property<Boolean> OPEN_PRICE = new Property<Boolean>(InventoryItem.class, "openPrice", boolean.class);
		/** Kitchen notes are asked for when it is ordered. */
		public static final Property<Boolean> ITEM_NOTE = new Property<Boolean>(InventoryItem.class, "itemNote", boolean.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(InventoryItem.class, "systemState", String.class);
	}

	private List<InventoryItemUnit> units;
	private List<InventoryRemovable> minuses;

	public InventoryItem() {
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public String getShortName() {
		String shortName = get(Properties.SHORT_NAME);
		return shortName == null ? getLabel() : shortName;
	}

	public Long getMasterId() {
		return get(Properties.MASTER_ID);
	}

	/** Links the item to the already loaded instance of its menu group. */
	void setLoadedGroup(InventoryGroup group) {
		values.put(Properties.MENU_GROUP, group);
	}

	public InventoryGroup getMenuGroup() {
		return get(Properties.MENU_GROUP);
	}

	public InventoryCategory getCategory() {
		return get(Properties.CATEGORY);
	}

	public int getSequence() {
		return get(Properties.SEQUENCE);
	}

	public InventoryWeightUnit getInventoryWeightUnit() {
		InventoryWeightUnit unit = get(Properties.WEIGHT_UNIT);
		return unit == null ? InventoryWeightUnit.NA : unit;
	}

	public double getTaxRate() {
		return get(Properties.TAX_RATE);
	}

	public String getIngredientIcon() {
		return get(Properties.INGREDIENT_ICON);
	}

	public boolean isQuickSale() {
		return get(Properties.QUICK_SALE);
	}

	public boolean isOpenPrice() {
		return get(Properties.OPEN_PRICE);
	}

	public boolean isItemNote() {
		return get(Properties.ITEM_NOTE);
	}

	/** Its unit of the size and portion, or null. */
	public InventoryItemUnit getUnit(InventoryItemSize size, InventoryItemPortion portion) {
		for (InventoryItemUnit unit : getUnits()) {
			if (size.equals(unit.getSize()) && portion.equals(unit.getPortion())) {
				return unit;
			}
		}
		return null;
	}

	public List<InventoryItemUnit> getUnits() {
		if (units == null) {
			units = PersistenceManager.getObjectList(InventoryItemUnit.class, Query.select(InventoryItemUnit.class)
					.equals(InventoryItemUnit.Properties.ITEM, this).active(InventoryItemUnit.class)
					.orderBy(InventoryItemUnit.Properties.SEQUENCE).toString());
			for (InventoryItemUnit unit : units) {
				unit.setLoadedItem(this);
			}
		}
		return units;
	}

	public InventoryItemUnit getUnitIfSingle() {
		return getUnits().size() == 1 ? getUnits().get(0) : null;
	}

	/** The sizes its units come in, each once, in unit order. */
	public List<InventoryItemSize> getSizes() {
		List<InventoryItemSize> sizes = new ArrayList<InventoryItemSize>();
		for (InventoryItemUnit unit : getUnits()) {
			if (unit.getSize() != null && !sizes.contains(unit.getSize())) {
				sizes.add(unit.getSize());
			}
		}
		return sizes;
	}

	/** The ingredients that may be left out. */
	public List<InventoryRemovable> getMinuses() {
		if (minuses == null) {
			minuses = PersistenceManager.getObjectList(InventoryRemovable.class, Query.select(InventoryRemovable.class)
					.equals(InventoryRemovable.Properties.ITEM, this).orderBy(InventoryRemovable.Properties.SEQUENCE).toString());
		}
		return minuses;
	}
}
