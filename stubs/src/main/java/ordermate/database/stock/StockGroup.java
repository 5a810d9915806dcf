// Stand-in for ordermate.database.stock.StockGroup: a group of stock items (spirits, dairy), in a tree.
package ordermate.database.stock;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.gui.breadcrumb.GroupNode;

public class StockGroup extends PersistentObject implements GroupNode<StockGroup> {
	public static final String TABLE_NAME = "stock_group";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(StockGroup.class, "ID", Long.class, "id");
		public static final Property<String> NAME = new Property<String>(StockGroup.class, "name", String.class);
		public static final Property<StockGroup> PARENT_GROUP = new Property<StockGroup>(StockGroup.class, "parentGroup", StockGroup.class, "fk_parent_group");
	}

	public StockGroup() {
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public String getLabel() {
		return getName();
	}

	public StockGroup getParentGroup() {
		return get(Properties.PARENT_GROUP);
	}

	public List<StockGroup> getSubGroups() {
		return PersistenceManager.getObjectList(StockGroup.class, Query.select(StockGroup.class)
				.equals(Properties.PARENT_GROUP, this).orderBy(Properties.NAME).toString());
	}

	public List<StockItem> getStockItems() {
		return PersistenceManager.getObjectList(StockItem.class, Query.select(StockItem.class)
				.equals(StockItem.Properties.STOCK_GROUP, this).active(StockItem.class).orderBy(StockItem.Properties.LABEL).toString());
	}

	public static List<StockGroup> getTopLevelStockGroups() {
		return PersistenceManager.getObjectList(StockGroup.class, Query.select(StockGroup.class)
				.isNull(Properties.PARENT_GROUP).orderBy(Properties.NAME).toString());
	}
}
