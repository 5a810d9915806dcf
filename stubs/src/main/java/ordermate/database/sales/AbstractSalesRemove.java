// Stand-in for ordermate.database.sales.AbstractSalesRemove: an ingredient taken off (minus) a sold component (sales_remove).
package ordermate.database.sales;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.inventory.InventoryRemovable;
import ordermate.database.inventory.Modification;
import ordermate.database.inventory.ModificationSize;

public class AbstractSalesRemove extends PersistentObject implements Modification {
	public static final String TABLE_NAME = "sales_remove";

	public static class Properties {
		public static final Property<SalesComponent> COMPONENT = new Property<SalesComponent>(AbstractSalesRemove.class, "component", SalesComponent.class);
		public static final Property<InventoryRemovable> REMOVABLE = new Property<InventoryRemovable>(AbstractSalesRemove.class, "removable", InventoryRemovable.class);
		public static final Property<ModificationSize> SIZE = new Property<ModificationSize>(AbstractSalesRemove.class, "modificationSize", ModificationSize.class);
	}

	protected AbstractSalesRemove() {
	}

	/** A minus of the removable for the component, not yet added to it. */
	public static AbstractSalesRemove create(SalesComponent component, InventoryRemovable removable) {
		AbstractSalesRemove remove = new AbstractSalesRemove();
		remove.set(Properties.COMPONENT, component);
		remove.set(Properties.REMOVABLE, removable);
		remove.set(Properties.SIZE, ModificationSize.NORMAL);
		return remove;
	}

	AbstractSalesRemove copy() {
		AbstractSalesRemove copy = create(null, getRemovable());
		copy.set(Properties.SIZE, getModificationSize());
		return copy;
	}

	public SalesComponent getComponent() {
		return get(Properties.COMPONENT);
	}

	void setComponent(SalesComponent component) {
		set(Properties.COMPONENT, component);
	}

	public InventoryRemovable getRemovable() {
		return get(Properties.REMOVABLE);
	}

	public boolean matches(InventoryRemovable removable) {
		return removable != null && removable.equals(getRemovable());
	}

	public ModificationSize getModificationSize() {
		return get(Properties.SIZE);
	}

	public void setModificationSize(ModificationSize size) {
		set(Properties.SIZE, size);
	}

	/** What sets this minus apart besides its label and component: its size. */
	public String getProperties() {
		return String.valueOf(getModificationSize());
	}

	/** Taking an ingredient off costs nothing. */
	public Price getModificationPrice() {
		return Price.ZERO_DOLLAR;
	}

	public String getLabel() {
		ModificationSize size = getModificationSize();
		return (size == ModificationSize.LIGHT ? "Light " : "No ") + getRemovable().getLabel();
	}
}
