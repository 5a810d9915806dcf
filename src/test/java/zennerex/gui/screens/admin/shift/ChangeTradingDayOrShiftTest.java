/*
 * Drives the admin Change shift flow through real screens against the "changeshift" test database,
 * which is set up once with a manager logged in and shared by both tests. PopupAnswerer.answer
 * runs the screen actions and is given the popup answers in order; its returned list of shown
 * texts is then checked. One test picks the Night shift and checks the terminal both in memory and
 * through PersistenceManager. The other backdates the trading day so a new one is due, then checks
 * the new day, the logout and the login screen.
 */
package zennerex.gui.screens.admin.shift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import java.sql.Time;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TradingDay;
import ordermate.database.users.User;
import ordermate.internationalization.Internationalization;
import zennerex.LoginManager;
import zennerex.TestDatabase;
import zennerex.ZenneRex;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.AdminTestSupport;
import zennerex.gui.screens.login.Login;
import zennerex.guikit.ScreenResource;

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
		// Checks the copy returned by PersistenceManager.reacquire as well, not only the Terminal
		// object already held.
		assertEquals("Night", PersistenceManager.reacquire(Terminal.getLocalHost()).getShift().getName());
	}

	/**
	 * Change shift > New trading day, after the change-of-day time of a later day: the new day is made, and the
	 * terminal logs its user out to the login screen.
	 */
	@Test
	void newTradingDayLogsTheUserOut() throws Exception {
		ZenneRex.guiSetupTask.runLocal();
		// Moves every stored trading day back one day, so the current trading day falls before
		// today and a change of day is due.
		TestDatabase.sql("UPDATE finance_trading_day SET day = DATEADD('DAY', -1, day)");
		SystemProperty.getInstance().setPropertyValue(SystemProperty.Properties.MANUAL_CHANGE_OF_DAY, true);
		// With a change-of-day time of midnight, any time today is already past it, so the result
		// does not depend on when the test runs.
		SystemProperty.getInstance().setPropertyValue(SystemProperty.Properties.CHANGE_DAY_TIME, Time.valueOf("00:00:00"));
		List<String> shown = PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			press(admin, Internationalization.getLiteralFor("CHANGE_SHIFT"));
		}, Internationalization.getLiteralFor("NEW_TRADING_DAY"), true);
		// The one seeded day plus the newly made one means the current day is expected to carry ID
		// 2.
		assertEquals(2L, TradingDay.getCurrentTradingDay().getID());
		// The second shown text is checked because the first is the prompt that was answered with
		// true.
		assertTrue(shown.get(1).startsWith(Internationalization.getLiteralFor("NEW_TRADING_DAY_")), shown.toString());
		assertNull(LoginManager.getInstance().getUser());
		assertTrue(ScreenResource.getScreen() instanceof Login, String.valueOf(ScreenResource.getScreen()));
		// Logs the manager back in by PIN, so the other test still finds a logged-in user if it
		// runs after this one.
		PopupAnswerer.answer(() -> LoginManager.getInstance().setUser(User.getUserByPin("1234")));
	}
}
