// Stand-in for ordermate.database.finance.priceadjustment.InventoryPriceAdjustment: a set-up discount or surcharge (inventory_price_adjustment): dollars or a percentage, at account or item level.
package ordermate.database.finance.priceadjustment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.finance.priceadjustment.inventory.InventoryPriceAdjustmentI;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesItem;

public abstract class InventoryPriceAdjustment extends PersistentObject implements InventoryPriceAdjustmentI {
	public static final String TABLE_NAME = "inventory_price_adjustment";
	public static final String DISCRIMINATOR_COLUMN = "adj_class";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(InventoryPriceAdjustment.class, "ID", Long.class, "id");
		public static final Property<String> LABEL = new Property<String>(InventoryPriceAdjustment.class, "label", String.class);
		public static final Property<PriceAdjustmentDirection> DIRECTION = new Property<PriceAdjustmentDirection>(InventoryPriceAdjustment.class, "direction",
				PriceAdjustmentDirection.class);
		public static final Property<PriceAdjustmentUnit> UNIT = new Property<PriceAdjustmentUnit>(InventoryPriceAdjustment.class, "unit",
				PriceAdjustmentUnit.class);
		public static final Property<PriceAdjustmentType> TYPE = new Property<PriceAdjustmentType>(InventoryPriceAdjustment.class, "type",
				PriceAdjustmentType.class, "adj_type");
		public static final Property<PriceAdjustmentLevel> LEVEL = new Property<PriceAdjustmentLevel>(InventoryPriceAdjustment.class, "level",
				PriceAdjustmentLevel.class, "adj_level");
		/** Dollars or a percentage (10 is 10%), by the unit. */
		public static final Property<BigDecimal> AMOUNT = new Property<BigDecimal>(InventoryPriceAdjustment.class, "amount", BigDecimal.class);
		/** The amount is keyed in when it is applied. */
		public static final Property<Boolean> OPEN_PRICE = new Property<Boolean>(InventoryPriceAdjustment.class, "openPrice", boolean.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(InventoryPriceAdjustment.class, "systemState", String.class);
	}

	protected InventoryPriceAdjustment() {
	}

	protected InventoryPriceAdjustment(PriceAdjustmentDirection direction, double amount, PriceAdjustmentUnit unit, PriceAdjustmentType type,
			PriceAdjustmentLevel level, String label) {
		set(Properties.DIRECTION, direction);
		set(Properties.AMOUNT, new BigDecimal(Double.toString(amount)));
		set(Properties.UNIT, unit);
		set(Properties.TYPE, type);
		set(Properties.LEVEL, level);
		set(Properties.LABEL, label);
		set(Properties.SYSTEM_STATE, "ACTIVE");
	}

	/** Applies it to all the account's items, as one sales adjustment. */
	public SalesPriceAdjustment createSalesPriceAdjustment(Account account, EventContext context) {
		return createSalesPriceAdjustment(account, account.getItemHelper().getSalesItems(), PriceAdjustmentLevel.ACCOUNT_LEVEL, context);
	}

	/** Applies it to the items (of one account). */
	public SalesPriceAdjustment createSalesPriceAdjustment(List<SalesItem> items, EventContext context) {
		return createSalesPriceAdjustment(items.isEmpty() ? null : items.get(0).getAccount(), items, PriceAdjustmentLevel.ITEM_LEVEL, context);
	}

	public SalesPriceAdjustment createSalesPriceAdjustment(SalesItem item, EventContext context) {
		List<SalesItem> items = new ArrayList<SalesItem>();
		items.add(item);
		return createSalesPriceAdjustment(items, context);
	}

	private SalesPriceAdjustment createSalesPriceAdjustment(Account account, List<SalesItem> items, PriceAdjustmentLevel level, EventContext context) {
		SalesPriceAdjustment adjustment = new SalesPriceAdjustment(this, level, account, context);
		adjustment.apply(items);
		return adjustment;
	}

	BigDecimal getAmountValue() {
		BigDecimal amount = get(Properties.AMOUNT);
		return amount == null ? BigDecimal.ZERO : amount;
	}

	/** The amount: a Price for dollars, a Double for a percentage. */
	public Object getAmount() {
		return PriceAdjustmentUnit.DOLLAR_UNIT.equals(getUnit()) ? (Object) getDollarAmount() : (Object) getPercentage();
	}

	public Price getDollarAmount() {
		return new Price(getAmountValue(), 0.01);
	}

	public void setDollarAmount(Price amount) {
		set(Properties.AMOUNT, amount.toBigDecimal());
	}

	public Double getPercentage() {
		return getAmountValue().doubleValue();
	}

	public void setPercentage(double percentage) {
		set(Properties.AMOUNT, new BigDecimal(Double.toString(percentage)));
	}

	/** The price an open-price adjustment sets the item to. */
	public Price getFlatPrice() {
		return getDollarAmount();
	}

	/** Whether it changes anything: an amount, or one keyed in when applied. */
	public boolean hasValue() {
		return isOpenPrice() || getAmountValue().signum() != 0;
	}

	public boolean isOpenPrice() {
		return get(Properties.OPEN_PRICE);
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public void setLabel(String label) {
		set(Properties.LABEL, label);
	}

	public PriceAdjustmentDirection getDirection() {
		return get(Properties.DIRECTION);
	}

	public PriceAdjustmentUnit getUnit() {
		return get(Properties.UNIT);
	}

	public PriceAdjustmentType getType() {
		return get(Properties.TYPE);
	}

	public PriceAdjustmentLevel getLevel() {
		return get(Properties.LEVEL);
	}

	public String getSystemState() {
		return get(Properties.SYSTEM_STATE);
	}

	/** An adjustment is marked deleted, so the accounts that carry it keep it (and the takings count it under its label). */
	public void delete() {
		set(Properties.SYSTEM_STATE, "DELETED");
		save();
	}

	public String toString() {
		return getLabel();
	}
}
