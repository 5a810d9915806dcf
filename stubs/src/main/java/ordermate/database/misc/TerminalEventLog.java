// Stand-in for ordermate.database.misc.TerminalEventLog: the terminal's audit log (system_terminal_event_log): one row per logged event, written through the AsynchronousEventLogWriter.
package ordermate.database.misc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.Lockable;
import ordermate.database.Payable;
import ordermate.database.finance.CreditLimited;
import ordermate.database.finance.Skim;
import ordermate.database.finance.priceadjustment.inventory.TradingDayAdjustment;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.reservation.Reservation;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.TableGroup;
import ordermate.database.users.User;

public class TerminalEventLog extends PersistentObject {
	public static final String TABLE_NAME = "system_terminal_event_log";

	public static class Properties {
		public static final Property<Date> EVENT_TIME = new Property<Date>(TerminalEventLog.class, "eventTime", Date.class);
		public static final Property<Terminal> TERMINAL = new Property<Terminal>(TerminalEventLog.class, "terminal", Terminal.class);
		public static final Property<User> USER = new Property<User>(TerminalEventLog.class, "user", User.class);
		/** What happened, e.g. LOGIN, SHIFT_CHANGE, PRICE_CHANGE. */
		public static final Property<String> EVENT_TYPE = new Property<String>(TerminalEventLog.class, "eventType", String.class);
		public static final Property<String> DESCRIPTION = new Property<String>(TerminalEventLog.class, "description", String.class);
	}

	private static TerminalEventLog inst = new TerminalEventLog();
	private static AsynchronousEventLogWriter writer = new AsynchronousEventLogWriter();

	/** Routes every later entry through the writer. */
	public static void initInstance(AsynchronousEventLogWriter logWriter) {
		writer = logWriter;
	}

	public static TerminalEventLog getInst() {
		return inst;
	}

	private static void log(String type, User user, Terminal terminal, String description) {
		TerminalEventLog entry = new TerminalEventLog();
		entry.set(Properties.EVENT_TIME, new Date());
		entry.set(Properties.EVENT_TYPE, type);
		entry.set(Properties.USER, user);
		entry.set(Properties.TERMINAL, terminal);
		entry.set(Properties.DESCRIPTION, description);
		writer.write(entry);
	}

	private static void log(String type, EventContext context, String description) {
		log(type, context.getUser(), context.getTerminal(), description);
	}

	private static String label(Object o) {
		return o instanceof Displayable ? ((Displayable) o).getLabel() : String.valueOf(o);
	}

	public Date getEventTime() {
		return get(Properties.EVENT_TIME);
	}

	public String getEventType() {
		return get(Properties.EVENT_TYPE);
	}

	public String getDescription() {
		return get(Properties.DESCRIPTION);
	}

	public String getLabel() {
		return getEventType() + ": " + getDescription();
	}

	// ---- users and terminals ----

	public static void logUserLogin(User user, Terminal terminal) {
		log("LOGIN", user, terminal, label(user) + " logged in");
	}

	public static void logUserLogout(User user, Terminal terminal) {
		log("LOGOUT", user, terminal, label(user) + " logged out");
	}

	/** A PIN (digits) is logged with all but its last digit masked; any other text (a swipe-over event) as it is. */
	public static void logInvalidPinLoginAttempt(Terminal terminal, String pin) {
		String masked = pin == null || pin.length() == 0 ? "" : pin.substring(0, pin.length() - 1).replaceAll(".", "*") + pin.charAt(pin.length() - 1);
		log("INVALID_PIN", null, terminal, pin == null || pin.matches("\\d*") ? "Invalid PIN " + masked : pin);
	}

	public static void logPinDuplicateRejected(EventContext context, String maskedPin) {
		log("PIN_DUPLICATE", context, "PIN " + maskedPin + " already in use; rejected");
	}

	public static void logShiftChange(User user, Terminal terminal, String description) {
		log("SHIFT_CHANGE", user, terminal, description);
	}

	public static void logTradingDayDiscrepancy(User user, Terminal terminal, String description) {
		log("TRADING_DAY_DISCREPANCY", user, terminal, description);
	}

	public static void logTableSetup(User user, Terminal terminal) {
		log("TABLE_SETUP", user, terminal, "Table setup opened");
	}

	public static void logTakingsView(User user, Terminal terminal) {
		log("TAKINGS_VIEW", user, terminal, "Takings viewed");
	}

	public static void logUnlockLockable(Lockable locked, User user, Terminal terminal) {
		log("UNLOCK", user, terminal, "Unlocked " + label(locked));
	}

