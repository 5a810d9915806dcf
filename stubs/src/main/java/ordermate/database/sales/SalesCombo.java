// Stand-in for ordermate.database.sales.SalesCombo: a menu combo sold as one line at the combo price; its items hang below it.
package ordermate.database.sales;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.inventory.combos.InventoryComboGroup;
import ordermate.database.users.User;

public class SalesCombo extends SalesLineItem {
	public static final String DISCRIMINATOR_VALUE = "COMBO";

	public static class Properties extends SalesLineItem.Properties {
		public static final Property<InventoryCombo> INVENTORY_COMBO = new Property<InventoryCombo>(SalesCombo.class, "inventoryCombo", InventoryCombo.class);
		public static final Property<BigDecimal> COMBO_QUANTITY = new Property<BigDecimal>(SalesCombo.class, "comboQuantity", BigDecimal.class);
		/** The price of one combo, fixed when it was made. */
		public static final Property<BigDecimal> COMBO_PRICE = new Property<BigDecimal>(SalesCombo.class, "comboPrice", BigDecimal.class);
	}

	protected SalesCombo() {
	}

	/** A combo of the items (which move below it) at the combo's price for them. */
	public SalesCombo(InventoryCombo combo, List<SalesItem> items, SalesQuantity quantity, Terminal terminal, User user) {
		super(terminal, user);
		set(Properties.INVENTORY_COMBO, combo);
		set(Properties.COMBO_QUANTITY, quantity.getValue());
		BigDecimal perCombo = BigDecimal.valueOf(combo.getPrice(items).doubleValue());
		if (quantity.getValue().signum() != 0) {
			perCombo = perCombo.divide(quantity.getValue(), 4, BigDecimal.ROUND_HALF_UP);
		}
		set(Properties.COMBO_PRICE, perCombo);
		for (SalesItem item : items) {
			item.setAccount(null);
			item.setParentCombo(this);
			getSalesItems().add(item);
		}
	}

	public InventoryCombo getInventoryCombo() {
		return get(Properties.INVENTORY_COMBO);
	}

	/** The items of the combo. */
	public List<SalesItem> getSalesItems() {
		return getChildren(SalesItem.class, SalesLineItem.Properties.PARENT_COMBO);
	}

	public String getLabel() {
		return getInventoryCombo().getLabel();
	}

	public Color getBackgroundColor() {
		return isValid() ? null : Color.ORANGE;
	}

	public SalesQuantity getQuantity() {
		BigDecimal q = get(Properties.COMBO_QUANTITY);
		return new SalesQuantity(q == null ? BigDecimal.ZERO : q);
	}

	/** Scales the combo and its items alike. */
	public void setQuantity(SalesQuantity quantity, EventContext context) {
		BigDecimal old = getQuantity().getValue();
		for (SalesItem item : getSalesItems()) {
			BigDecimal q = item.getQuantity().getValue();
			item.setQuantity(new SalesQuantity(old.signum() == 0 ? quantity.getValue() : q.multiply(quantity.getValue()).divide(old, 4,
					BigDecimal.ROUND_HALF_UP)), context);
		}
		set(Properties.COMBO_QUANTITY, quantity.getValue());
	}

	/** The items' rows, and the combo's own quantity with them. */
	void addQuantityInState(BigDecimal delta, String state, Terminal terminal, User user) {
		super.addQuantityInState(delta, state, terminal, user);
		set(Properties.COMBO_QUANTITY, getQuantity().getValue().add(delta));
	}

	public Price getBasePrice() {
		BigDecimal price = get(Properties.COMBO_PRICE);
		return price == null ? Price.ZERO_DOLLAR : new Price(price.doubleValue());
	}

	/** What the items would cost at menu prices less what the combo costs: the saving. */
	public Price getMenuPriceDiff() {
		Price menu = Price.ZERO_DOLLAR;
		for (SalesItem item : getSalesItems()) {
			menu = menu.add(item.getItemLevelPrice());
		}
		return menu.subtract(getItemLevelPrice());
	}

