// Stand-in for ordermate.database.sales.SalesOption: an option chosen for a sold component (sales_option).
package ordermate.database.sales;

import java.math.BigDecimal;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.inventory.InventoryOption;

public class SalesOption extends PersistentObject {
	public static final String TABLE_NAME = "sales_option";

	public static class Properties {
		public static final Property<SalesComponent> COMPONENT = new Property<SalesComponent>(SalesOption.class, "component", SalesComponent.class);
		public static final Property<InventoryOption> OPTION = new Property<InventoryOption>(SalesOption.class, "option", InventoryOption.class);
		public static final Property<BigDecimal> PRICE = new Property<BigDecimal>(SalesOption.class, "price", BigDecimal.class);
	}

	protected SalesOption() {
	}

	SalesOption(SalesComponent component, InventoryOption option, Price price) {
		set(Properties.COMPONENT, component);
		set(Properties.OPTION, option);
		set(Properties.PRICE, price == null ? BigDecimal.ZERO : BigDecimal.valueOf(price.doubleValue()));
	}

	public InventoryOption getOption() {
		return get(Properties.OPTION);
	}

	public Price getPrice() {
		BigDecimal price = get(Properties.PRICE);
		return price == null ? Price.ZERO_DOLLAR : new Price(price.doubleValue());
	}

	/** A default option goes on the docket only when it is not the default. */
	public boolean isPrintable() {
		return !getOption().isDefault();
	}

	public String getLabel() {
		return getOption().getLabel();
	}

	public String toString() {
		return getLabel();
	}
}
