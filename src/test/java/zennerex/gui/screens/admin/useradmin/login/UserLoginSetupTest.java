package zennerex.gui.screens.admin.useradmin.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.PopupAnswerer.button;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ordermate.database.hardware.physical.ProximityReader;
import ordermate.database.users.User;
import ordermate.internationalization.Internationalization;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.screens.admin.Admin;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.startup.LaFSetupTask;
import zennerex.hardware.posiflex.PosiflexRFIDReader;
import zennerex.startup.PosiflexReaderSetupTask;
import zennerex.startup.ProximityReaderSetupTask;
import zennerex.startup.SetupInputAdapterTask;

class UserLoginSetupTest {

	@BeforeAll
	static void manager() throws Exception {
		TestDatabase.managerLoggedIn("userloginsetup", "UPDATE config_terminal SET posiflex_reader_enabled = TRUE WHERE id = 1");
	}

	/** Admin > Users > Set up user login, then Change PIN with the keys given on the PIN pad, then Save. */
	private static List<String> changePin(String keys, Object... moreAnswers) throws Exception {
		Object[] answers = new Object[moreAnswers.length + 1];
		answers[0] = keys + ",OK";
		System.arraycopy(moreAnswers, 0, answers, 1, moreAnswers.length);
		return PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			press(admin, Internationalization.getLiteralFor("SETUP_USER_LOGIN"));
			AbstractScreen screen = ScreenResource.getScreen();
			button(screen.getMainArea(), Internationalization.getLiteralFor("CHANGE_PIN")).doClick();
			((UserLoginSetupNav) screen.getNavBar()).save.emit();
		}, answers);
	}

	/** A new PIN is saved for the first user listed. */
	@Test
	void newPinIsSaved() throws Exception {
		changePin("9,8,7,6");
		assertEquals("Dave Driver", User.getUserByPin("9876").getName());
	}

	/** A PIN another user already has is refused, and the user keeps the old one. */
	@Test
	void pinOfAnotherUserIsRefused() throws Exception {
		String before = User.getUsers().get(0).getPin();
		List<String> shown = changePin("1,1,1,1", true);
		assertEquals(Internationalization.getLiteralFor("THIS_PIN_HAS_BEEN_ALREADY_ASSIGNED_TO_ANOTHER_USER") + ": | "
				+ Internationalization.getLiteralFor("WARNING_PIN_NOT_SET"), shown.get(1));
		assertEquals(before, User.getUsers().get(0).getPin());
	}

	/** A card another user holds moves to the user being set up once the swap is confirmed. */
	@Test
	void swipedCardOfAnotherUserMovesWhenTheSwapIsConfirmed() throws Exception {
		TestDatabase.sql("UPDATE config_user SET swipecard = 'CARD42' WHERE id = 1");
		List<String> shown = PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			press(admin, Internationalization.getLiteralFor("SETUP_USER_LOGIN"));
			ZenneRexInputAdapter.getInstance().swipecardInput.emit("CARD42");
			((UserLoginSetupNav) ScreenResource.getScreen().getNavBar()).save.emit();
		}, true);
		assertEquals("Swap card?: | This swipe card is set for User Mary Manager. Swap to Dave Driver?", shown.get(0));
		assertEquals("Dave Driver", User.getUserBySwipecard("CARD42").getName());
	}

	/** A card swiped on the screen (the reader types its keys, Enter included) is taken for the user and presses no button that has the focus. */
	@Test
	void swipedCardPressesNoFocusedButton() throws Exception {
		new SetupInputAdapterTask().runLocal();
		new LaFSetupTask().runLocal(); // its buttons are pressed with Enter too
		try {
			PopupAnswerer.answer(() -> {
				ScreenResource.getTarget().setVisible(true);
				Admin admin = new Admin();
				admin.startAdmin();
				press(admin, Internationalization.getLiteralFor("SETUP_USER_LOGIN"));
				AbstractButton changePin = button(ScreenResource.getScreen().getMainArea(), Internationalization.getLiteralFor("CHANGE_PIN"));
				type(changePin, "4111\n", 0);
				((UserLoginSetupNav) ScreenResource.getScreen().getNavBar()).save.emit();
			});
		} finally {
			PopupAnswerer.answer(() -> UIManager.setLookAndFeel(new MetalLookAndFeel()));
		}
		assertEquals("Dave Driver", User.getUserBySwipecard("4111").getName());
	}

	/** A band read by the terminal's proximity reader, then cards read by its Posiflex reader, each show on the screen and Save stores them with the user. */
	@Test
	void bandsReadByEitherReaderAreShownAndSaved() throws Exception {
		TestDatabase.sql("INSERT INTO config_proximity_reader (label, port, fk_config_terminal, active) VALUES ('Bands', 'COM9', 1, TRUE)");
		new SetupInputAdapterTask().runLocal();
		new ProximityReaderSetupTask().runLocal();
		new PosiflexReaderSetupTask().runLocal();
		new LaFSetupTask().runLocal(); // it refuses changes off the event thread
		File posiflex = new File("devices", "posiflex-rfid.txt");
		String[][] reads = { { ProximityReader.getInputFile("COM9").getPath(), "BAND1", "BAND1" }, { posiflex.getPath(), "0012ABCD", "12abcd" },
				{ posiflex.getPath(), "0034ABCD", "34abcd" } };
		try {
			for (String[] read : reads) {
				PopupAnswerer.answer(() -> {
					Admin admin = new Admin();
					admin.startAdmin();
					press(admin, Internationalization.getLiteralFor("SETUP_USER_LOGIN"));
				});
				Files.write(Paths.get(read[0]), (read[1] + "\n").getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				for (int i = 0; i < 50 && !shows(ScreenResource.getScreen().getMainArea(), read[2]); i++) {
					Thread.sleep(100);
				}
				assertTrue(shows(ScreenResource.getScreen().getMainArea(), read[2]));
				PopupAnswerer.answer(() -> ((UserLoginSetupNav) ScreenResource.getScreen().getNavBar()).save.emit());
				assertEquals("Dave Driver", User.getUserByProximityBand(read[2]).getName());
			}
		} finally {
			PosiflexRFIDReader.getInstance().stopReading();
			Files.write(posiflex.toPath(), new byte[0]);
			PopupAnswerer.answer(() -> UIManager.setLookAndFeel(new MetalLookAndFeel()));
		}
	}

	/** Whether a label under the container shows the text. */
	private static boolean shows(Container container, String text) {
		for (Component child : container.getComponents()) {
			if (child instanceof JLabel && text.equals(((JLabel) child).getText()) || child instanceof Container && shows((Container) child, text)) {
				return true;
			}
		}
		return false;
	}

	/** Keys typed on the component as a keyboard or card reader types them: pressed, typed, released. */
	private static void type(Component on, String keys, int modifiers) {
		for (char key : keys.toCharArray()) {
			int code = KeyEvent.getExtendedKeyCodeForChar(key);
			on.dispatchEvent(new KeyEvent(on, KeyEvent.KEY_PRESSED, 0, modifiers, code, key));
			on.dispatchEvent(new KeyEvent(on, KeyEvent.KEY_TYPED, 0, modifiers, KeyEvent.VK_UNDEFINED, key));
			on.dispatchEvent(new KeyEvent(on, KeyEvent.KEY_RELEASED, 0, modifiers, code, key));
		}
	}

	/** Tab and Alt+letter pressed before a swipe reach the screen (the focus leaves Change PIN) and are not in the card number. */
	@Test
	void keysOtherThanTheReadersReachTheScreen() throws Exception {
		new SetupInputAdapterTask().runLocal();
		final AbstractButton[] changePin = new AbstractButton[1];
		PopupAnswerer.answer(() -> {
			ScreenResource.getTarget().setVisible(true);
			Admin admin = new Admin();
			admin.startAdmin();
			press(admin, Internationalization.getLiteralFor("SETUP_USER_LOGIN"));
			changePin[0] = button(ScreenResource.getScreen().getMainArea(), Internationalization.getLiteralFor("CHANGE_PIN"));
		});
		for (int i = 0; i < 50 && !changePin[0].isFocusOwner(); i++) {
			PopupAnswerer.answer(() -> changePin[0].requestFocus());
			Thread.sleep(100);
		}
		PopupAnswerer.answer(() -> {
			assertTrue(changePin[0].isFocusOwner());
			type(changePin[0], "\t", 0);
			type(changePin[0], "c", KeyEvent.ALT_DOWN_MASK);
		});
		PopupAnswerer.answer(() -> {
			assertFalse(changePin[0].isFocusOwner());
			type(changePin[0], "4222\n", 0);
			((UserLoginSetupNav) ScreenResource.getScreen().getNavBar()).save.emit();
		});
		assertEquals("Dave Driver", User.getUserBySwipecard("4222").getName());
	}

	/** Alt+letter on a button with that mnemonic (as the delivery popup's Back, Convert and Assign have) presses it when Alt is let go before the letter. */
	@Test
	void altLetGoFirstStillPressesTheMnemonicButton() throws Exception {
		new SetupInputAdapterTask().runLocal();
		List<String> shown = PopupAnswerer.answer(() -> {
			ScreenResource.getTarget().setVisible(true);
			Admin admin = new Admin();
			admin.startAdmin();
			press(admin, Internationalization.getLiteralFor("SETUP_USER_LOGIN"));
			AbstractButton changePin = button(ScreenResource.getScreen().getMainArea(), Internationalization.getLiteralFor("CHANGE_PIN"));
			changePin.setMnemonic(KeyEvent.VK_P);
			changePin.dispatchEvent(new KeyEvent(changePin, KeyEvent.KEY_PRESSED, 0, KeyEvent.ALT_DOWN_MASK, KeyEvent.VK_P, 'p'));
			changePin.dispatchEvent(new KeyEvent(changePin, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_P, 'p'));
		}, false);
		assertEquals(1, shown.size()); // the new PIN's popup
	}

	/** Admin > Users > Set up my login asks for the user's own PIN first and refuses another. */
	@Test
	void myLoginNeedsMyOwnPin() throws Exception {
		List<String> shown = PopupAnswerer.answer(() -> {
			Admin admin = new Admin();
			admin.startAdmin();
			press(admin, Internationalization.getLiteralFor("SETUP_MY_LOGIN"));
		}, "1,1,1,1,OK", true);
		assertEquals(Internationalization.getLiteralFor("INVALID_PIN") + ": | " + Internationalization.getLiteralFor("YOUR_PIN_NUMBER_IS_INVALID"), shown.get(1));
		assertTrue(ScreenResource.getScreen() instanceof Admin);
	}
}
