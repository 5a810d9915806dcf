// Stand-in for the base of the ordermate.database.reports.config.patrons compilers: sums over the closed accounts of a period, one row per group.
package ordermate.database.reports.config.patrons;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import au.com.ordermate.oquery.search.QueryPart;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PropertiedObject.Property;
import au.com.ordermate.util.DateTimeUtils;
import ordermate.database.reports.config.custom.CustomReportQueryPart;
import ordermate.database.sales.Account;
import ordermate.reports.dynamicjasper.PeriodReportAdapter;

/**
 * Rows are grouped by a GROUP query part naming a table whose rows accounts link to (e.g.
 * config_user: the user who opened the account); without one there is a single row. A daily
 * period covers the day of the date set.
 */
public abstract class AccountReportCompiler {
	private PeriodReportAdapter period = PeriodReportAdapter.DAILY;
	private Date date;
	private String groupColumn = "'all'";
	private final Map<Object, Map<String, Object>> rows = new LinkedHashMap<Object, Map<String, Object>>();

	/** The report's base table, which query parts name. */
	public String getBaseReport() {
		return Account.TABLE_NAME;
	}

	public void setPeriod(PeriodReportAdapter period) {
		this.period = period;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void applyQueryPart(List<CustomReportQueryPart> parts) {
		for (CustomReportQueryPart part : parts) {
			if (part.getPart() == QueryPart.GROUP) {
				for (Property p : PersistenceManager.getProperties(Account.class)) {
					if (p.isLink() && part.getTable().equals(PersistenceManager.getTableName(p.getType()))) {
						groupColumn = "a." + p.getColumn();
					}
				}
			}
		}
	}

	/** The sums, as "SQL AS name" items over the accounts a. */
	protected abstract String[] getSums();

	/** Joins the sums need, after the accounts a. */
	protected String getJoins() {
		return "";
	}

	/** Runs the report for the period. */
	public void compile() {
		Date start = period == PeriodReportAdapter.DAILY && date != null ? DateTimeUtils.getStartOfDay(date) : period.getStartDate();
		Date end = period == PeriodReportAdapter.DAILY && date != null ? DateTimeUtils.getEndOfDay(date) : period.getEndDate();
		String[] sums = getSums();
		StringBuilder sql = new StringBuilder("SELECT " + groupColumn + " AS grp");
		for (String sum : sums) {
			sql.append(", ").append(sum);
		}
		sql.append(" FROM " + Account.TABLE_NAME + " a" + getJoins() + " WHERE a.account_state = 'CLOSED' AND a." + Account.Properties.CLOSED_TIME.getColumn()
				+ " BETWEEN ? AND ? GROUP BY " + groupColumn);
		rows.clear();
		for (Object[] row : PersistenceManager.getPersistenceDelegate().executeQuery(sql.toString(),
				new Object[] { new java.sql.Timestamp(start.getTime()), new java.sql.Timestamp(end.getTime()) })) {
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			for (int i = 0; i < sums.length; i++) {
				values.put(sums[i].substring(sums[i].lastIndexOf(' ') + 1), row[i + 1]);
			}
			rows.put(row[0], values);
			addValues(row[0], values);
		}
	}

	/** Adds values worked out from the group's key. */
	protected void addValues(Object key, Map<String, Object> values) {
	}

	public Set<Object> getRowIdentifiers() {
		return rows.keySet();
	}

	/** The value of the column in the row, or null when the row has none. */
	public Object getValue(Object row, String column) {
		Map<String, Object> values = rows.get(row);
		return values == null ? null : values.get(column);
	}
}
