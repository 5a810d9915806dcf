// Stand-in for ordermate.database.misc.TradingDay: one trading day of the site (finance_trading_day), from its opening to its close.
package ordermate.database.misc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.finance.priceadjustment.inventory.TradingDayAdjustment;
import ordermate.database.sales.RefundAccount;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.WastageAccount;

public class TradingDay extends PersistentObject {
	public static final String TABLE_NAME = "finance_trading_day";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(TradingDay.class, "ID", Long.class, "id");
		/** The calendar day (midnight) the trading day belongs to. */
		public static final Property<Date> DATE = new Property<Date>(TradingDay.class, "date", Date.class, "day");
		public static final Property<Date> OPEN_DATE_TIME = new Property<Date>(TradingDay.class, "openDateTime", Date.class);
		/** Null while the day is open. */
		public static final Property<Date> CLOSE_DATE_TIME = new Property<Date>(TradingDay.class, "closeDateTime", Date.class);
	}

	/** The newest trading day. */
	public static TradingDay getCurrentTradingDay() {
		return PersistenceManager.getObject(TradingDay.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY id DESC LIMIT 1");
	}

	/**
	 * A new day is due once the change-of-day time has passed on a later calendar day than the
	 * current trading day's (before that time, the trading date is still yesterday's).
	 */
	public static boolean needsNewTradingDay() {
		TradingDay current = getCurrentTradingDay();
		if (current == null) {
			return true;
		}
		Calendar now = Calendar.getInstance();
		Calendar change = Calendar.getInstance();
		Date changeTime = SystemProperty.getInstance().getChangeDayTime();
		if (changeTime != null) {
			change.setTime(changeTime);
		} else {
			change.setTimeInMillis(0);
		}
		Calendar tradingDate = startOfDay(now.getTime());
		int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		if (changeTime != null && nowMinutes < change.get(Calendar.HOUR_OF_DAY) * 60 + change.get(Calendar.MINUTE)) {
			tradingDate.add(Calendar.DAY_OF_MONTH, -1);
		}
		return startOfDay(current.getDate()).before(tradingDate);
	}

	static Calendar startOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	public Date getDate() {
		return get(Properties.DATE);
	}

	/** When the trading day commenced. */
	public Date getTime() {
		return getOpenDateTime();
	}

	public Date getOpenDateTime() {
		return get(Properties.OPEN_DATE_TIME);
	}

	public Date getCloseDateTime() {
		return get(Properties.CLOSE_DATE_TIME);
	}

	public boolean isOpen() {
		return getCloseDateTime() == null;
	}

	public String getLabel() {
		return new SimpleDateFormat("EEE d MMM yyyy").format(getDate());
	}

	public String toString() {
		return getLabel();
	}

	/** The accounts of this trading day still open. */
	public int getNumOpenAcounts() {
		Object[][] rows = PersistenceManager.getPersistenceDelegate().executeQuery(
				"SELECT COUNT(*) FROM sales_account WHERE fk_finance_trading_day = ? AND account_state = 'OPEN'", new Object[] { getID() });
		return ((Number) rows[0][0]).intValue();
	}

	/** This day's daily surcharge or discount, or null. */
	public InventoryPriceAdjustment getPriceAdjustment() {
		return PersistenceManager.getObject(InventoryPriceAdjustment.class,
				"SELECT * FROM " + PersistenceManager.getTableName(TradingDayAdjustment.class) + " WHERE fk_finance_trading_day = ? AND system_state = ? ORDER BY id DESC", getID(), "ACTIVE");
	}

	/**
	 * Puts this day's surcharge or discount on an item joining one of the day's accounts: the account's first item
	 * brings it onto all its items, and each item after joins it (a percentage on each item's price, dollars shared over
	 * the account's items, see SalesPriceAdjustment.getValue(SalesLineItem)). An account carries one of the day's: one
	 * that has the day's adjustment as it was before an edit keeps it for the items joining it.
	 */
	public void applyPriceAdjustment(SalesLineItem item) {
		InventoryPriceAdjustment adjustment = getPriceAdjustment();
		// A refund gives back what was charged, and waste is recorded at no charge: neither takes the day's own.
		if (adjustment == null || item.getAccount() instanceof RefundAccount || item.getAccount() instanceof WastageAccount) {
			return;
		}
		SalesPriceAdjustment applied = find(item.getAccount().getPriceAdjustments());
		if (applied == null) {
			adjustment.createSalesPriceAdjustment(item.getAccount(), null);
		} else if (find(item.getPriceAdjustments()) == null) {
			applied.apply(item.getSalesItems());
		}
	}

	/** The day's adjustment among those applied (an account is of one day; an edit replaces the day's row, see AddEditSurcharge.gotOk). */
	private static SalesPriceAdjustment find(List<SalesPriceAdjustment> applied) {
		for (SalesPriceAdjustment each : applied) {
			if (PriceAdjustmentType.DAILY.equals(each.getType())) {
				return each;
			}
		}
		return null;
	}
}
