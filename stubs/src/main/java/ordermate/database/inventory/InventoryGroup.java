// Stand-in for ordermate.database.inventory.InventoryGroup: a menu group (section) holding items, combos and subgroups.
package ordermate.database.inventory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.inventory.triggers.AbstractTrigger;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.inventory.triggers.activation.TriggerActivationHelper;
import ordermate.database.inventory.triggers.activation.Triggered;

public class InventoryGroup extends PersistentObject implements Triggered {
	public static final String TABLE_NAME = "inventory_group";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(InventoryGroup.class, "ID", Long.class, "id");
		public static final Property<String> LABEL = new Property<String>(InventoryGroup.class, "label", String.class);
		public static final Property<InventoryGroup> PARENT_GROUP = new Property<InventoryGroup>(InventoryGroup.class, "parentGroup", InventoryGroup.class, "fk_parent_group");
		/** The menu of a top-level group. */
		public static final Property<InventoryProfile> PROFILE = new Property<InventoryProfile>(InventoryGroup.class, "profile", InventoryProfile.class);
		public static final Property<Integer> SEQUENCE = new Property<Integer>(InventoryGroup.class, "sequence", int.class);
		/** Colours as 0xRRGGBB; null for the theme's. */
		public static final Property<Integer> BACKGROUND = new Property<Integer>(InventoryGroup.class, "background", Integer.class);
		public static final Property<Integer> FOREGROUND = new Property<Integer>(InventoryGroup.class, "foreground", Integer.class);
		public static final Property<AbstractTrigger> TRIGGER = new Property<AbstractTrigger>(InventoryGroup.class, "trigger", AbstractTrigger.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(InventoryGroup.class, "systemState", String.class);
	}

	private List<InventoryGroup> subGroups;
	private List<InventoryItem> items;
	private List<InventoryCombo> combos;

	public InventoryGroup() {
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	/** The labels from the top-level group down to this one, "Drinks > Beer". */
	public String getLabelFull() {
		return isTopLevelGroup() ? getLabel() : getParentGroup().getLabelFull() + " > " + getLabel();
	}

	public int getSequence() {
		return get(Properties.SEQUENCE);
	}

	public Color getBackgroundColor() {
		Integer rgb = get(Properties.BACKGROUND);
		return rgb == null ? null : new Color(rgb);
	}

	public Color getForegroundColor() {
		Integer rgb = get(Properties.FOREGROUND);
		return rgb == null ? null : new Color(rgb);
	}

	/** The trigger as stored now, so that an override saved on another copy of it takes effect at once. */
	public AbstractTrigger getTrigger() {
		return PersistenceManager.getByID(getLinkID(Properties.TRIGGER), AbstractTrigger.class);
	}

	public boolean isActive(TriggerActivationContext context) {
		return TriggerActivationHelper.isActive(getTrigger(), context);
	}

	public InventoryGroup getParentGroup() {
		return get(Properties.PARENT_GROUP);
	}

	public boolean isTopLevelGroup() {
		return getLinkID(Properties.PARENT_GROUP) == null;
	}

	/** This group, then its parent, up to the top-level group. */
	public List<InventoryGroup> getParentGroups() {
		List<InventoryGroup> groups = new ArrayList<InventoryGroup>();
		for (InventoryGroup g = this; g != null; g = g.getParentGroup()) {
			groups.add(g);
		}
		return groups;
	}

	public InventoryGroup getRootGroup() {
		return isTopLevelGroup() ? this : getParentGroup().getRootGroup();
	}

	public int getDepth() {
		return isTopLevelGroup() ? 0 : getParentGroup().getDepth() + 1;
	}

	/** Whether the group is this one or below it. */
	public boolean isParent(InventoryGroup group) {
		for (InventoryGroup g = group; g != null; g = g.getParentGroup()) {
			if (equals(g)) {
				return true;
			}
		}
		return false;
	}

	/** The menu this group belongs to: its top-level group's. */
	public InventoryProfile getProfile() {
		return isTopLevelGroup() ? get(Properties.PROFILE) : getRootGroup().getProfile();
	}

	public List<InventoryGroup> getSubGroups() {
		if (subGroups == null) {
			subGroups = PersistenceManager.getObjectList(InventoryGroup.class, Query.select(InventoryGroup.class)
					.equals(Properties.PARENT_GROUP, this).active(InventoryGroup.class).orderBy(Properties.SEQUENCE).toString());
			for (InventoryGroup sub : subGroups) {
				sub.values.put(Properties.PARENT_GROUP, this);
			}
		}
		return subGroups;
	}

	public List<InventoryGroup> getActiveSubgroups(TriggerActivationContext context) {
		return TriggerActivationHelper.getActive(getSubGroups(), context);
	}

	public boolean hasSubGroups() {
		return !getSubGroups().isEmpty();
	}

	public List<InventoryItem> getItems() {
		if (items == null) {
			items = PersistenceManager.getObjectList(InventoryItem.class, Query.select(InventoryItem.class)
					.equals(InventoryItem.Properties.MENU_GROUP, this).active(InventoryItem.class)
					.orderBy(InventoryItem.Properties.SEQUENCE).toString());
			for (InventoryItem item : items) {
				item.setLoadedGroup(this);
			}
		}
		return items;
	}

	/** The items of this group that have a unit of the portion and size (the other halves of a half-and-half). */
	public List<InventoryItem> getItems(InventoryItemPortion portion, InventoryItemSize size) {
		List<InventoryItem> result = new ArrayList<InventoryItem>();
		for (InventoryItem item : getItems()) {
			for (InventoryItemUnit unit : item.getUnits()) {
				if (portion.equals(unit.getPortion()) && size.equals(unit.getSize())) {
					result.add(item);
					break;
				}
			}
		}
		return result;
	}

	public List<InventoryCombo> getCombos() {
		if (combos == null) {
			combos = PersistenceManager.getObjectList(InventoryCombo.class, Query.select(InventoryCombo.class)
					.equals(InventoryCombo.Properties.MENU_GROUP, this).active(InventoryCombo.class)
					.orderBy(InventoryCombo.Properties.SEQUENCE).toString());
		}
		return combos;
	}

	public List<InventoryCombo> getActiveCombos(TriggerActivationContext context) {
		return TriggerActivationHelper.getActive(getCombos(), context);
	}

	/** Whether the group offers items or combos itself. */
	public boolean hasContent() {
		return !getItems().isEmpty() || !getCombos().isEmpty();
	}
}
