// Stand-in for ordermate.database.inventory.UnitPriceLevel: the price (tax included) of one item unit at one price level.
package ordermate.database.inventory;

import java.math.BigDecimal;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;

public class UnitPriceLevel extends PersistentObject {
	public static final String TABLE_NAME = "inventory_unit_price_level";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(UnitPriceLevel.class, "ID", Long.class, "id");
		public static final Property<InventoryItemUnit> UNIT = new Property<InventoryItemUnit>(UnitPriceLevel.class, "unit", InventoryItemUnit.class);
		public static final Property<PriceLevel> PRICE_LEVEL = new Property<PriceLevel>(UnitPriceLevel.class, "priceLevel", PriceLevel.class);
		public static final Property<BigDecimal> PRICE = new Property<BigDecimal>(UnitPriceLevel.class, "price", BigDecimal.class);
	}

	public UnitPriceLevel() {
	}

	/** Links the price to the already loaded instance of its unit. */
	void setLoadedUnit(InventoryItemUnit unit) {
		values.put(Properties.UNIT, unit);
	}

	public InventoryItemUnit getUnit() {
		return get(Properties.UNIT);
	}

	public PriceLevel getPriceLevel() {
		return get(Properties.PRICE_LEVEL);
	}

	public Price getPrice() {
		BigDecimal price = get(Properties.PRICE);
		return new Price(price == null ? 0.0 : price.doubleValue());
	}

	public void setPrice(Price price) {
		set(Properties.PRICE, BigDecimal.valueOf(price.doubleValue()));
	}

	public boolean isActive(TriggerActivationContext context) {
		return getPriceLevel().isActive(context);
	}

	private double getTaxFactor() {
		return 1.0 + getUnit().getItem().getTaxRate() / 100.0;
	}

	/** The tax-included price for a price given without tax, at the item's tax rate. */
	public Price getPriceIncTaxFor(Price priceExTax) {
		return new Price(priceExTax.doubleValue() * getTaxFactor());
	}

	private double getPriceExTax() {
		return getPrice().doubleValue() / getTaxFactor();
	}

	/** Price without tax less the ingredients' cost. */
	public Price getGrossProfitItemValue() {
		return new Price(getPriceExTax() - getUnit().getIngredientCostExTax().doubleValue());
	}

	/** Gross profit as a share of the price without tax (0.25 for 25%). */
	public double getGrossProfitItemMargin() {
		double exTax = getPriceExTax();
		return exTax == 0.0 ? 0.0 : getGrossProfitItemValue().doubleValue() / exTax;
	}

	public String getLabel() {
		return getPriceLevel().getLabel() + " " + getPrice();
	}
}
