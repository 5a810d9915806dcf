package zennerex.gui.screens.admin.daily.triggers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.internationalization.Internationalization;
import zennerex.TestDatabase;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.AdminTestSupport;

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
}
