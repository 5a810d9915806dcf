// Stand-in for ordermate.database.sales.SalesPriceAdjustmentUsage: the share of a price adjustment applied to one sold component.
package ordermate.database.sales;

import java.math.BigDecimal;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.sales.loyalty.RedeemingLoyaltyPointTransaction;

public class SalesPriceAdjustmentUsage extends PersistentObject {
	public static final String TABLE_NAME = "sales_price_adjustment_usage";

	public static class Properties {
		public static final Property<SalesComponent> COMPONENT = new Property<SalesComponent>(SalesPriceAdjustmentUsage.class, "component", SalesComponent.class);
		public static final Property<SalesPriceAdjustment> SALES_PRICE_ADJUSTMENT = new Property<SalesPriceAdjustment>(SalesPriceAdjustmentUsage.class, "salesPriceAdjustment", SalesPriceAdjustment.class);
		/** Signed: a discount is negative, a surcharge positive. */
		public static final Property<BigDecimal> VALUE = new Property<BigDecimal>(SalesPriceAdjustmentUsage.class, "value", BigDecimal.class);
		public static final Property<RedeemingLoyaltyPointTransaction> LOYALTY_TRANSACTION = new Property<RedeemingLoyaltyPointTransaction>(
				SalesPriceAdjustmentUsage.class, "activeLoyaltyTransaction", RedeemingLoyaltyPointTransaction.class);
	}

	protected SalesPriceAdjustmentUsage() {
	}

	/** Applies the adjustment's value to the component (added to the component's usages). */
	public SalesPriceAdjustmentUsage(SalesPriceAdjustment adjustment, SalesComponent component, Price value) {
		set(Properties.SALES_PRICE_ADJUSTMENT, adjustment);
		set(Properties.COMPONENT, component);
		set(Properties.VALUE, BigDecimal.valueOf(value.doubleValue()));
		component.getPriceAdjustmentUsages().add(this);
	}

	public SalesPriceAdjustment getSalesPriceAdjustment() {
		return get(Properties.SALES_PRICE_ADJUSTMENT);
	}

	public SalesComponent getComponent() {
		return get(Properties.COMPONENT);
	}

	/** The value for the whole quantity of the item; a percentage's follows the price of the item (or its combo) it is on, whole-account dollars the account's lines. */
	public Price getValue() {
		SalesPriceAdjustment adjustment = getSalesPriceAdjustment();
		if (adjustment != null) {
			SalesItem item = getComponent().getSalesItem();
			Price now = adjustment.getValue(item.getParentCombo() == null ? item : item.getParentCombo());
			if (now != null && (get(Properties.VALUE) == null || now.toBigDecimal().compareTo(get(Properties.VALUE)) != 0)) {
				set(Properties.VALUE, now.toBigDecimal());
			}
		}
		BigDecimal value = get(Properties.VALUE);
		return value == null ? Price.ZERO_DOLLAR : new Price(value.doubleValue());
	}

	public Price getSavedTotalValue() {
		return ((SalesPriceAdjustmentUsage) getLastSavedSnapshot()).getValue();
	}

	public RedeemingLoyaltyPointTransaction getActiveLoyaltyTransaction() {
		return get(Properties.LOYALTY_TRANSACTION);
	}

	public void setActiveLoyaltyTransaction(RedeemingLoyaltyPointTransaction txn) {
		set(Properties.LOYALTY_TRANSACTION, txn);
	}
}
