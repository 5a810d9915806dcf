// Stand-in for ordermate.database.finance.priceadjustment.TriggeredPriceAdjustment: a set-up adjustment offered for choosing (or applied by itself when automatic) while its triggers hold.
package ordermate.database.finance.priceadjustment;

import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.inventory.triggers.AbstractTrigger;
import ordermate.database.inventory.triggers.activation.Triggered;

public class TriggeredPriceAdjustment extends InventoryPriceAdjustment implements Triggered {
	public static final String DISCRIMINATOR_VALUE = "TRIGGERED";

	public static class Properties extends InventoryPriceAdjustment.Properties {
		/** Applied without being chosen. */
		public static final Property<Boolean> AUTOMATIC = new Property<Boolean>(TriggeredPriceAdjustment.class, "automatic", boolean.class);
		/** When it is offered; null: always. */
		public static final Property<AbstractTrigger> TRIGGER = new Property<AbstractTrigger>(TriggeredPriceAdjustment.class, "trigger", AbstractTrigger.class);
	}

	TriggeredPriceAdjustment() {
	}

	public TriggeredPriceAdjustment(PriceAdjustmentDirection direction, double amount, PriceAdjustmentUnit unit, PriceAdjustmentType type,
			PriceAdjustmentLevel level, String label) {
		super(direction, amount, unit, type, level, label);
	}

	public boolean isAutomatic() {
		return get(Properties.AUTOMATIC);
	}

	public void setAutomatic(boolean automatic) {
		set(Properties.AUTOMATIC, automatic);
	}

	public AbstractTrigger getTrigger() {
		return get(Properties.TRIGGER);
	}
}
