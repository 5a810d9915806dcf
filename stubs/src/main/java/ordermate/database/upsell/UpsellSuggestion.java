// Stand-in for ordermate.database.upsell.UpsellSuggestion: a suggestion offered while ordering (config_upsell_suggestion): an item, a menu group or an upgrade, when its trigger holds.
package ordermate.database.upsell;

import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.dbconstants.SystemState;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.triggers.AbstractTrigger;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.inventory.triggers.activation.TriggerActivationHelper;
import ordermate.database.misc.resource.ConfigResourceSet;

public class UpsellSuggestion extends PersistentObject {
	public static final String TABLE_NAME = "config_upsell_suggestion";

	public static class Properties {
		public static final Property<String> DESCRIPTION = new Property<String>(UpsellSuggestion.class, "description", String.class);
		public static final Property<Integer> SEQUENCE = new Property<Integer>(UpsellSuggestion.class, "sequence", int.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(UpsellSuggestion.class, "systemState", String.class);
		/** When the suggestion applies; null for always. */
		public static final Property<AbstractTrigger> TRIGGER = new Property<AbstractTrigger>(UpsellSuggestion.class, "trigger", AbstractTrigger.class);
		/** Ids of the menu items whose ordering brings it up, comma separated; empty for any order. */
		public static final Property<String> INVENTORY_ITEM_IDS = new Property<String>(UpsellSuggestion.class, "inventoryItemIds", String.class);
		public static final Property<InventoryItem> SUGGESTED_ITEM = new Property<InventoryItem>(UpsellSuggestion.class, "suggestedItem", InventoryItem.class,
				"fk_suggested_item");
		public static final Property<InventoryGroup> SUGGESTED_GROUP = new Property<InventoryGroup>(UpsellSuggestion.class, "suggestedGroup", InventoryGroup.class,
				"fk_suggested_group");
		/** Offers a bigger size of the ordered item instead. */
		public static final Property<Boolean> UPGRADE = new Property<Boolean>(UpsellSuggestion.class, "upgrade", boolean.class);
		/** May be suggested again on the same account. */
		public static final Property<Boolean> REPEATED = new Property<Boolean>(UpsellSuggestion.class, "repeated", boolean.class);
		/** The pictures shown with it. */
		public static final Property<ConfigResourceSet> RESOURCE_SET = new Property<ConfigResourceSet>(UpsellSuggestion.class, "resourceSet",
				ConfigResourceSet.class);
	}

	public String getDescription() {
		return get(Properties.DESCRIPTION);
	}

	public String getLabel() {
		return getDescription();
	}

	public int getSequence() {
		return get(Properties.SEQUENCE);
	}

	public AbstractTrigger getTrigger() {
		return get(Properties.TRIGGER);
	}

	/** Active, and its trigger (if any) holds in the context. */
	public boolean isActive(TriggerActivationContext context) {
		return SystemState.ACTIVE_STATE.equals(get(Properties.SYSTEM_STATE)) && TriggerActivationHelper.isActive(getTrigger(), context);
	}

	public List<InventoryItem> getInventoryItems() {
		List<InventoryItem> items = new ArrayList<InventoryItem>();
		String ids = get(Properties.INVENTORY_ITEM_IDS);
		if (ids != null) {
			for (String id : ids.split("\\s*,\\s*")) {
				if (id.length() > 0) {
					items.add(PersistenceManager.getByID(Long.valueOf(id), InventoryItem.class));
				}
			}
		}
		return items;
	}

	public InventoryItem getSuggestedItem() {
		return get(Properties.SUGGESTED_ITEM);
	}

	public InventoryGroup getSuggestedGroup() {
		return get(Properties.SUGGESTED_GROUP);
	}

	public boolean isUpgrade() {
		return get(Properties.UPGRADE);
	}

	public boolean isRepeated() {
		return get(Properties.REPEATED);
	}

	public ConfigResourceSet getResourceSet() {
		return get(Properties.RESOURCE_SET);
	}
}
