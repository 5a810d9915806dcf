package zennerex;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import zennerex.guikit.dialogs.PopupWindow;

/**
 * Does an operator's action on the event thread, as a button press would, and answers the modal
 * popup windows it opens from the test thread: each answer in turn waits (up to 10 s) for a popup
 * other than the one answered last to show, records its title and labels ("title: label | label"),
 * then presses OK (true), cancel (false) or the buttons with the texts given ("1,2,3,4,OK"; the labels of each page
 * that a "nextPage" turns to are recorded too).
 * A popup that a timer opens after the action has ended is answered too.
 */
public final class PopupAnswerer {

	/** An operator's action; it may throw. */
	public interface Action {
		void run() throws Exception;
	}

	private PopupAnswerer() {
	}

	/** Runs the action, answers its popups in turn, waits for it to end and returns what was shown. */
	public static List<String> answer(final Action action, Object... answers) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					action.run();
				} catch (Throwable t) {
					failure[0] = t;
				} finally {
					done.countDown();
				}
			}
		});
		List<StringBuilder> shown = new ArrayList<StringBuilder>();
		PopupWindow last = null;
		String lastTitle = null;
		for (final Object answer : answers) {
			PopupWindow popup = null;
			for (int i = 0; i < 200 && popup == null && failure[0] == null; i++) {
				popup = find(last);
				// The popup answered last, showing again under another title (a dialog asking twice).
				if (popup == null && last != null && last.isShowing() && !last.getNavBar().getCentreLabel().getText().equals(lastTitle)) {
					popup = last;
				}
				if (popup == null) {
					Thread.sleep(50);
				}
			}
			if (popup == null) {
				break;
			}
			last = popup;
			lastTitle = popup.getNavBar().getCentreLabel().getText();
			final StringBuilder text = new StringBuilder(lastTitle + ":");
			labels(popup, text, popup.getNavBar());
			shown.add(text);
			final PopupWindow answered = popup;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (Boolean.TRUE.equals(answer)) {
						answered.gotOk();
					} else if (Boolean.FALSE.equals(answer)) {
						answered.gotCancel();
					} else {
						for (String press : ((String) answer).split(",")) {
							button(answered, press).doClick();
							if (press.equals("nextPage")) {
								labels(answered, text, answered.getNavBar());
							}
						}
					}
				}
			});
		}
		if (!done.await(15, TimeUnit.SECONDS)) {
			throw new AssertionError("the action did not end; popups answered: " + shown);
		}
		if (failure[0] instanceof Exception) {
			throw (Exception) failure[0];
		}
		if (failure[0] != null) {
			throw (Error) failure[0];
		}
		List<String> texts = new ArrayList<String>();
		for (StringBuilder text : shown) {
			texts.add(text.toString());
		}
		return texts;
	}

	/** The first popup showing, other than the one answered last (it may still be closing). */
	private static PopupWindow find(PopupWindow last) {
		try {
			for (Window window : Window.getWindows()) {
				if (window.isShowing()) {
					PopupWindow popup = popupIn(window, last);
					if (popup != null && popup.getNavBar() != null) {
						return popup;
					}
				}
			}
		} catch (RuntimeException stillBeingBuilt) {
			// The event thread is changing the window tree; look again.
		}
		return null;
	}

	private static PopupWindow popupIn(Container container, PopupWindow last) {
		for (Component child : container.getComponents()) {
			if (child instanceof PopupWindow && child.isShowing() && child != last) {
				return (PopupWindow) child;
			}
			if (child instanceof Container) {
				PopupWindow inner = popupIn((Container) child, last);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	/** The first shown button under the container whose name or text is the one given. */
	public static AbstractButton button(Container container, String nameOrText) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && child.isVisible()
					&& (nameOrText.equals(child.getName()) || nameOrText.equals(((AbstractButton) child).getText()))) {
				return (AbstractButton) child;
			}
			AbstractButton inner = child instanceof Container ? button((Container) child, nameOrText) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** The first component under the container with this name (a tab bar, a button named in the code). */
	public static Component named(Container container, String name) {
		for (Component child : container.getComponents()) {
			Component found = name.equals(child.getName()) ? child : child instanceof Container ? named((Container) child, name) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void labels(Container container, StringBuilder text, Component skip) {
		for (Component child : container.getComponents()) {
			if (child instanceof JLabel && ((JLabel) child).getText() != null && ((JLabel) child).getText().length() > 0) {
				text.append(" | ").append(((JLabel) child).getText().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
			} else if (child instanceof Container && child != skip) {
				labels((Container) child, text, skip);
			}
		}
	}

	/** From now on, the text of each text area of that name as it shows (a report in a popup, which the answers do not record). */
	public static List<String> textsShown(final String name) {
		final List<String> texts = new CopyOnWriteArrayList<String>();
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			public void eventDispatched(AWTEvent event) {
				if (event.getSource() instanceof JTextArea && name.equals(((JTextArea) event.getSource()).getName()) && ((JTextArea) event.getSource()).isShowing()) {
					texts.add(((JTextArea) event.getSource()).getText());
				}
			}
		}, AWTEvent.HIERARCHY_EVENT_MASK);
		return texts;
	}

	/** How many buttons, labels and panels under the container have no look-and-feel (built off the event thread under one that refuses it). */
	public static int withoutLook(Container container) {
		int count = 0;
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && ((AbstractButton) child).getUI() == null || child instanceof JLabel && ((JLabel) child).getUI() == null
					|| child instanceof JPanel && ((JPanel) child).getUI() == null) {
				count++;
			}
			if (child instanceof Container) {
				count += withoutLook((Container) child);
			}
		}
		return count;
	}
}
