// Stand-in for ordermate.jaxb.exporter.handlers.online.sales.HOMenuResolverExecutable: on the server, finds the local menu item made from a head-office item (by its master id); null when the menu has not got it yet.
package ordermate.jaxb.exporter.handlers.online.sales;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.Executable;
import au.com.ordermate.persistence.PersistenceManager;

import ordermate.database.inventory.InventoryItem;

public class HOMenuResolverExecutable implements Executable {
	private final Long masterId;

	public HOMenuResolverExecutable(Long masterId) {
		this.masterId = masterId;
	}

	public InventoryItem execute() throws Exception {
		return PersistenceManager.getObject(InventoryItem.class, Query.select(InventoryItem.class).equals(InventoryItem.Properties.MASTER_ID, masterId).toString());
	}
}