	/** Whether the items still fill the combo's groups. */
	public boolean isValid() {
		return getInventoryCombo().matchesItems(getSalesItems());
	}

	/** The line's course, and its items' but those of a group that gives its own course. */
	public void setCourse(int course) {
		super.setCourse(course);
		for (SalesItem item : getSalesItems()) {
			item.setCourse(course);
			for (InventoryComboGroup group : getInventoryCombo().getGroups()) {
				if (group.matches(item) && group.getItemCourse(item.getFirstInventoryItem()) != null) {
					item.setCourse(group.getItemCourse(item.getFirstInventoryItem()));
				}
			}
		}
	}

	public void setSeat(int seat) {
		super.setSeat(seat);
		for (SalesItem item : getSalesItems()) {
			item.setSeat(seat);
		}
	}

	public void setCustomer(Customer customer) {
		super.setCustomer(customer);
		for (SalesItem item : getSalesItems()) {
			item.setCustomer(customer);
		}
	}

	/** A combo's items follow its course, but those of a group with a course of its own. */
	public static void updateCourse(SalesLineItem item) {
		if (item instanceof SalesCombo) {
			item.setCourse(item.getCourse());
		}
	}

	public SalesCombo copy(EventContext context, boolean newItem) {
		List<SalesItem> items = new ArrayList<SalesItem>();
		for (SalesItem item : getSalesItems()) {
			items.add(item.copy(context, newItem));
		}
		SalesCombo copy = new SalesCombo(getInventoryCombo(), items, getQuantity(), context.getTerminal(), context.getUser());
		copy.set(Properties.COMBO_PRICE, get(Properties.COMBO_PRICE));
		copy.setSeat(getSeat());
		copy.setCourse(getCourse());
		copy.setNotes(getNotes());
		return copy;
	}

	public boolean isSplittable() {
		return false;
	}

	// ====== automatic combos ======

	/** Every active menu combo that the items (less the filtered ones) fill, one combo each. */
	public static List<SalesCombo> generateAutoSalesComboList(SalesItemList items, SalesItemList filter, Terminal terminal, User user,
			ItemGroup group) {
		List<SalesItem> available = new ArrayList<SalesItem>();
		for (SalesItem item : items) {
			// An item already in a combo is not free to make another.
			if (item.getParentCombo() == null && !filter.contains(item)) {
				available.add(item);
			}
		}
		List<SalesCombo> result = new ArrayList<SalesCombo>();
		List<InventoryCombo> combos = PersistenceManager.getObjectList(InventoryCombo.class,
				Query.select(InventoryCombo.class).active(InventoryCombo.class).toString());
		EventContext context = new EventContext(terminal, user);
		for (InventoryCombo combo : combos) {
			// each group takes what one combo needs of the items (each item once), the rest stay spare
			List<SalesItem> parts = new ArrayList<SalesItem>();
			Map<SalesItem, BigDecimal> left = new HashMap<SalesItem, BigDecimal>();
			for (InventoryComboGroup comboGroup : combo.getGroups()) {
				BigDecimal needed = comboGroup.getMinQuantity().getValue();
				for (SalesItem item : comboGroup.getMatchedItems(available)) {
					BigDecimal have = left.containsKey(item) ? left.get(item) : item.getQuantity().getValue();
					BigDecimal taken = needed.min(have);
					if (taken.signum() > 0) {
						SalesItem part = item.copy(context, false);
						part.setQuantity(new SalesQuantity(taken), context);
						parts.add(part);
						left.put(item, have.subtract(taken));
						needed = needed.subtract(taken);
					}
				}
			}
			if (!combo.getGroups().isEmpty() && combo.matchesItems(parts)) {
				result.add(new SalesCombo(combo, parts, SalesQuantity.ONE, terminal, user));
			}
		}
		return result;
	}

	public static SalesCombo generateSingleAutoCombo(SalesItemList items, SalesItemList filter, Terminal terminal, User user, ItemGroup group) {
		List<SalesCombo> combos = generateAutoSalesComboList(items, filter, terminal, user, group);
		return combos.isEmpty() ? null : combos.get(0);
	}
}
