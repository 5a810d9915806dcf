// Stand-in for ordermate.database.queries.tables.TableGroupQueries: finding sections.
package ordermate.database.queries.tables;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.tables.TableGroup;

public class TableGroupQueries {

	/** Every section, active or not, in sequence order. */
	public static List<TableGroup> getTableGroups() {
		return PersistenceManager.getObjectList(TableGroup.class, Query.select(TableGroup.class).orderBy(TableGroup.Properties.SEQUENCE).toString());
	}

	/** The active section of that name, or null. */
	public static TableGroup getTableGroupByName(String name) {
		return PersistenceManager.getObject(TableGroup.class, Query.select(TableGroup.class).active(TableGroup.class)
				.equals(TableGroup.Properties.NAME, name).toString());
	}
}
