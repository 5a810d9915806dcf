// Stand-in for ordermate.database.sales.SalesItem: one sold menu item made of components (units with options), a sales_item row.
package ordermate.database.sales;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.PriceLevel;
import ordermate.database.inventory.UnitPriceLevel;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.Course;
import ordermate.database.users.User;

public class SalesItem extends SalesLineItem {
	public static final String DISCRIMINATOR_VALUE = "ITEM";

	public static class Properties extends SalesLineItem.Properties {
		public static final Property<Boolean> WEIGHT_MANUALLY_ENTERED = new Property<Boolean>(SalesItem.class, "weightManuallyEntered", boolean.class);
	}

	protected SalesItem() {
	}

	public SalesItem(Terminal terminal, User user) {
		super(terminal, user);
	}

	public List<SalesItem> getSalesItems() {
		return Collections.singletonList(this);
	}

	// ====== components ======

	public List<SalesComponent> getComponentList() {
		return getChildren(SalesComponent.class, SalesComponent.Properties.SALES_ITEM);
	}

	/** Adds a component of the unit at the price level (the unit's default level when null). */
	public SalesComponent createComponent(InventoryItemUnit unit, UnitPriceLevel level) {
		SalesComponent component = new SalesComponent(this, unit, level);
		getComponentList().add(component);
		return component;
	}

	public void removeComponent(SalesComponent component) {
		getComponentList().remove(component);
		if (component.isPersistent()) {
			component.delete();
		}
	}

	public void setComponentPriceLevel(SalesComponent component, UnitPriceLevel level) {
		component.setUnitPriceLevel(level);
	}

	boolean hasPriceLevel(PriceLevel level) {
		for (SalesComponent component : getComponentList()) {
			if (!component.getUnit().hasUnitPriceLevel(level)) {
				return false;
			}
		}
		return !getComponentList().isEmpty();
	}

	void usePriceLevel(PriceLevel level) {
		for (SalesComponent component : getComponentList()) {
			component.setUnitPriceLevel(component.getUnit().getUnitPriceLevel(level));
		}
	}

	/** Puts each component on its cheapest level active in the context; true when a price changed. */
	boolean useCheapestPriceLevel(TriggerActivationContext context) {
		boolean changed = false;
		for (SalesComponent component : getComponentList()) {
			UnitPriceLevel cheapest = null;
			for (PriceLevel level : PriceLevel.getAllPriceLevels()) {
				if (level.isActive(context) && component.getUnit().hasUnitPriceLevel(level)) {
					UnitPriceLevel candidate = component.getUnit().getUnitPriceLevel(level);
					if (cheapest == null || candidate.getPrice().lessThan(cheapest.getPrice())) {
						cheapest = candidate;
					}
				}
			}
			if (cheapest != null && cheapest != component.getUnitPriceLevel()) {
				component.setUnitPriceLevel(cheapest);
				changed = true;
			}
		}
		return changed;
	}

	/** The sum of the components' portions (1.0 when the item is whole). */
	public double getTotalPortion() {
		double total = 0;
		for (SalesComponent component : getComponentList()) {
			total += component.getPortion();
		}
		return total;
	}

	public InventoryItem getFirstInventoryItem() {
		return getComponentList().isEmpty() ? null : getComponentList().get(0).getInventoryItem();
	}

	public InventoryItem getInventoryItemIfSingle() {
		return getComponentList().size() == 1 ? getFirstInventoryItem() : null;
	}

	/**
	 * The line's price (its adjustments in) shared over the tax rates of its items' components by their prices (alike when
	 * none has one): a combo's or a half-and-half's share under each rate. A line of no components is free of tax.
	 */
	public static Map<Double, Price> getPriceByTaxRate(SalesLineItem line) {
		Map<Double, Double> weights = new LinkedHashMap<Double, Double>();
		for (SalesItem item : line.getSalesItems()) {
			for (SalesComponent component : item.getComponentList()) {
				double rate = component.getInventoryItem().getTaxRate();
				double weight = component.getPrice(item.getQuantity()).doubleValue();
				weights.put(rate, (weights.containsKey(rate) ? weights.get(rate) : 0) + weight);
			}
		}
		Map<Double, Price> shares = share(line.getPrice(), weights);
		if (shares.isEmpty()) {
			shares.put(0.0, line.getPrice());
		}
		return shares;
	}

