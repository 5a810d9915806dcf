/*
 * Checks that a manager can clock on through Admin's Clock on/off screen and then clock off. clock
 * opens a new Admin, presses the Clock on/off entry, then the button with the given text, and
 * returns the popup texts, passing the answers on to PopupAnswerer. The single test clocks on and
 * then off, so the second call depends on the state the first one left. The result is checked on
 * the user found by PIN 1234.
 */
package zennerex.gui.screens.admin.clockonclockoff;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.PopupAnswerer.button;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ordermate.database.users.User;
import ordermate.internationalization.Internationalization;
import zennerex.TestDatabase;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.Admin;
import zennerex.guikit.ScreenResource;

class ClockOnClockOffScreenTest {

	@BeforeAll
	static void manager() throws Exception {
		TestDatabase.managerLoggedIn("clockonclockoff");
	}

	/**
	 * Buttons are matched by the text they show, so labels are looked up in the translations.
	 */
	private static String literal(String key) {
		return Internationalization.getLiteralFor(key);
	}

	/** Admin > Daily Tasks > Clock on/off, then the clock button showing the text given. */
	private static List<String> clock(String buttonText, Object... answers) throws Exception {
		return PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			press(admin, literal("CLOCK_ON___OFF"));
			button(ScreenResource.getScreen().getMainArea(), buttonText).doClick();
		}, answers);
	}

	/**
	 * The manager, who works in two departments, picks one and is clocked on to it; Clock off then
	 * clocks her off again.
	 */
	@Test
	void userClocksOnToTheChosenDepartmentAndOffAgain() throws Exception {
		// Two answers: the first goes to the department choice, the second to the clocked-on
		// notice.
		List<String> shown = clock(literal("CLOCK_ON"), true, true);
		assertTrue(shown.get(0).startsWith("Select Department:"), shown.toString());
		// Only the start and the trailing ", Mary Manager" are checked; the part between them is
		// not compared.
		assertTrue(shown.get(1).startsWith(literal("CLOCKED_ON") + ": | ") && shown.get(1).endsWith(", Mary Manager"), shown.toString());
		assertTrue(User.getUserByPin("1234").isClockedOn());

		// A single answer is given here; its first popup is expected to be the clocked-off notice.
		shown = clock(literal("CLOCK_OFF"), true);
		assertTrue(shown.get(0).startsWith(literal("CLOCKED_OFF") + ":"), shown.toString());
		assertFalse(User.getUserByPin("1234").isClockedOn());
	}
}
