// Stand-in for ordermate.database.searchers.sales.AccountSearcher: finds accounts by the criteria set on it, sorted and limited.
package ordermate.database.searchers.sales;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.search.PropertySearcher;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PropertiedObject.Property;
import au.com.ordermate.util.Price;
import ordermate.database.finance.Shift;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.misc.TradingDay;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.Customer;
import ordermate.database.searchers.filter.DateRangeSearchFilter;
import ordermate.database.searchers.filter.ListSearchFilter;
import ordermate.database.searchers.filter.ValueSearchFilter;

/**
 * The filters handed out (type list, state, terminal, date ranges, pay-off day) take part in every
 * search; the setter-held criteria are added in getObjectQuery. Sorting by a property of another
 * table (a customer's name, a payment's time) sorts by that value of each account.
 */
public class AccountSearcher extends PropertySearcher<Account> {
	private final int limit;
	private Property<?>[] orderBy;
	private boolean ascending;
	private boolean active = true;

	private final ListSearchFilter accountTypeListSearch = new ListSearchFilter(Account.Properties.ACCOUNT_TYPE);
	private final ValueSearchFilter<Object> accountStateSearch = new ValueSearchFilter<Object>(Account.Properties.ACCOUNT_STATE);
	private final ValueSearchFilter<Object> terminalSearch = new ValueSearchFilter<Object>(Account.Properties.TERMINAL);
	private final DateRangeSearchFilter dateRangeSearch = new DateRangeSearchFilter(Account.Properties.CREATION_DATE_TIME);
	private final DateRangeSearchFilter dateDueRangeSearch = new DateRangeSearchFilter(Account.Properties.DATE_DUE);
	private final ValueSearchFilter<TradingDay> payOffDayFilter = new ValueSearchFilter<TradingDay>(Account.Properties.TRADING_DAY) {
		public void addToQuery(ObjectQuery query) {
			query.whereFunction("EXISTS (SELECT 1 FROM " + FinanceTransaction.TABLE_NAME + " t JOIN " + Shift.TABLE_NAME + " s ON s.id = t."
					+ FinanceTransaction.Properties.SHIFT.getColumn() + " WHERE t." + FinanceTransaction.Properties.ACCOUNT.getColumn() + " = "
					+ Account.TABLE_NAME + ".id AND s." + Shift.Properties.TRADING_DAY.getColumn() + " = " + getSearchValue().getID() + ")");
		}
	};

	private Long accountID;
	private Customer customer;
	private Shift shift;
	private String shiftName;
	private Date startDate;
	private Date endDate;
	private Price minAmount;
	private Price maxAmount;
	private String authCode;
	private List<?> accountTypes;
	private List<?> paymentTypes;
	private TradingDay tradingDay;
	private boolean tradingDaySet;

	public AccountSearcher() {
		this(-1, Account.Properties.CREATION_DATE_TIME, true);
	}

	/** At most limit accounts (all when negative), by the property, first to last; with no property, newest first. */
	public AccountSearcher(int limit, Property<?> orderBy) {
		this(limit, orderBy, orderBy != null);
	}

	public AccountSearcher(int limit, Property<?> orderBy, boolean ascending) {
		super(Account.class);
		this.limit = limit;
		this.orderBy = new Property<?>[] { orderBy == null ? Account.Properties.CREATION_DATE_TIME : orderBy };
		this.ascending = ascending;
		addSearchFilter(accountTypeListSearch);
		addSearchFilter(accountStateSearch);
		addSearchFilter(terminalSearch);
		addSearchFilter(dateRangeSearch);
		addSearchFilter(dateDueRangeSearch);
		addSearchFilter(payOffDayFilter);
	}

	public ListSearchFilter getAccountTypeListSearch() {
		return accountTypeListSearch;
	}

	public ValueSearchFilter<Object> getAccountStateSearch() {
		return accountStateSearch;
	}

	public ValueSearchFilter<Object> getTerminalSearch() {
		return terminalSearch;
	}

	public DateRangeSearchFilter getDateRangeSearch() {
		return dateRangeSearch;
	}

	public DateRangeSearchFilter getDateDueRangeSearch() {
		return dateDueRangeSearch;
	}

	public ValueSearchFilter<TradingDay> getPayOffDayFilter() {
		return payOffDayFilter;
	}

	/** Open accounts only, or closed ones only. */
	public void setAccountOpen(boolean open) {
		accountStateSearch.setSearchValue(open ? AccountState.OPEN : AccountState.CLOSED);
	}

	/** While inactive, search() finds nothing (the criteria are being reset). */
	public void setActive(boolean active) {
		this.active = active;
	}

	/** Kept for the callers; this searcher always runs one plain query. */
	public void disableOptimisation() {
	}

	public void setAccountID(Long accountID) {
		this.accountID = accountID;
	}

	public void setCustomerSearch(Customer customer) {
		this.customer = customer;
	}

	public void setFinanceShift(Shift shift) {
		this.shift = shift;
	}

	public void setFinanceShiftName(String shiftName) {
		this.shiftName = shiftName;
	}

	public void setStartDateRange(Date start) {
		this.startDate = start;
	}

	public void setEndDateRange(Date end) {
		this.endDate = end;
	}

