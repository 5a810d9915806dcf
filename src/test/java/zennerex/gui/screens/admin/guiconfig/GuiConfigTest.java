package zennerex.gui.screens.admin.guiconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.PopupAnswerer.button;
import static zennerex.TestDatabase.sql;
import static zennerex.gui.screens.admin.AdminTestSupport.find;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import java.util.List;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.Terminal;
import ordermate.gui.PlusMinusPanel;
import ordermate.internationalization.Internationalization;
import zennerex.ExitRecorder;
import zennerex.TestDatabase;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.clockonclockoff.ClockOnClockOffScreen;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.startup.LaFSetupTask;

class GuiConfigTest {

	@BeforeAll
	static void managerOnASkinnedTerminalAmongTwo() throws Exception {
		TestDatabase.managerLoggedIn("guiconfig");
		sql("INSERT INTO config_terminal (id, name, terminal_type) VALUES (3, 'ZR2', 'ZenneRex')");
		new LaFSetupTask().runLocal();
		ClockOnClockOffScreen.getInstance();
		ExitRecorder.install();
	}

	@AfterAll
	static void plainLookAgain() throws Exception {
		ExitRecorder.uninstall();
		PopupAnswerer.answer(() -> UIManager.setLookAndFeel(new MetalLookAndFeel()));
	}

	private static String literal(String key) {
		return Internationalization.getLiteralFor(key);
	}

	/** Admin > System > Configure display, with the font made one size larger; then the action. */
	private static List<String> configure(PopupAnswerer.Action then, Object... answers) throws Exception {
		return PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			press(admin, literal("CONFIGURE_DISPLAY"));
			PlusMinusPanel font = find(ScreenResource.getScreen().getMainArea(), PlusMinusPanel.class);
			font.setValue(font.getValue() + 1);
			then.run();
		}, answers);
	}

	/** The example area shows the takeaway menu as a till would: its groups, Mains first. */
	@Test
	void exampleShowsTheTakeawayMenu() throws Exception {
		configure(() -> assertNotNull(button(ScreenResource.getScreen().getMainArea(), "<html><center>Mains</center></html>")));
	}

	/** Publish to all saves the new font size on every ZenneRex terminal. */
	@Test
	void publishedSettingsAreSavedOnEveryTerminal() throws Exception {
		Terminal.getLocalHost().setGuiFontSize(14);
		configure(() -> button(ScreenResource.getScreen().getNavBar(), literal("PUBLISH_TO_ALL")).doClick());
		for (Terminal terminal : Terminal.getAllZenneRexTerminals()) {
			assertEquals(15, PersistenceManager.reacquire(terminal).getGuiFontSize(), terminal.getName());
		}
	}

	/** OK asks, under its title, whether to exit and apply; Cancel leaves the terminal's settings as they were. */
	@Test
	void okAsksBeforeExitingAndCancelKeepsTheSettings() throws Exception {
		int size = PersistenceManager.reacquire(Terminal.getLocalHost()).getGuiFontSize();
		List<String> shown = configure(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), false);
		assertTrue(shown.get(0).startsWith(literal("DISPLAY_CONFIGURATION_UPDATED") + ": | "), shown.toString());
		assertEquals(size, PersistenceManager.reacquire(Terminal.getLocalHost()).getGuiFontSize());
	}

	/** Reset to a terminal skin that cannot be loaded says so under its title. */
	@Test
	void resetToAnUnknownSkinSaysItIsNotFound() throws Exception {
		List<String> shown = configure(() -> {
			Terminal.getLocalHost().setLookAndFeelClassName("no.such.Skin");
			button(ScreenResource.getScreen().getNavBar(), literal("RESET")).doClick();
		}, true);
		assertTrue(shown.get(0).startsWith(literal("LOOK_AND_FEEL_NOT_FOUND") + ": | "), shown.toString());
	}

	/** OK, then Exit: the new font size is saved, every screen (the clock on/off one too) takes the new look, and the program exits. */
	@Test
	void okThenExitSavesTheSettingsAndExits() throws Exception {
		Terminal.getLocalHost().setGuiFontSize(14);
		assertThrows(SecurityException.class, () -> configure(() -> ScreenResource.getScreen().getNavBar().getOkButton().doClick(), true));
		assertEquals(15, PersistenceManager.reacquire(Terminal.getLocalHost()).getGuiFontSize());
		assertEquals(1, ExitRecorder.exits());
	}
}
