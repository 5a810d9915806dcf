/*
 * Summarises open accounts created within the last year, grouped by account type, and renders them
 * as display lines. performReport runs the query and keeps the raw rows; getStringData turns the
 * latest rows into a bold title, average and total values, an optional covers line and two
 * duration lines for each type. Both methods use the object's lock, so a reader always sees one
 * complete result set. getStringData returns null until performReport has finished once, and each
 * call formats the same stored rows again.
 */
package zennerex.gui.overview.flashreport;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.oquery.SQLDateType;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.DateTimeUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.DeterminePatrons;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.AccountType;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.admin.reports.ZennerexReport;

public class OpenAccountReportCompiler implements ZennerexReport {
	private DecimalFormat priceFormat = new DecimalFormat("0.00");
	private Object[][] currentResults;

	@Override
	public void performReport() {
		ObjectQuery query = getQuery();
		// Only the assignment is synchronized, so a slow query does not block getStringData.
		Object[][] results = PersistenceManager.getPersistenceDelegate().executeQuery(query.toString(), null);
		synchronized(this) {
			currentResults = results;
		}
	}

	@Override
	public synchronized List<String> getStringData() {
		if(currentResults == null) return null;
		List<String> reportList = new ArrayList<String>();
		for(Object[] nextResult : currentResults) {
			process(nextResult, reportList);
		}
		return reportList;
	}

	private void process(Object[] result, List<String> reportList) {
		// Columns follow the select order in getQuery: type, count, average total, sum of totals,
		// patrons, average age and longest age. The String form of the type column is the register
		// key.
		AccountType accType = AccountType.getRegister().get(String.valueOf(result[0]));
		StringBuilder SB = new StringBuilder("**");
		// The title puts the count before the type label, so 3 open accounts give "**3 <label>**".
		SB.append(result[1]).append(" ").append(accType.getCapitilizedLabel()).append("**");
		reportList.add(SB.toString());
		reportList.add(formatPrice("Avg", result[2]));
		reportList.add(formatPrice("Total", result[3]));
		String patrons = getPatrons(result[4], accType);
		if(patrons != null) {
			reportList.add(patrons);
		}
		reportList.add(formatTime("Avg Time", result[5]));
		reportList.add(formatTime("Longest Time", result[6]));
	}
	
	private String formatPrice(String label, Object value) {
		StringBuilder SB = new StringBuilder(label);
		SB.append(": ").append(Internationalization.getLiteralFor("DOLLAR_SIGN")).append(priceFormat.format(value));
		return SB.toString();
	}
	
	private String formatTime(String label, Object secondsTime) {
		StringBuilder SB = new StringBuilder(label);
		SB.append(": ");
		long value;
		// The database may return the seconds as BigDecimal or Long; any other type fails the Long
		// cast with a ClassCastException.
		if(secondsTime instanceof BigDecimal) {
			value = ((BigDecimal) secondsTime).longValue();
		} else {
			value = (Long) secondsTime;
		}
		// Seconds are turned into milliseconds for the helper, so 5400 seconds are passed as
		// 5400000.
		SB.append(DateTimeUtils.getHoursMinutesForPeriod(value * 1000));
		return SB.toString();
	}
	
	private String getPatrons(Object result, AccountType accType) {
		// Covers are shown when patrons are determined per item, or otherwise only for table
		// accounts; in all other cases the line is left out.
		if(!DeterminePatrons.Item.equals(SystemProperty.getInstance().getDeterminePatrons()) &&
				!AccountType.tableType.equals(accType)) {
			return null;
		}
		StringBuilder SB = new StringBuilder(Internationalization.getLiteralFor("COVERS") + ": ");
		SB.append(result);
		return SB.toString();
	}
	
	ObjectQuery getQuery() {
		Calendar cal = Calendar.getInstance();
		// Only accounts created no earlier than one year before now are counted.
		cal.add(Calendar.YEAR, -1);
		// Ages are computed in the database as the seconds between now and each account's creation
		// time, then averaged and maximised per type.
		ObjectQuery query = Query.select(Account.Properties.ACCOUNT_TYPE, "acc_type")
								 .count(Account.class, "num_open")
								 .avg(Account.Properties.SAVED_TOTAL, "average")
								 .sum(Account.Properties.SAVED_TOTAL, "total")
								 .sum(Account.Properties.NUM_PATRONS, "num_patrons")
								 .selectFunc("AVG(TO_SECONDS(Now()) - TO_SECONDS(sales_account.Creation_time)) as average_average")
								 .selectFunc("MAX(TO_SECONDS(Now()) - TO_SECONDS(sales_account.Creation_time)) as longest_time")
								 .greaterThanOrEqual(Account.Properties.CREATION_DATE_TIME, cal.getTime(), SQLDateType.DATE)
								 .equals(Account.Properties.ACCOUNT_STATE, AccountState.OPEN)
								 .groupBy(Account.Properties.ACCOUNT_TYPE);
		return query;
	}


}
