// Stand-in for ordermate.database.inventory.combos.InventoryCombo: a meal deal, a price for one choice from each of its groups.
package ordermate.database.inventory.combos;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.triggers.AbstractTrigger;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.inventory.triggers.activation.TriggerActivationHelper;
import ordermate.database.inventory.triggers.activation.Triggered;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;

public class InventoryCombo extends PersistentObject implements Triggered {
	public static final String TABLE_NAME = "inventory_combo";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(InventoryCombo.class, "ID", Long.class, "id");
		public static final Property<String> LABEL = new Property<String>(InventoryCombo.class, "label", String.class);
		public static final Property<InventoryGroup> MENU_GROUP = new Property<InventoryGroup>(InventoryCombo.class, "menuGroup", InventoryGroup.class);
		public static final Property<Integer> SEQUENCE = new Property<Integer>(InventoryCombo.class, "sequence", int.class);
		/** The combo's price before the chosen units' price adds. */
		public static final Property<BigDecimal> PRICE = new Property<BigDecimal>(InventoryCombo.class, "price", BigDecimal.class);
		public static final Property<AbstractTrigger> TRIGGER = new Property<AbstractTrigger>(InventoryCombo.class, "trigger", AbstractTrigger.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(InventoryCombo.class, "systemState", String.class);
	}

	private List<InventoryComboGroup> groups;

	public InventoryCombo() {
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public InventoryGroup getMenuGroup() {
		return get(Properties.MENU_GROUP);
	}

	public AbstractTrigger getTrigger() {
		return get(Properties.TRIGGER);
	}

	public boolean isActive(TriggerActivationContext context) {
		return TriggerActivationHelper.isActive(getTrigger(), context);
	}

	public Price getPrice() {
		BigDecimal price = get(Properties.PRICE);
		return new Price(price == null ? 0.0 : price.doubleValue());
	}

	public List<InventoryComboGroup> getGroups() {
		if (groups == null) {
			groups = PersistenceManager.getObjectList(InventoryComboGroup.class, Query.select(InventoryComboGroup.class)
					.equals(InventoryComboGroup.Properties.COMBO, this).orderBy(InventoryComboGroup.Properties.SEQUENCE).toString());
			for (InventoryComboGroup group : groups) {
				group.setLoadedCombo(this);
			}
		}
		return groups;
	}

	/** Whether more than one group is a single item that still has choices (so none is picked for the user). */
	public boolean hasOnlyOneSingleItemGroupWithOption(TriggerActivationContext context) {
		int count = 0;
		for (InventoryComboGroup group : getGroups()) {
			if (group.hasSingleItemWithChoices(context)) {
				count++;
			}
		}
		return count > 1;
	}

	/**
	 * Whether the items fill every group between its minimum and maximum, for as many combos as
	 * they make (the items of a combo of quantity 2 hold twice the quantities of one).
	 */
	public boolean matchesItems(List<SalesItem> items) {
		double count = Math.max(1, Math.round(getComboCount(items)));
		for (InventoryComboGroup group : getGroups()) {
			double total = group.getMatchItemsTotalQuantity(items).getValue().doubleValue();
			if (total < group.getMinQuantity().getValue().doubleValue() * count
					|| total > group.getMaxQuantity().getValue().doubleValue() * count) {
				return false;
			}
		}
		return true;
	}

	/** How many combos the items make: the quantity in the first group that needs any, over what it needs. */
	public double getComboCount(List<SalesItem> items) {
		for (InventoryComboGroup group : getGroups()) {
			double min = group.getMinQuantity().getValue().doubleValue();
			if (min > 0.0) {
				return group.getMatchItemsTotalQuantity(items).getValue().doubleValue() / min;
			}
		}
		return 1.0;
	}

	/** The price of the items as combos: the combo price for each combo they make, plus each item's unit price add in its group and its priced options and extras. */
	public Price getPrice(List<SalesItem> items) {
		double price = getPrice().doubleValue() * getComboCount(items);
		for (InventoryComboGroup group : getGroups()) {
			for (SalesItem item : group.getMatchedItems(new ArrayList<SalesItem>(items))) {
				for (Object next : item.getComponentList()) {
					SalesComponent component = (SalesComponent) next;
					price += group.getPriceAdd(component.getUnit()).doubleValue()
							* component.getUnit().getPortion().getSize() * item.getQuantity().getValue().doubleValue();
				}
			}
		}
		for (SalesItem item : items) {
			for (Object next : item.getComponentList()) {
				SalesComponent component = (SalesComponent) next;
				price += component.getPrice(item.getQuantity()).doubleValue() - component.getBasePrice().doubleValue() * item.getQuantity().getValue().doubleValue();
			}
		}
		return new Price(price);
	}

	public InventoryComboHelper createHelper() {
		return new InventoryComboHelper(this);
	}
}
