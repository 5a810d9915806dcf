// Stand-in for ordermate.integration.onlinesales.OnlineOrderIntegrator: keeps a third-party online ordering service in line with the POS (menu, tables), on when the system runs full online integration. No service can be had here: a sync logs what it would send.
package ordermate.integration.onlinesales;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.OrderMate;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.misc.SystemProperty;
import ordermate.database.tables.LogicalTable;

public class OnlineOrderIntegrator {
	private static final OnlineOrderIntegrator INSTANCE = new OnlineOrderIntegrator();

	public static OnlineOrderIntegrator getInstance() {
		return INSTANCE;
	}

	public boolean isThirdPartyOnlineOrderingEnabled() {
		return SystemProperty.getInstance().isOnlineIntegrationFull();
	}

	/** Sends the menu and/or the tables; with showResult the user is told what was sent. */
	public void syncThirdPartyOnlineMenu(GuiHandler handler, boolean syncMenu, boolean syncTables, boolean showResult) {
		StringBuilder sent = new StringBuilder();
		if (syncMenu) {
			sent.append(PersistenceManager.getObjectList(InventoryItem.class, Query.select(InventoryItem.class).toString()).size()).append(" menu items ");
		}
		if (syncTables) {
			sent.append(PersistenceManager.getObjectList(LogicalTable.class, Query.select(LogicalTable.class).toString()).size()).append(" tables");
		}
		OrderMate.LOG.info("Online ordering sync: " + sent);
		if (showResult) {
			handler.displayOkDialog("Online Ordering", "Sent to online ordering: " + sent);
		}
	}
}
