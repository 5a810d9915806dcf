// Stand-in for ordermate.database.finance.priceadjustment.inventory.TradingDayAdjustment: the surcharge or discount set for one trading day (a public holiday surcharge ...).
package ordermate.database.finance.priceadjustment.inventory;

import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.PriceAdjustmentLevel;
import ordermate.database.finance.priceadjustment.PriceAdjustmentUnit;
import ordermate.database.misc.TradingDay;

public class TradingDayAdjustment extends InventoryPriceAdjustment {
	public static final String DISCRIMINATOR_VALUE = "DAILY";

	public static class Properties extends InventoryPriceAdjustment.Properties {
		public static final Property<TradingDay> TRADING_DAY = new Property<TradingDay>(TradingDayAdjustment.class, "tradingDay", TradingDay.class);
	}

	TradingDayAdjustment() {
	}

	TradingDayAdjustment(PriceAdjustmentDirection direction, double amount, PriceAdjustmentUnit unit, String label) {
		super(direction, amount, unit, PriceAdjustmentType.DAILY, PriceAdjustmentLevel.ACCOUNT_LEVEL, label);
	}

	public TradingDay getTradingDay() {
		return get(Properties.TRADING_DAY);
	}

	public void setTradingDay(TradingDay day) {
		set(Properties.TRADING_DAY, day);
	}
}
