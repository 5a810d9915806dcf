/*
 * Opens Admin's newsletter sign-up from the Users menu, fills in its email field and signs up. It
 * then checks the confirmation popup, one more file in the configured email outbox, and that admin
 * is the current screen again.
 */
package zennerex.gui.screens.admin.useradmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static zennerex.gui.screens.admin.AdminTestSupport.find;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.configuration.Config;
import ordermate.internationalization.Internationalization;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.useradmin.newsletter.NewsLetterSignupPanel;
import zennerex.guikit.ScreenResource;

class UserAdminTest {

	@BeforeAll
	static void manager() throws Exception {
		TestDatabase.managerLoggedIn("useradmin");
	}

	/**
	 * Admin > Users > Newsletter sign up, an email address typed to the manager's name, then Sign up: the sign-up
	 * is sent, and the screen goes back to admin.
	 */
	@Test
	void managerIsSignedUpToTheNewsletter() throws Exception {
		File outbox = new File(Config.getStringValue("email.outbox.folder"));
		// The outbox folder may not exist before the first send, and then it counts as zero files.
		int sent = outbox.exists() ? outbox.list().length : 0;
		Admin admin = new Admin();
		List<String> shown = PopupAnswerer.answer(() -> {
			admin.startAdmin();
			press(admin, Internationalization.getLiteralFor("NEWSLETTER_SIGNUP"));
			// the sign-up screen shows in a window above admin
			Container window = ScreenResource.getTarget().getLayeredPane();
			List<JTextField> fields = new ArrayList<JTextField>();
			fields(find(window, NewsLetterSignupPanel.class), fields);
			// The third text field, in the depth-first order that fields collects them, takes the
			// email address.
			fields.get(2).setText("mary@example.com");
			PopupAnswerer.button(window, "signup").doClick();
		}, true);
		assertEquals("Signed Up: | mary@example.com has been signed up to the newsletter", shown.get(0));
		assertEquals(sent + 1, outbox.list().length);
		assertSame(admin, ScreenResource.getScreen());
	}

	private static void fields(Container in, List<JTextField> found) {
		// Walks the tree depth-first and adds text fields in component order. It descends only
		// into children that are not text fields.
		for (Component c : in.getComponents()) {
			if (c instanceof JTextField) {
				found.add((JTextField) c);
			} else if (c instanceof Container) {
				fields((Container) c, found);
			}
		}
	}
}
