// Stand-in for ordermate.database.sales.SalesAdd: an extra (plus) put on a sold component, in a size (sales_add).
package ordermate.database.sales;

import java.math.BigDecimal;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.inventory.InventoryAdd;
import ordermate.database.inventory.Modification;
import ordermate.database.inventory.ModificationSize;

public class SalesAdd extends PersistentObject implements Modification {
	public static final String TABLE_NAME = "sales_add";

	public static class Properties {
		public static final Property<SalesComponent> COMPONENT = new Property<SalesComponent>(SalesAdd.class, "component", SalesComponent.class);
		public static final Property<InventoryAdd> INVENTORY_ADD = new Property<InventoryAdd>(SalesAdd.class, "inventoryAdd", InventoryAdd.class);
		public static final Property<ModificationSize> SIZE = new Property<ModificationSize>(SalesAdd.class, "modificationSize", ModificationSize.class);
		public static final Property<BigDecimal> PRICE = new Property<BigDecimal>(SalesAdd.class, "price", BigDecimal.class);
	}

	protected SalesAdd() {
	}

	public SalesAdd(InventoryAdd add) {
		set(Properties.INVENTORY_ADD, add);
		setModificationSize(ModificationSize.getDefaultSize());
	}

	public InventoryAdd getInventoryAdd() {
		return get(Properties.INVENTORY_ADD);
	}

	void setComponent(SalesComponent component) {
		set(Properties.COMPONENT, component);
	}

	public ModificationSize getModificationSize() {
		return get(Properties.SIZE);
	}

	/** The size sets the price: the extra's price times the size's factor. */
	public void setModificationSize(ModificationSize size) {
		set(Properties.SIZE, size);
		set(Properties.PRICE, BigDecimal.valueOf(getInventoryAdd().getModificationPrice().doubleValue() * size.getFactor()));
	}

	public Price getModificationPrice() {
		BigDecimal price = get(Properties.PRICE);
		return price == null ? Price.ZERO_DOLLAR : new Price(price.doubleValue());
	}

	public String getLabel() {
		ModificationSize size = getModificationSize();
		return (size == null || size == ModificationSize.NORMAL ? "" : size.getLabel() + " ") + getInventoryAdd().getLabel();
	}
}
