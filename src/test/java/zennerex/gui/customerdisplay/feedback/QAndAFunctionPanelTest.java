/*
 * Moves the seed's feedback display 2 onto terminal 1 and starts the customer displays. The test
 * then waits for the main question to show in a text pane, taps an answer and checks both the
 * acknowledgement shown and the one response row saved.
 */
package zennerex.gui.customerdisplay.feedback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.customerdisplay.ZenneRexCustomerDisplay;
import zennerex.startup.CustomerDisplayStartupTask;

/** ST17 on the feedback display of the seed, moved onto this terminal. */
class QAndAFunctionPanelTest {

	/** The main question comes up after start; a tap on an answer without an acknowledgement saves it and thanks with the question's one. */
	@Test
	void aTappedAnswerIsSavedAndAcknowledged() throws Exception {
		// Without this update the startup task would not open display 2 on this terminal.
		TestDatabase.managerLoggedIn("qandadisplay", "UPDATE config_customer_display SET fk_config_terminal = 1 WHERE id = 2");
		new CustomerDisplayStartupTask().runLocal();
		Container frame = ZenneRexCustomerDisplay.getInstance().getFrame();
		assertTrue(waitFor(frame, "How was your meal?"));
		// Finds the "Poor" answer button in the display frame and clicks it on the event thread.
		SwingUtilities.invokeAndWait(() -> PopupAnswerer.button(frame, "Poor").doClick());
		assertTrue(waitFor(frame, "Thanks for telling us"));
		Object[][] saved = PersistenceManager.getPersistenceDelegate()
				.executeQuery("SELECT fk_config_feedback_question, fk_config_feedback_answer FROM feedback_response", new Object[0]);
		// Exactly one saved response is expected, holding question 1 and answer 2, which is what
		// the tap on "Poor" should produce.
		assertEquals("[[1, 2]]", java.util.Arrays.deepToString(saved));
	}

	/**
	 * Tries up to 160 times, 50 ms apart, about eight seconds, and returns false rather than
	 * failing, so the caller's assertion reports which text never appeared.
	 */
	private static boolean waitFor(Container c, String text) throws Exception {
		for (int i = 0; i < 160; i++) {
			if (shows(c, text)) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	private static boolean shows(Container c, String text) {
		for (Component child : c.getComponents()) {
			// Only a showing pane counts, so text left in a hidden pane does not match, and the
			// whole text must be equal.
			if (child instanceof JTextPane && child.isShowing() && text.equals(((JTextPane) child).getText())) {
				return true;
			}
			if (child instanceof Container && shows((Container) child, text)) {
				return true;
			}
		}
		return false;
	}
}
