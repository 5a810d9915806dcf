/*
 * Drives the Admin key-management screen through its own buttons and checks the outcome in the
 * labels it shows. The manager is logged in once before the tests, admin() starts a fresh Admin
 * menu, and text() gathers label text from the whole screen so that the result line is found
 * wherever it sits.
 */
package zennerex.gui.screens.admin.license;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.PopupAnswerer.button;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.TestDatabase;
import zennerex.gui.screens.admin.Admin;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

class LicenseScreenTest {

	@BeforeAll
	static void manager() throws Exception {
		TestDatabase.managerLoggedIn("licensescreen");
	}

	private static Admin admin() {
		Admin admin = new Admin();
		admin.startAdmin();
		return admin;
	}

	/**
	 * Searches depth first: a JLabel is itself a Container, so its text is added and then its
	 * children are searched too, each text ending with a newline.
	 */
	private static String text(Container container) {
		StringBuilder all = new StringBuilder();
		for (Component child : container.getComponents()) {
			if (child instanceof JLabel) {
				all.append(((JLabel) child).getText()).append('\n');
			}
			if (child instanceof Container) {
				all.append(text((Container) child));
			}
		}
		return all.toString();
	}

	/** Admin > System > Key management: a key typed on the keypad is evaluated and refused. */
	@Test
	void licenceKeyEnteredIsRefused() {
		press(admin(), "Key management");
		AbstractScreen screen = ScreenResource.getScreen();
		// Pressed in this order, the keys make up 12AF, the key the refusal message repeats.
		for (String key : new String[] { "1", "2", "A", "F" }) {
			button(screen.getMainArea(), key).doClick();
		}
		button(screen.getMainArea(), "Evaluate Key").doClick();
		String shown = text(screen.getMainArea());
		assertTrue(shown.contains("Update result: Refused: key 12AF is not valid"), shown);
	}
}
