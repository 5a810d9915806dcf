// Stand-in for ordermate.database.searchers.sales.AccountSearcherWithDebtorPayments: finds debtor-sale accounts whose debt was paid off in a date range.
package ordermate.database.searchers.sales;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.search.PropertySearcher;
import au.com.ordermate.persistence.PropertiedObject.Property;
import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.sales.Account;
import ordermate.database.searchers.filter.DateRangeSearchFilter;
import ordermate.database.searchers.filter.ListSearchFilter;
import ordermate.database.searchers.filter.ValueSearchFilter;

public class AccountSearcherWithDebtorPayments extends PropertySearcher<Account> {
	private final int limit;
	private final Property<?> orderBy;
	private final boolean ascending;

	private final ListSearchFilter accountTypeListSearch = new ListSearchFilter(Account.Properties.ACCOUNT_TYPE);
	private final ValueSearchFilter<Object> terminalSearch = new ValueSearchFilter<Object>(Account.Properties.TERMINAL);
	private final DateRangeSearchFilter dateRangeSearch = new DateRangeSearchFilter(Account.Properties.CREATION_DATE_TIME);
	/** The time of the payment that paid the debtor sale off. */
	private final DateRangeSearchFilter payOffDayFilter = new DateRangeSearchFilter(FinanceTransaction.Properties.CREATION_TIME) {
		public void addToQuery(ObjectQuery query) {
			StringBuilder sql = new StringBuilder("EXISTS (SELECT 1 FROM " + DebtorSale.TABLE_NAME + " ds JOIN " + DebtorPayment.TABLE_NAME + " dp ON dp."
					+ DebtorPayment.Properties.DEBTOR_SALE.getColumn() + " = ds.id JOIN " + FinanceTransaction.TABLE_NAME + " t ON t.id = dp."
					+ DebtorPayment.Properties.FINANCE_TRANSACTION.getColumn() + " WHERE ds." + DebtorSale.Properties.SALE_ACCOUNT.getColumn() + " = "
					+ Account.TABLE_NAME + ".id");
			if (getStart() != null) {
				sql.append(" AND t.creation_time >= '").append(new java.sql.Timestamp(getStart().getTime())).append("'");
			}
			if (getEnd() != null) {
				sql.append(" AND t.creation_time <= '").append(new java.sql.Timestamp(getEnd().getTime())).append("'");
			}
			query.whereFunction(sql.append(")").toString());
		}
	};

	/** At most limit accounts, by the property (of the account, its debtor sale or its payments). */
	public AccountSearcherWithDebtorPayments(int limit, Property<?> orderBy, boolean ascending) {
		super(Account.class);
		this.limit = limit;
		this.orderBy = orderBy;
		this.ascending = ascending;
		addSearchFilter(accountTypeListSearch);
		addSearchFilter(terminalSearch);
		addSearchFilter(dateRangeSearch);
		addSearchFilter(payOffDayFilter);
	}

	public ListSearchFilter getAccountTypeListSearch() {
		return accountTypeListSearch;
	}

	public ValueSearchFilter<Object> getTerminalSearch() {
		return terminalSearch;
	}

	public DateRangeSearchFilter getDateRangeSearch() {
		return dateRangeSearch;
	}

	public DateRangeSearchFilter getPayOffDayFilter() {
		return payOffDayFilter;
	}

	public ObjectQuery getObjectQuery() {
		ObjectQuery query = super.getObjectQuery();
		if (!payOffDayFilter.hasSearchValue()) {
			payOffDayFilter.addToQuery(query);
		}
		query.orderBy(AccountSearcher.orderColumn(orderBy), !ascending);
		if (limit >= 0) {
			query.limit(limit);
		}
		return query;
	}
}
