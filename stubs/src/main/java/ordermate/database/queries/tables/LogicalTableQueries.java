// Stand-in for ordermate.database.queries.tables.LogicalTableQueries: table names as a reservation stores them.
package ordermate.database.queries.tables;

import ordermate.database.tables.LogicalTable;

public class LogicalTableQueries {

	/** The names of the table's physical tables, joined with '+'; empty for no table. */
	public static String getTableNames(LogicalTable table) {
		return table == null ? "" : table.getLabel();
	}
}