	/** The price shared by the weights (alike when they are none), the last key taking what is left, so that the shares add up to the price. */
	public static <K> Map<K, Price> share(Price price, Map<K, Double> weights) {
		double total = 0;
		for (double weight : weights.values()) {
			total += weight;
		}
		Map<K, Price> shares = new LinkedHashMap<K, Price>();
		Price left = price;
		int count = 0;
		for (Map.Entry<K, Double> weight : weights.entrySet()) {
			Price share = ++count == weights.size() ? left : price.multiply(total == 0 ? 1.0 / weights.size() : weight.getValue() / total);
			shares.put(weight.getKey(), share);
			left = left.subtract(share);
		}
		return shares;
	}

	/** What identifies the item's make-up: units, options and modifications. */
	String getComponentSignature() {
		StringBuilder sb = new StringBuilder();
		for (SalesComponent component : getComponentList()) {
			sb.append(component.getSignature()).append(';');
		}
		return sb.toString();
	}

	/** The components' labels; an item with none (not from the menu) is named by its notes. */
	public String getLabel() {
		if (getComponentList().isEmpty()) {
			return getNotes() == null ? "" : getNotes();
		}
		StringBuilder sb = new StringBuilder();
		for (SalesComponent component : getComponentList()) {
			sb.append(sb.length() == 0 ? "" : " / ").append(component.getLabel());
		}
		return sb.toString();
	}

	/** The label from the menu items' property (label or short name), with the size when asked. */
	public String getLabel(Property<String> itemProperty, boolean withSize) {
		if (getComponentList().isEmpty()) {
			return getLabel();
		}
		StringBuilder sb = new StringBuilder();
		for (SalesComponent component : getComponentList()) {
			Object name = component.getInventoryItem().getPropertyValue(itemProperty);
			sb.append(sb.length() == 0 ? "" : " / ").append(name == null ? component.getInventoryItem().getLabel() : name);
			if (withSize && component.getUnit().getSize() != null) {
				sb.append(' ').append(component.getUnit().getSizeLabel());
			}
		}
		return sb.toString();
	}

	public boolean isComboItem() {
		return getParentCombo() != null;
	}

	/** The item as single-quantity items: itself when one, else one copy per unit. */
	public List<SalesItem> splitItem(Terminal terminal, User user) {
		int count = getQuantity().getValue().intValue();
		List<SalesItem> result = new ArrayList<SalesItem>();
		if (count <= 1) {
			result.add(this);
			return result;
		}
		EventContext context = new EventContext(terminal, user);
		for (int i = 0; i < count; i++) {
			SalesItem one = copy(context, true);
			one.setQuantity(SalesQuantity.ONE, context);
			result.add(one);
		}
		return result;
	}

	/** The list with every item equivalent to this one merged into one line of their summed quantity. */
	public List regroupItems(List items, Terminal terminal, User user) {
		List result = new ArrayList();
		SalesItem merged = null;
		for (Object next : items) {
			if (next instanceof SalesItem && isEquivalentTo((SalesItem) next, true, true)) {
				SalesItem item = (SalesItem) next;
				if (merged == null) {
					merged = item;
					result.add(item);
				} else {
					merged.setQuantity(merged.getQuantity().add(item.getQuantity()), new EventContext(terminal, user));
				}
			} else {
				result.add(next);
			}
		}
		return result;
	}

	public void setCourse(Course course) {
		setCourse(course.getCourseIndex());
	}

	public boolean isWeightManuallyEntered() {
		return get(Properties.WEIGHT_MANUALLY_ENTERED);
	}

	public void setWeightManuallyEntered(boolean manual) {
		set(Properties.WEIGHT_MANUALLY_ENTERED, manual);
	}

	// ====== prices ======

	/** The components' prices with their options and modifications. */
	public Price getBasePrice() {
		Price price = Price.ZERO_DOLLAR;
		for (SalesComponent component : getComponentList()) {
			price = price.add(component.getTotalPrice());
		}
		return price;
	}

	public Price getBasePriceWithoutSurcharges() {
		Price price = Price.ZERO_DOLLAR;
		for (SalesComponent component : getComponentList()) {
			price = price.add(component.getBasePriceWithoutSurcharges());
		}
		return price;
	}

	// ====== quantities ======

	public List<SalesItemQuantity> getSalesItemQuantities() {
		return getChildren(SalesItemQuantity.class, SalesItemQuantity.Properties.SALES_ITEM);
	}

	/** The sum of the quantity rows. */
	public SalesQuantity getQuantity() {
		BigDecimal total = BigDecimal.ZERO;
		for (SalesItemQuantity q : getSalesItemQuantities()) {
			total = total.add(q.getQuantity().getValue());
		}
		return new SalesQuantity(total);
	}