	public boolean hasDateRange() {
		return startDate != null && endDate != null;
	}

	/** Accounts with a payment of an amount from min to max; nulls remove the criterion. */
	public void setFinanceTransactionAmount(Price min, Price max) {
		this.minAmount = min;
		this.maxAmount = max;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setAccountTypes(List<?> types) {
		this.accountTypes = types;
	}

	/** Accounts with a payment of one of these finance units; null or empty removes the criterion. */
	public void setPaymentType(List<?> units) {
		this.paymentTypes = units;
	}

	/** Accounts of that trading day (null: of no trading day criterion). */
	public void setTradingDay(TradingDay day) {
		this.tradingDay = day;
	}

	public void setOrderAscending(boolean ascending) {
		this.ascending = ascending;
	}

	public void setOrderByProps(Property<?>[] props) {
		this.orderBy = props;
	}

	public void clearSearchFilterValues() {
		super.clearSearchFilterValues();
		accountID = null;
		customer = null;
		shift = null;
		shiftName = null;
		startDate = null;
		endDate = null;
		minAmount = null;
		maxAmount = null;
		authCode = null;
		accountTypes = null;
		paymentTypes = null;
		tradingDay = null;
	}

	public List<Account> search() {
		return active ? PersistenceManager.getObjectList(this) : new ArrayList<Account>();
	}

	public ObjectQuery getObjectQuery() {
		ObjectQuery query = super.getObjectQuery();
		String account = Account.TABLE_NAME + ".id";
		if (accountID != null) {
			query.equals(Account.Properties.ID, accountID);
		}
		if (customer != null) {
			query.equals(Account.Properties.CUSTOMER, customer);
		}
		if (shift != null) {
			query.equals(Account.Properties.SHIFT, shift);
		}
		if (shiftName != null) {
			query.whereFunction(Account.Properties.SHIFT.getQualifiedColumn() + " IN (SELECT id FROM " + Shift.TABLE_NAME + " WHERE name = '"
					+ shiftName.replace("'", "''") + "')");
		}
		if (startDate != null) {
			query.greaterThanOrEqual(Account.Properties.CREATION_DATE_TIME, startDate);
		}
		if (endDate != null) {
			query.lessThanOrEqual(Account.Properties.CREATION_DATE_TIME, endDate, null);
		}
		if (tradingDay != null) {
			query.equals(Account.Properties.TRADING_DAY, tradingDay);
		}
		if (accountTypes != null && !accountTypes.isEmpty()) {
			query.whereIn(Account.Properties.ACCOUNT_TYPE.getQualifiedColumn(), accountTypes);
		}
		String txns = "SELECT 1 FROM " + FinanceTransaction.TABLE_NAME + " t WHERE t." + FinanceTransaction.Properties.ACCOUNT.getColumn() + " = " + account
				+ " AND t.system_state = 'ACTIVE'";
		if (minAmount != null && maxAmount != null) {
			query.whereFunction("EXISTS (" + txns + " AND t." + FinanceTransaction.Properties.PAID.getColumn() + " BETWEEN "
					+ minAmount.toBigDecimal().toPlainString() + " AND " + maxAmount.toBigDecimal().toPlainString() + ")");
		}
		if (authCode != null && authCode.length() > 0) {
			query.whereFunction("EXISTS (" + txns + " AND t." + FinanceTransaction.Properties.TRANSACTION_REFERENCE.getColumn() + " = '"
					+ authCode.replace("'", "''") + "')");
		}
		if (paymentTypes != null && !paymentTypes.isEmpty()) {
			StringBuilder ids = new StringBuilder();
			for (Object unit : paymentTypes) {
				ids.append(ids.length() == 0 ? "" : ", ").append(PersistenceManager.toSql(unit));
			}
			query.whereFunction("EXISTS (" + txns + " AND t." + FinanceTransaction.Properties.SUB_TYPE.getColumn() + " IN (" + ids + "))");
		}
		for (Property<?> p : orderBy) {
			query.orderBy(orderColumn(p), !ascending);
		}
		if (limit >= 0) {
			query.limit(limit);
		}
		return query;
	}

	/** The SQL giving the property's value for each account row. */
	static String orderColumn(Property<?> p) {
		String account = Account.TABLE_NAME + ".id";
		if (Account.class.isAssignableFrom(p.getOwner())) {
			return p.getQualifiedColumn();
		}
		if (p.getOwner() == Customer.class) {
			return "(SELECT c." + p.getColumn() + " FROM " + Customer.TABLE_NAME + " c WHERE c.id = " + Account.Properties.CUSTOMER.getQualifiedColumn() + ")";
		}
		if (p.getOwner() == DebtorSale.class) {
			return "(SELECT MAX(d." + p.getColumn() + ") FROM " + DebtorSale.TABLE_NAME + " d WHERE d." + DebtorSale.Properties.SALE_ACCOUNT.getColumn()
					+ " = " + account + ")";
		}
		return "(SELECT MAX(t." + p.getColumn() + ") FROM " + FinanceTransaction.TABLE_NAME + " t WHERE t."
				+ FinanceTransaction.Properties.ACCOUNT.getColumn() + " = " + account + ")";
	}
}
