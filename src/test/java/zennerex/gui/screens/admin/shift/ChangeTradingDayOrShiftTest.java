package zennerex.gui.screens.admin.shift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.Terminal;
import ordermate.internationalization.Internationalization;
import zennerex.TestDatabase;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.AdminTestSupport;

class ChangeTradingDayOrShiftTest {

	@BeforeAll
	static void manager() throws Exception {
		TestDatabase.managerLoggedIn("changeshift");
	}

	/** Admin > Daily Tasks > Change shift > Change shift > Night: the Night shift is made for today and this terminal moves onto it. */
	@Test
	void terminalMovesOntoTheShiftChosen() throws Exception {
		String change = Internationalization.getLiteralFor("CHANGE_SHIFT");
		List<String> shown = PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			press(admin, change);
		}, "<html>" + change + "</html>", "Night");
		assertTrue(shown.get(0).contains(Internationalization.getLiteralFor("CURRENT_SHIFT") + ": Day"), shown.toString());
		assertEquals("Night", Terminal.getLocalHost().getShift().getName());
		assertEquals("Night", PersistenceManager.reacquire(Terminal.getLocalHost()).getShift().getName());
	}
}
