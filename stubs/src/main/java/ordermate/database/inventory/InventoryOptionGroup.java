// Stand-in for ordermate.database.inventory.InventoryOptionGroup: a set of options to choose from (sauces, cooking), active by its trigger.
package ordermate.database.inventory;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.inventory.triggers.AbstractTrigger;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.inventory.triggers.activation.TriggerActivationHelper;
import ordermate.database.inventory.triggers.activation.Triggered;

public class InventoryOptionGroup extends PersistentObject implements Triggered {
	public static final String TABLE_NAME = "inventory_option_group";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(InventoryOptionGroup.class, "ID", Long.class, "id");
		public static final Property<String> LABEL = new Property<String>(InventoryOptionGroup.class, "label", String.class);
		public static final Property<InventoryOption> DEFAULT_OPTION = new Property<InventoryOption>(InventoryOptionGroup.class, "defaultOption", InventoryOption.class, "fk_default_option");
		public static final Property<AbstractTrigger> TRIGGER = new Property<AbstractTrigger>(InventoryOptionGroup.class, "trigger", AbstractTrigger.class);
	}

	private List<InventoryOption> options;

	public InventoryOptionGroup() {
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public InventoryOption getDefaultOption() {
		return get(Properties.DEFAULT_OPTION);
	}

	public AbstractTrigger getTrigger() {
		return get(Properties.TRIGGER);
	}

	public boolean isActive(TriggerActivationContext context) {
		return TriggerActivationHelper.isActive(getTrigger(), context);
	}

	public List<InventoryOption> getOptions() {
		if (options == null) {
			options = PersistenceManager.getObjectList(InventoryOption.class, Query.select(InventoryOption.class)
					.equals(InventoryOption.Properties.OPTION_GROUP, this).active(InventoryOption.class)
					.orderBy(InventoryOption.Properties.SEQUENCE).toString());
		}
		return options;
	}
}