	public static void logLockTable(LogicalTable table, User user, Terminal terminal) {
		log("LOCK_TABLE", user, terminal, "Locked table " + label(table));
	}

	// ---- accounts and items ----

	public static void logClosedAccount(User user, Terminal terminal, Account account) {
		log("CLOSED_ACCOUNT", user, terminal, "Closed account " + label(account) + " opened");
	}

	public static void logOrderedItems(User user, Terminal terminal, Account account, List<SalesLineItem> items, OrderItemLogType type) {
		log("ORDER_" + type, user, terminal, items.size() + " item(s) on " + label(account) + ": " + labels(items));
	}

	public static void logDeletedItems(User user, Terminal terminal, Account account, List<SalesItem> items) {
		log("DELETE_ITEMS", user, terminal, items.size() + " item(s) deleted from " + label(account) + ": " + labels(items));
	}

	private static String labels(List<?> items) {
		StringBuilder sb = new StringBuilder();
		for (Object item : items) {
			sb.append(sb.length() == 0 ? "" : ", ").append(label(item));
		}
		return sb.toString();
	}

	public static void logPriceChange(EventContext context, SalesItem item, Price newPrice, boolean permanent) {
		log("PRICE_CHANGE", context, (permanent ? "Permanent" : "Temporary") + " price of " + label(item) + " set to " + newPrice);
	}

	public static void logAllowOrderBelowMinDelivery(EventContext context, Account account) {
		log("BELOW_MIN_DELIVERY", context, "Order " + label(account) + " allowed below the minimum delivery order");
	}

	public static void logAllowDeliveryToWarnZone(EventContext context, Customer customer, Account account) {
		log("WARN_ZONE_DELIVERY", context, "Delivery of " + label(account) + " to " + label(customer) + " in a warning zone allowed");
	}

	public static void logCustomDiscountReason(EventContext context, String adjustment, String reason) {
		log("CUSTOM_DISCOUNT", context, adjustment + ": " + reason);
	}

	public void logDebtorSaleFailed(EventContext context, String guestName, Account account) {
		log("DEBTOR_SALE_FAILED", context, "Charge of " + label(account) + " to guest " + guestName + " failed");
	}

	// ---- money ----

	public static void logCashDrawerSkim(User user, Terminal terminal, Skim skim) {
		log("SKIM", user, terminal, "Skim " + label(skim));
	}

	public static void logNoSale(User user, Terminal terminal, CashDrawer drawer) {
		log("NO_SALE", user, terminal, "No sale: " + label(drawer) + " opened");
	}

	public static void logMotoTransactionInitiated(User user, Terminal terminal) {
		log("MOTO", user, terminal, "MOTO transaction started");
	}

	public static void logPaymentCanceled(EventContext context, FinanceTransaction transaction, Payable payable) {
		log("PAYMENT_CANCELED", context, "Payment " + label(transaction) + " on " + label(payable) + " canceled");
	}

	public static void logOfflineEftpos(EventContext context, EftposTransaction transaction, ItemGroup account) {
		log("OFFLINE_EFTPOS", context, "Offline EFTPOS " + label(transaction) + " on " + label(account));
	}

	public static void logCreditLimitChange(EventContext context, CreditLimited limited, Price newLimit, Price oldLimit) {
		log("CREDIT_LIMIT", context, "Credit limit of " + label(limited) + " changed from " + oldLimit + " to " + newLimit);
	}

	public static void logTradingDayAdjustment(EventContext context, TradingDayAdjustment adjustment, boolean added) {
		log("DAILY_ADJUSTMENT", context, (added ? "Set " : "Removed ") + label(adjustment));
	}

	// ---- reservations ----

	public static void logReservationBooked(Reservation reservation, EventContext context) {
		log("RESERVATION_BOOKED", context, label(reservation));
	}

	public static void logReservationConfirmed(Reservation reservation, EventContext context) {
		log("RESERVATION_CONFIRMED", context, label(reservation));
	}

	public static void logReservationDeleted(Reservation reservation, EventContext context) {
		log("RESERVATION_DELETED", context, label(reservation));
	}

	public static void logReservationEdited(Reservation reservation, Customer customer, String comments, int patrons, TableGroup section, Date date,
			Date time, EventContext context) {
		log("RESERVATION_EDITED", context, label(reservation) + " now " + label(customer) + ", " + patrons + " patrons, " + label(section) + ", "
				+ new SimpleDateFormat("d MMM yyyy").format(date) + " " + new SimpleDateFormat("HH:mm").format(time) + ", " + comments);
	}
}
