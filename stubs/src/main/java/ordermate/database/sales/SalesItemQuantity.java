// Stand-in for ordermate.database.sales.SalesItemQuantity: one change of an item's quantity (ordered or refunded), a row of sales_item_quantity.
package ordermate.database.sales;

import java.math.BigDecimal;
import java.util.Date;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.units.SalesQuantity;
import ordermate.database.config.location.SalesLocation;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.TradingDay;
import ordermate.database.users.User;

public class SalesItemQuantity extends PersistentObject {
	public static final String TABLE_NAME = "sales_item_quantity";
	public static final String ACTIVE = "ACTIVE";
	public static final String REFUNDED = "REFUNDED";
	/** Units moved off a stored line to a line split off it: neither deleted nor refunded. */
	public static final String SPLIT = "SPLIT";

	public static class Properties {
		public static final Property<SalesItem> SALES_ITEM = new Property<SalesItem>(SalesItemQuantity.class, "salesItem", SalesItem.class, "fk_sales_item");
		public static final Property<BigDecimal> QUANTITY = new Property<BigDecimal>(SalesItemQuantity.class, "quantity", BigDecimal.class);
		public static final Property<String> ITEM_STATE = new Property<String>(SalesItemQuantity.class, "itemState", String.class);
		public static final Property<Terminal> TERMINAL = new Property<Terminal>(SalesItemQuantity.class, "terminal", Terminal.class);
		public static final Property<SalesLocation> SALES_LOCATION = new Property<SalesLocation>(SalesItemQuantity.class, "salesLocation", SalesLocation.class);
		public static final Property<TradingDay> TRADING_DAY = new Property<TradingDay>(SalesItemQuantity.class, "tradingDay", TradingDay.class);
		public static final Property<User> USER = new Property<User>(SalesItemQuantity.class, "user", User.class);
		public static final Property<Date> CREATION_TIME = new Property<Date>(SalesItemQuantity.class, "creationTime", Date.class);
	}

	protected SalesItemQuantity() {
	}

	SalesItemQuantity(SalesItem item, SalesQuantity quantity, String state, Terminal terminal, User user) {
		set(Properties.SALES_ITEM, item);
		set(Properties.QUANTITY, quantity.getValue());
		set(Properties.ITEM_STATE, state);
		set(Properties.TERMINAL, terminal);
		set(Properties.SALES_LOCATION, terminal == null ? null : terminal.getSalesLocation());
		set(Properties.TRADING_DAY, TradingDay.getCurrentTradingDay());
		set(Properties.USER, user);
		set(Properties.CREATION_TIME, new Date());
	}

	public SalesQuantity getQuantity() {
		BigDecimal q = get(Properties.QUANTITY);
		return new SalesQuantity(q == null ? BigDecimal.ZERO : q);
	}

	void setQuantity(SalesQuantity quantity) {
		set(Properties.QUANTITY, quantity.getValue());
	}

	public String getItemState() {
		return get(Properties.ITEM_STATE);
	}

	public boolean isRefunded() {
		return REFUNDED.equals(getItemState());
	}

	public User getUser() {
		return get(Properties.USER);
	}

	public Date getCreationTime() {
		return get(Properties.CREATION_TIME);
	}
}
