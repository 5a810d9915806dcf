// Stand-in for ordermate.database.searchers.finance.FinanceTransactionSearcher: finds the payments made in a range of trading days.
package ordermate.database.searchers.finance;

import java.text.SimpleDateFormat;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.search.PropertySearcher;
import ordermate.database.finance.Shift;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.misc.TradingDay;
import ordermate.database.searchers.filter.DateRangeSearchFilter;

public class FinanceTransactionSearcher extends PropertySearcher<FinanceTransaction> {
	/** The days (start to end, inclusive) of the trading day of the payment's shift. */
	private final DateRangeSearchFilter tradingDayFilter = new DateRangeSearchFilter(TradingDay.Properties.DATE) {
		public void addToQuery(ObjectQuery query) {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			StringBuilder sql = new StringBuilder(FinanceTransaction.Properties.SHIFT.getQualifiedColumn() + " IN (SELECT s.id FROM " + Shift.TABLE_NAME
					+ " s JOIN " + TradingDay.TABLE_NAME + " d ON d.id = s." + Shift.Properties.TRADING_DAY.getColumn() + " WHERE 1 = 1");
			if (getStart() != null) {
				sql.append(" AND CAST(d.").append(TradingDay.Properties.DATE.getColumn()).append(" AS DATE) >= DATE '").append(day.format(getStart())).append("'");
			}
			if (getEnd() != null) {
				sql.append(" AND CAST(d.").append(TradingDay.Properties.DATE.getColumn()).append(" AS DATE) <= DATE '").append(day.format(getEnd())).append("'");
			}
			query.whereFunction(sql.append(")").toString());
		}
	};

	public FinanceTransactionSearcher() {
		super(FinanceTransaction.class);
		addSearchFilter(tradingDayFilter);
	}

	public DateRangeSearchFilter getTradingDayFilter() {
		return tradingDayFilter;
	}

	public ObjectQuery getObjectQuery() {
		return super.getObjectQuery().orderBy(FinanceTransaction.Properties.CREATION_TIME);
	}
}
