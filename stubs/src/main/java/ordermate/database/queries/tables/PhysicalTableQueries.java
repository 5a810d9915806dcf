// Stand-in for ordermate.database.queries.tables.PhysicalTableQueries: finding physical tables by name.
package ordermate.database.queries.tables;

import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.PhysicalTable;
import ordermate.database.tables.TableGroup;

public class PhysicalTableQueries {

	/** The section's physical tables named in the text (names joined with '+' or ','), in that order. */
	public static List<PhysicalTable> getPhysicalTables(String tableNames, TableGroup group) {
		List<PhysicalTable> tables = new ArrayList<PhysicalTable>();
		if (tableNames == null || group == null) {
			return tables;
		}
		for (String name : tableNames.split("[+,]")) {
			PhysicalTable table = PersistenceManager.getObject(PhysicalTable.class, "SELECT p.* FROM " + PhysicalTable.TABLE_NAME + " p JOIN "
					+ LogicalTable.TABLE_NAME + " l ON l.id = p." + PhysicalTable.Properties.LOGICAL_TABLE.getColumn() + " WHERE p.name = ? AND l."
					+ LogicalTable.Properties.TABLE_GROUP.getColumn() + " = ?", name.trim(), group.getID());
			if (table != null) {
				tables.add(table);
			}
		}
		return tables;
	}
}
