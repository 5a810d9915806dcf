// Stand-in for ordermate.database.finance.priceadjustment.SalesPriceAdjustment: a discount or surcharge applied to a sale (sales_price_adjustment), spread over its items as usages.
package ordermate.database.finance.priceadjustment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.finance.priceadjustment.sales.SalesPriceAdjustmentI;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesPriceAdjustmentUsage;
import ordermate.database.users.User;

public class SalesPriceAdjustment extends PersistentObject implements SalesPriceAdjustmentI {
	public static final String TABLE_NAME = "sales_price_adjustment";
	public static final String DISCRIMINATOR_COLUMN = "spa_class";
	public static final String DISCRIMINATOR_VALUE = "SALES";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(SalesPriceAdjustment.class, "ID", Long.class, "id");
		public static final Property<InventoryPriceAdjustment> INVENTORY_PRICE_ADJUSTMENT = new Property<InventoryPriceAdjustment>(SalesPriceAdjustment.class,
				"inventoryPriceAdjustment", InventoryPriceAdjustment.class);
		public static final Property<Account> ACCOUNT = new Property<Account>(SalesPriceAdjustment.class, "account", Account.class);
		public static final Property<String> LABEL = new Property<String>(SalesPriceAdjustment.class, "label", String.class);
		public static final Property<PriceAdjustmentDirection> DIRECTION = new Property<PriceAdjustmentDirection>(SalesPriceAdjustment.class, "direction",
				PriceAdjustmentDirection.class);
		public static final Property<PriceAdjustmentUnit> UNIT = new Property<PriceAdjustmentUnit>(SalesPriceAdjustment.class, "unit", PriceAdjustmentUnit.class);
		public static final Property<PriceAdjustmentType> TYPE = new Property<PriceAdjustmentType>(SalesPriceAdjustment.class, "type", PriceAdjustmentType.class,
				"adj_type");
		public static final Property<PriceAdjustmentLevel> LEVEL = new Property<PriceAdjustmentLevel>(SalesPriceAdjustment.class, "level",
				PriceAdjustmentLevel.class, "adj_level");
		/** Dollars or a percentage, by the unit; always positive. */
		public static final Property<BigDecimal> AMOUNT = new Property<BigDecimal>(SalesPriceAdjustment.class, "amount", BigDecimal.class);
		public static final Property<String> REASON = new Property<String>(SalesPriceAdjustment.class, "reason", String.class);
		public static final Property<User> USER = new Property<User>(SalesPriceAdjustment.class, "user", User.class);
		public static final Property<Date> CREATION_TIME = new Property<Date>(SalesPriceAdjustment.class, "creationTime", Date.class);
	}

	/** The usages made or read; null until first needed. */
	private transient List<SalesPriceAdjustmentUsage> usages;

	protected SalesPriceAdjustment() {
	}

	protected SalesPriceAdjustment(String label, PriceAdjustmentDirection direction, PriceAdjustmentUnit unit, PriceAdjustmentType type,
			PriceAdjustmentLevel level, BigDecimal amount, Account account, EventContext context) {
		set(Properties.LABEL, label);
		set(Properties.DIRECTION, direction);
		set(Properties.UNIT, unit);
		set(Properties.TYPE, type);
		set(Properties.LEVEL, level);
		set(Properties.AMOUNT, amount);
		set(Properties.ACCOUNT, account);
		set(Properties.USER, context == null ? null : context.getUser());
		set(Properties.CREATION_TIME, new Date());
	}

	/** A copy of the set-up adjustment's values as they are now, for the account. */
	SalesPriceAdjustment(InventoryPriceAdjustment from, PriceAdjustmentLevel level, Account account, EventContext context) {
		this(from.getLabel(), from.getDirection(), from.getUnit(), from.getType(), level, from.getAmountValue(), account, context);
		set(Properties.INVENTORY_PRICE_ADJUSTMENT, from);
	}

	/**
	 * Spreads the adjustment over the items, a combo's items as their combo: a percentage of each one's price (which
	 * follows its price, see getValue(SalesLineItem)), or the dollar amount shared by what they cost (see shares).
	 */
	public void apply(List<SalesItem> items) {
		List<SalesLineItem> targets = new ArrayList<SalesLineItem>();
		for (SalesItem item : items) {
			SalesLineItem line = item.getParentCombo() == null ? item : item.getParentCombo();
			if (!item.getComponentList().isEmpty() && !targets.contains(line)) {
				targets.add(line);
			}
		}
		List<BigDecimal> shares = PriceAdjustmentUnit.PERCENTAGE_UNIT.equals(getUnit()) ? null : shares(targets);
		for (int i = 0; i < targets.size(); i++) {
			BigDecimal value = shares == null ? percentOf(targets.get(i)) : shares.get(i);
			Price signed = new Price(value.multiply(BigDecimal.valueOf(getDirection().getSign())), 0.01);
			getPriceAdjustmentUsagesSafe().add(new SalesPriceAdjustmentUsage(this, targets.get(i).getSalesItems().get(0).getComponentList().get(0), signed));
		}
	}

	/**
	 * A percentage adjustment's amount of the line's price now; a discount takes no more than what the line costs after the discounts
	 * made before it (see weight), so nothing of a line they took whole, as one paid with points.
	 */
	private BigDecimal percentOf(SalesLineItem line) {
		BigDecimal price = line.getItemLevelPrice().toBigDecimal();
		BigDecimal value = price.multiply(get(Properties.AMOUNT)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
		if (PriceAdjustmentDirection.DISCOUNT.equals(getDirection())) {
			BigDecimal sign = BigDecimal.valueOf(price.signum());
			value = value.multiply(sign).min(weight(line, this).multiply(sign)).max(BigDecimal.ZERO).multiply(sign);
		}
		return value;
	}

	/**
	 * The dollar amount shared over the lines by what they cost (the last line that costs anything takes what rounding leaves, so no cent is
	 * lost and a line that costs nothing, as the card payment's marker, takes no share; a discount never exceeds the lines' total).
	 */
	private List<BigDecimal> shares(List<SalesLineItem> lines) {
		List<BigDecimal> weights = new ArrayList<BigDecimal>();
		BigDecimal base = BigDecimal.ZERO;
		int last = lines.size() - 1;
		for (int i = 0; i < lines.size(); i++) {
			weights.add(weight(lines.get(i), null));
			base = base.add(weights.get(i));
			if (weights.get(i).signum() != 0) {
				last = i;
			}
		}
		BigDecimal amount = get(Properties.AMOUNT);
		if (PriceAdjustmentDirection.DISCOUNT.equals(getDirection()) && amount.compareTo(base) > 0) {
			amount = base;
		}
		List<BigDecimal> shares = new ArrayList<BigDecimal>();
		BigDecimal given = BigDecimal.ZERO;
		for (int i = 0; i < lines.size(); i++) {
			BigDecimal value = i == last ? amount.subtract(given) : base.signum() == 0 ? BigDecimal.ZERO
					: amount.multiply(weights.get(i)).divide(base, 2, RoundingMode.HALF_UP);
			shares.add(value);
			given = given.add(value);
		}
		return shares;
	}

	/**
	 * What the line costs: its price after its discounts (those made before the one given, when one is), but those of dollars on the
	 * whole account, which are shared by these weights themselves (and so take from every line alike).
	 */
	private static BigDecimal weight(SalesLineItem line, SalesPriceAdjustment before) {
		BigDecimal weight = line.getItemLevelPrice().toBigDecimal();
		for (SalesItem item : line.getSalesItems()) {
			for (SalesComponent component : item.getComponentList()) {
				for (SalesPriceAdjustmentUsage usage : component.getPriceAdjustmentUsages()) {
					SalesPriceAdjustment adjustment = usage.getSalesPriceAdjustment();
					if (adjustment.equals(before)) {
						return weight;
					}
					if (PriceAdjustmentDirection.DISCOUNT.equals(adjustment.getDirection())
							&& !(PriceAdjustmentUnit.DOLLAR_UNIT.equals(adjustment.getUnit()) && PriceAdjustmentLevel.ACCOUNT_LEVEL.equals(adjustment.getLevel()))) {
						weight = weight.add(usage.getValue().toBigDecimal());
					}
				}
			}
		}
		return weight;
	}

	/**
	 * Its value on the line (an item or combo) now, negative for a discount: a percentage of the line's price; dollars
	 * on the whole account shared over the account's lines that carry it, so the amount stays whole while they change
	 * (none on a line taken off the account); null for dollars on chosen items, which keep what they were given.
	 */
	public Price getValue(SalesLineItem line) {
		BigDecimal value;
		if (PriceAdjustmentUnit.PERCENTAGE_UNIT.equals(getUnit())) {
			value = percentOf(line);
		} else if (!PriceAdjustmentLevel.ACCOUNT_LEVEL.equals(getLevel())) {
			return null;
		} else {
			List<SalesLineItem> lines = new ArrayList<SalesLineItem>();
			for (SalesLineItem each : line.getAccount().getItems()) {
				if (each.getPriceAdjustments().contains(this)) {
					lines.add(each);
				}
			}
			value = lines.contains(line) ? shares(lines).get(lines.indexOf(line)) : BigDecimal.ZERO;
		}
		return new Price(value.multiply(BigDecimal.valueOf(getDirection().getSign())), 0.01);
	}

	/** Takes the adjustment off every item of its account and deletes it. */
	public void remove(EventContext context) {
		if (getAccount() != null) {
			for (SalesLineItem item : getAccount().getItems()) {
				item.removePriceAdjustment(this, context);
			}
		}
		for (SalesPriceAdjustmentUsage usage : getPriceAdjustmentUsagesSafe()) {
			if (usage.isPersistent()) {
				usage.delete();
			}
		}
		if (isPersistent()) {
			delete();
		}
	}

	/** Its usages: those made here, or those saved. */
	public List<SalesPriceAdjustmentUsage> getPriceAdjustmentUsagesSafe() {
		if (usages == null) {
			usages = isPersistent() ? PersistenceManager.getObjectList(SalesPriceAdjustmentUsage.class, "SELECT * FROM "
					+ PersistenceManager.getTableName(SalesPriceAdjustmentUsage.class) + " WHERE fk_" + TABLE_NAME + " = ? ORDER BY id", getID())
					: new ArrayList<SalesPriceAdjustmentUsage>();
		}
		return usages;
	}

	/** What it changed the price by: negative for a discount. */
	public Price getValue() {
		Price value = Price.ZERO_DOLLAR;
		for (SalesPriceAdjustmentUsage usage : getPriceAdjustmentUsagesSafe()) {
			value = value.add(usage.getValue());
		}
		return value;
	}

	public InventoryPriceAdjustment getInventoryPriceAdjustment() {
		return get(Properties.INVENTORY_PRICE_ADJUSTMENT);
	}

	public Account getAccount() {
		return get(Properties.ACCOUNT);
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

	public String getReason() {
		return get(Properties.REASON);
	}

	public void setReason(String reason, EventContext context) {
		set(Properties.REASON, reason);
		set(Properties.USER, context.getUser());
	}
}