	/** The sum of the quantity rows in that state (ACTIVE, with the units split off, or REFUNDED). */
	public SalesQuantity getQuantity(String state) {
		BigDecimal total = BigDecimal.ZERO;
		for (SalesItemQuantity q : getSalesItemQuantities()) {
			if (state.equals(q.getItemState()) || SalesItemQuantity.ACTIVE.equals(state) && SalesItemQuantity.SPLIT.equals(q.getItemState())) {
				total = total.add(q.getQuantity().getValue());
			}
		}
		return new SalesQuantity(total);
	}

	/** Sets the quantity: an unsaved row takes the change, else a new row records the difference. */
	public void setQuantity(SalesQuantity quantity, EventContext context) {
		BigDecimal delta = quantity.getValue().subtract(getQuantity().getValue());
		if (delta.signum() == 0) {
			return;
		}
		for (SalesItemQuantity q : getSalesItemQuantities()) {
			if (!q.isPersistent() && SalesItemQuantity.ACTIVE.equals(q.getItemState())) {
				q.setQuantity(new SalesQuantity(q.getQuantity().getValue().add(delta)));
				return;
			}
		}
		addQuantity(new SalesQuantity(delta), SalesItemQuantity.ACTIVE, context == null ? getTerminal() : context.getTerminal(),
				context == null ? getUser() : context.getUser());
	}

	void addQuantity(SalesQuantity quantity, String state, Terminal terminal, User user) {
		getSalesItemQuantities().add(new SalesItemQuantity(this, quantity, state, terminal, user));
	}

	/** A new item like this one: same components, options, seat, course and notes. */
	public SalesItem copy(EventContext context, boolean newItem) {
		SalesItem copy = new SalesItem(context.getTerminal(), context.getUser());
		for (SalesComponent component : getComponentList()) {
			component.copyTo(copy);
		}
		copy.setSeat(getSeat());
		copy.setCourse(getCourse());
		copy.setNotes(getNotes());
		copy.setCustomer(getCustomer());
		if (isPriceEdited()) {
			copy.setPrice(getItemLevelPricePerItem(), context);
		}
		copy.setQuantity(getQuantity(), context);
		return copy;
	}

	/** Saves the item with its components and quantities; split off a stored line and saved at once (before Save), it takes its units off that line as stored in the same step, and waits for Save when the stored line would keep no units or more sent units than units (the split holds units of an unsaved raise). */
	public void saveChild() {
		SalesItem stored = splitFrom != null && !isPersistent() ? PersistenceManager.reacquire((SalesItem) splitFrom) : null;
		if (stored != null && !((SalesItem) splitFrom).keepsStoredUnits(stored, this)) {
			splitFrom = null;
			return;
		}
		save();
		if (stored != null) {
			((SalesItem) splitFrom).storeSplit(stored, this);
		}
		splitFrom = null;
	}

	/** Whether this line, as stored, keeps units after the line taken off it, and no more of them sent than it keeps. */
	private boolean keepsStoredUnits(SalesItem stored, SalesItem taken) {
		BigDecimal left = getSavedQuantity(true).getValue().subtract(taken.getQuantity().getValue());
		BigDecimal sent = stored.hasEverPrinted() && stored.get(Properties.PRINTED_QUANTITY) != null ? stored.get(Properties.PRINTED_QUANTITY) : BigDecimal.ZERO;
		if (taken.hasEverPrinted()) {
			sent = sent.subtract(taken.get(Properties.PRINTED_QUANTITY));
		}
		return left.signum() > 0 && sent.compareTo(left) <= 0;
	}

	/** The line taken off this one stored: the stored line loses its units and the sent units it took; this line's own changes wait for Save. */
	private void storeSplit(SalesItem stored, SalesItem taken) {
		BigDecimal units = taken.getQuantity().getValue();
		stored.addQuantity(new SalesQuantity(units.negate()), SalesItemQuantity.SPLIT, taken.getTerminal(), taken.getUser());
		if (taken.hasEverPrinted()) {
			stored.set(Properties.PRINTED_QUANTITY, stored.get(Properties.PRINTED_QUANTITY).subtract(taken.get(Properties.PRINTED_QUANTITY)));
		}
		stored.save();
		readVersion(stored);
		// the split's unsaved row of this line: its units are off the stored line now
		for (SalesItemQuantity q : getSalesItemQuantities()) {
			if (!q.isPersistent() && SalesItemQuantity.SPLIT.equals(q.getItemState())) {
				q.setQuantity(new SalesQuantity(q.getQuantity().getValue().add(units)));
				if (q.getQuantity().getValue().signum() == 0) {
					getSalesItemQuantities().remove(q);
				}
				break;
			}
		}
		List<SalesItemQuantity> rows = stored.getSalesItemQuantities();
		getSalesItemQuantities().add(rows.get(rows.size() - 1));
	}

	public boolean isSplittable() {
		return getParentCombo() == null && super.isSplittable();
	}
}
