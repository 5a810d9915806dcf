// Stand-in for ordermate.database.contest.Contest: a staff sales contest (config_contest): who sells most of an item or group between two dates.
package ordermate.database.contest;

import java.util.Date;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryItem;

public class Contest extends PersistentObject {
	public static final String TABLE_NAME = "config_contest";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(Contest.class, "name", String.class);
		public static final Property<Date> START_DATE = new Property<Date>(Contest.class, "startDate", Date.class);
		public static final Property<Date> END_DATE = new Property<Date>(Contest.class, "endDate", Date.class);
		/** The item counted, or null to count a group. */
		public static final Property<InventoryItem> INVENTORY_ITEM = new Property<InventoryItem>(Contest.class, "inventoryItem", InventoryItem.class);
		public static final Property<InventoryGroup> INVENTORY_GROUP = new Property<InventoryGroup>(Contest.class, "inventoryGroup", InventoryGroup.class);
		/** Shown on the ZenneRex user report. */
		public static final Property<Boolean> DISPLAY_ON_ZENNEREX = new Property<Boolean>(Contest.class, "displayOnZennerex", boolean.class);
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public String getLabel() {
		return getName();
	}

	public Date getStartDate() {
		return get(Properties.START_DATE);
	}

	public Date getEndDate() {
		return get(Properties.END_DATE);
	}

	public InventoryItem getInventoryItem() {
		return get(Properties.INVENTORY_ITEM);
	}

	public InventoryGroup getInventoryGroup() {
		return get(Properties.INVENTORY_GROUP);
	}
}
