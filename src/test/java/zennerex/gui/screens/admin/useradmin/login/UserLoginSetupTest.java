package zennerex.gui.screens.admin.useradmin.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.gui.screens.admin.AdminTestSupport.button;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ordermate.database.users.User;
import ordermate.internationalization.Internationalization;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.AdminTestSupport;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

class UserLoginSetupTest {

	@BeforeAll
	static void manager() throws Exception {
		AdminTestSupport.managerLoggedIn("userloginsetup");
	}

	private static AbstractScreen open() {
		Admin admin = new Admin();
		admin.startAdmin();
		press(admin, Internationalization.getLiteralFor("SETUP_USER_LOGIN"));
		return ScreenResource.getScreen();
	}

	/** Admin > Users > Set up user login > Change PIN: a new PIN is saved for the first user listed. */
	@Test
	void newPinIsSaved() {
		AbstractScreen screen = open();
		AdminTestSupport.DialogPresser presser = new AdminTestSupport.DialogPresser("9876");
		button(screen.getMainArea(), Internationalization.getLiteralFor("CHANGE_PIN")).doClick();
		presser.interrupt();
		((UserLoginSetupNav) screen.getNavBar()).save.emit();
		assertEquals("Dave Driver", User.getUserByPin("9876").getName());
	}

	/** A PIN another user already has is refused, and the user keeps the old one. */
	@Test
	void pinOfAnotherUserIsRefused() {
		AbstractScreen screen = open();
		String before = User.getUsers().get(0).getPin();
		AdminTestSupport.DialogPresser presser = new AdminTestSupport.DialogPresser("1111");
		button(screen.getMainArea(), Internationalization.getLiteralFor("CHANGE_PIN")).doClick();
		presser.interrupt();
		((UserLoginSetupNav) screen.getNavBar()).save.emit();
		assertEquals(Internationalization.getLiteralFor("THIS_PIN_HAS_BEEN_ALREADY_ASSIGNED_TO_ANOTHER_USER"), presser.titles.get(1));
		assertEquals(before, User.getUsers().get(0).getPin());
	}
}
