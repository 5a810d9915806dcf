package zennerex.gui.screens.admin.daily.triggers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryGroup;
import ordermate.database.inventory.InventoryProfile;
import ordermate.internationalization.Internationalization;
import zennerex.TestDatabase;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.AdminTestSupport;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.accountitems.AccountItems;

class TriggerActivationScreenTest {

	@BeforeAll
	static void manager() throws Exception {
		TestDatabase.managerLoggedIn("triggeractivation");
	}

	private static Object storedOverride() {
		return PersistenceManager.getPersistenceDelegate().executeQuery("SELECT manual_override FROM inventory_trigger WHERE id = 1", null)[0][0];
	}

	/** Admin > Daily Tasks > Override trigger, the buttons with these texts pressed in turn. */
	private static void overrideTriggers(String presses) throws Exception {
		PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			press(admin, Internationalization.getLiteralFor("OVERRIDE_TRIGGER"));
		}, presses);
	}

	/** Each press on Happy Hour moves its override on (none, forced on, forced off, none again) and saves it. */
	@Test
	void eachPressMovesTheOverrideOnAndIsSaved() throws Exception {
		overrideTriggers("Happy Hour,OK");
		assertEquals(Boolean.TRUE, storedOverride());
		overrideTriggers("Happy Hour,Happy Hour,OK");
		assertNull(storedOverride());
	}

	/** AD33: the menus loaded as at start, Happy Hour out of its hours forced Active, then set back to Default: a Lager costs 6.50, then 9.00. */
	@Test
	void eachOverrideReachesOrderingAtOnce() throws Exception {
		TestDatabase.sql("UPDATE inventory_trigger SET start_time = '00:00', end_time = '00:00' WHERE id = 1"); // never in its hours
		InventoryProfile.cacheMenuGroups(Terminal.getLocalHost()).run();
		overrideTriggers("Happy Hour,OK");
		assertEquals("6.50", lager(3));
		overrideTriggers("Happy Hour,Happy Hour,OK");
		assertEquals("9.00", lager(4));
	}

	/** The price of a Lager of the loaded menu (Drinks > Beer) ordered on the table. */
	private static String lager(long table) {
		InventoryGroup beer = PersistenceManager.getByID(1L, InventoryProfile.class).getCachedGroup(PersistenceManager.getByID(3L, InventoryGroup.class));
		AccountItems order = OrderScreen.openTable(table, 1);
		order.gotNewItem(beer.getItems().get(0));
		return order.getAccount().getItems().get(0).getItemLevelPrice().toString();
	}
}
