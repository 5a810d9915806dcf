// Stand-in for ordermate.database.docket.DocketTemplate: a layout for a kind of docket (config_docket_template); the active one of highest priority is used.
package ordermate.database.docket;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.inventory.triggers.AbstractTrigger;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.inventory.triggers.activation.TriggerActivationHelper;

public class DocketTemplate extends PersistentObject {
	public static final String TABLE_NAME = "config_docket_template";

	public enum DocketType {
		RECEIPT, PREP, TAKINGS, SALES
	}

	public static class Properties {
		public static final Property<DocketType> DOCKET_TYPE = new Property<DocketType>(DocketTemplate.class, "docketType", DocketType.class);
		public static final Property<Integer> PRIORITY = new Property<Integer>(DocketTemplate.class, "priority", int.class);
		/** When it applies; null for always. */
		public static final Property<AbstractTrigger> TRIGGER = new Property<AbstractTrigger>(DocketTemplate.class, "trigger", AbstractTrigger.class);
		/** The layout text. */
		public static final Property<String> TEMPLATE = new Property<String>(DocketTemplate.class, "template", String.class);
	}

	/** The template of the type with the highest priority whose trigger holds in the context, or null. */
	public static DocketTemplate getHighestTemplate(DocketType type, TriggerActivationContext context) {
		List<DocketTemplate> templates = PersistenceManager.getObjectList(DocketTemplate.class,
				"SELECT * FROM " + TABLE_NAME + " WHERE docket_type = ? ORDER BY priority DESC, id", type.name());
		for (DocketTemplate template : templates) {
			if (TriggerActivationHelper.isActive(template.getTrigger(), context)) {
				return template;
			}
		}
		return null;
	}

	public AbstractTrigger getTrigger() {
		return get(Properties.TRIGGER);
	}

	public String getTemplate() {
		return get(Properties.TEMPLATE);
	}
}
