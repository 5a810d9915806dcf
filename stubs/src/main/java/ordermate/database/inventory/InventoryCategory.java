// Stand-in for ordermate.database.inventory.InventoryCategory: a reporting category of items (food, beverage), used to filter searches.
package ordermate.database.inventory;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class InventoryCategory extends PersistentObject {
	public static final String TABLE_NAME = "inventory_category";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(InventoryCategory.class, "ID", Long.class, "id");
		public static final Property<String> LABEL = new Property<String>(InventoryCategory.class, "label", String.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(InventoryCategory.class, "systemState", String.class);
	}

	public InventoryCategory() {
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public static List<InventoryCategory> getAllCategories() {
		return PersistenceManager.getObjectList(InventoryCategory.class, Query.select(InventoryCategory.class)
				.active(InventoryCategory.class).orderBy(Properties.LABEL).toString());
	}
}
