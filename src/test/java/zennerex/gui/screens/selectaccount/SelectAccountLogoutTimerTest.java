package zennerex.gui.screens.selectaccount;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ordermate.database.users.User;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;

/** Select Account's auto-logout, through the guikit's SignalEmittingTimer and Dialogs.displayChoiceDialogWithTimer. */
class SelectAccountLogoutTimerTest {

	private static SelectAccount select;
	private volatile int logouts;

	void gotLogout() {
		logouts++;
	}

	@BeforeAll
	static void terminal() throws Exception {
		TestDatabase.managerLoggedIn("logouttimer", "UPDATE config_terminal SET auto_logout_delay = 2, auto_logout_count_down = 1 WHERE id = 1");
		LoginManager.getInstance().setUser(User.getUserByPin("1111"));
		select = new SelectAccount();
	}

	/**
	 * Left idle, the screen warns before logging out; Stay keeps the user in and the wait starts
	 * again; the next warning, left unanswered, runs out and answers Logout, so the screen logs out.
	 */
	@Test
	void idleScreenWarnsThenLogsOutWhenTheWarningRunsOut() throws Exception {
		select.back.connect(this, "gotLogout");
		List<String> shown = PopupAnswerer.answer(() -> select.startSelectAccount(), false);
		assertTrue(shown.get(0).startsWith("Logout: | System will automatically logout"), shown.toString());
		assertEquals(0, logouts);
		for (int i = 0; i < 100 && logouts == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, logouts);
	}
}
