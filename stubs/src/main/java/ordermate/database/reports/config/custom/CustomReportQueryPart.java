// Stand-in for ordermate.database.reports.config.custom.CustomReportQueryPart: a clause added to a report's query, e.g. grouping its rows by a column of a table.
package ordermate.database.reports.config.custom;

import au.com.ordermate.oquery.search.QueryPart;

public class CustomReportQueryPart {
	private final String alias;
	private final QueryPart part;
	private final String report;
	private final String column;
	private final String table;

	/**
	 * @param alias  the name its value is reported under, or null
	 * @param report the report (its base table) it applies to
	 */
	public CustomReportQueryPart(String alias, QueryPart part, String report, String column, String table) {
		this.alias = alias;
		this.part = part;
		this.report = report;
		this.column = column;
		this.table = table;
	}

	public String getAlias() {
		return alias;
	}

	public QueryPart getPart() {
		return part;
	}

	public String getReport() {
		return report;
	}

	public String getColumn() {
		return column;
	}

	public String getTable() {
		return table;
	}
}
