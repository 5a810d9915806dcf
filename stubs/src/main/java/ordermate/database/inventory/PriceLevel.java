// Stand-in for ordermate.database.inventory.PriceLevel: a named price list (normal, happy hour, staff...), active by its trigger.
package ordermate.database.inventory;

import java.awt.Color;
import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.inventory.triggers.AbstractTrigger;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.inventory.triggers.activation.TriggerActivationHelper;
import ordermate.database.inventory.triggers.activation.Triggered;

public class PriceLevel extends PersistentObject implements Triggered {
	public static final String TABLE_NAME = "inventory_price_level";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(PriceLevel.class, "ID", Long.class, "id");
		public static final Property<String> LABEL = new Property<String>(PriceLevel.class, "label", String.class);
		public static final Property<Integer> SEQUENCE = new Property<Integer>(PriceLevel.class, "sequence", int.class);
		/** Among several active levels of a unit, the highest priority prices it. */
		public static final Property<Integer> PRIORITY = new Property<Integer>(PriceLevel.class, "priority", int.class);
		public static final Property<AbstractTrigger> TRIGGER = new Property<AbstractTrigger>(PriceLevel.class, "trigger", AbstractTrigger.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(PriceLevel.class, "systemState", String.class);
	}

	/** How the label is shown ("%s (Inactive)"), and its text colour: display state only, not stored. */
	private String labelFormat;
	private Color foregroundColor;

	public PriceLevel() {
	}

	public String getName() {
		return get(Properties.LABEL);
	}

	public String getLabel() {
		String label = get(Properties.LABEL);
		return labelFormat == null || labelFormat.length() == 0 ? label : String.format(labelFormat, label);
	}

	public void setLabelFormat(String format) {
		labelFormat = format;
	}

	public Color getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(Color color) {
		foregroundColor = color;
	}

	public int getSequence() {
		return get(Properties.SEQUENCE);
	}

	public int getPriority() {
		return get(Properties.PRIORITY);
	}

	public String getSystemState() {
		return get(Properties.SYSTEM_STATE);
	}

	/** The trigger as stored now, so that an override saved on another copy of it takes effect at once. */
	public AbstractTrigger getTrigger() {
		return PersistenceManager.getByID(getLinkID(Properties.TRIGGER), AbstractTrigger.class);
	}

	public boolean isActive(TriggerActivationContext context) {
		return "ACTIVE".equals(getSystemState()) && TriggerActivationHelper.isActive(getTrigger(), context);
	}

	public static List<PriceLevel> getAllPriceLevels() {
		return PersistenceManager.getObjectList(PriceLevel.class, Query.select(PriceLevel.class).active(PriceLevel.class)
				.orderBy(Properties.SEQUENCE).toString());
	}
}
