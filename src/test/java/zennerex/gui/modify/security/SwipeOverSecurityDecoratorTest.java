package zennerex.gui.modify.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.users.User;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.ordering.accountadmin.AccountAdmin;
import zennerex.guikit.ScreenResource;

class SwipeOverSecurityDecoratorTest {

	@BeforeAll
	static void staffLoggedIn() throws Exception {
		TestDatabase.managerLoggedIn("swipeover");
		LoginManager.getInstance().setUser(User.getUserByPin("1111"));
	}

	/**
	 * Refund items needs Quick Refund, which staff lack: the PIN pad asks until a PIN with the
	 * permission is entered (each attempt written in the event log), that user does the refund, and
	 * staff are logged back on when the account admin screen shows again.
	 */
	@Test
	void aPinWithThePermissionDoesTheActionThenTheUserIsLoggedBackOn() throws Exception {
		User staff = LoginManager.getInstance().getUser();
		Account account = new TakeawayAccount(staff, Terminal.getLocalHost());
		account.save();
		PopupAnswerer.answer(() -> AccountAdmin.getInstance().startAdmin(account, Signals.createSignal(), Signals.createSignal(), null, null));

		// The refund's item selection holds the press until it is left, as a modal screen does.
		SwingUtilities.invokeLater(() -> PopupAnswerer.button(ScreenResource.getScreen().getMainArea(),
				Internationalization.getLiteralFor("REFUND_ITEMS")).doClick());
		List<String> shown = PopupAnswerer.answer(() -> {}, "1,1,1,1,OK", true, "1,2,3,4,OK");
		assertEquals("Invalid User", shown.get(1).split(":")[0]);
		assertEquals(3, shown.size());
		for (int i = 0; i < 100 && !"SelectItems".equals(ScreenResource.getScreen().getName()); i++) {
			Thread.sleep(50);
			for (Window window : Window.getWindows()) { // the email prompt a user with no address on record gets
				AbstractButton skip = window.isShowing() ? PopupAnswerer.button(window, "Skip") : null;
				if (skip != null) {
					SwingUtilities.invokeLater(() -> skip.doClick());
				}
			}
		}
		assertEquals("SelectItems", ScreenResource.getScreen().getName());
		assertEquals(User.getUserByPin("1234"), LoginManager.getInstance().getUser());
		String logged = "SELECT description FROM system_terminal_event_log WHERE event_type = 'INVALID_PIN' ORDER BY id";
		for (int i = 0; i < 100 && PersistenceManager.getPersistenceDelegate().executeQuery(logged, null).length < 2; i++) {
			Thread.sleep(50); // the event log is written on its own thread
		}
		Object[][] events = PersistenceManager.getPersistenceDelegate().executeQuery(logged, null);
		assertEquals("User (Mary Manager) logged on.", events[1][0]);

		assertEquals(Arrays.asList("User Logged On: | " + staff.getName() + " has been logged back on."),
				PopupAnswerer.answer(() -> ScreenResource.getScreen().getNavBar().back.emit(), true));
		assertEquals(staff, LoginManager.getInstance().getUser());
	}
}
