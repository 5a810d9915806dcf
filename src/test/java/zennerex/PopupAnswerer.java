package zennerex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import zennerex.guikit.dialogs.PopupWindow;

/**
 * Answers the program's modal popup windows from a helper thread, as the operator would: each
 * answer in turn waits (up to 10 s) for a popup other than the one answered last to show, records its title and labels in
 * {@link #shown} ("title: label | label"), then presses OK (true), cancel (false) or the buttons
 * with the texts given ("1,2,3,4,OK").
 */
public final class PopupAnswerer extends Thread {
	public final List<String> shown = new ArrayList<String>();
	private final Object[] answers;

	private PopupAnswerer(Object... answers) {
		this.answers = answers;
		setDaemon(true);
	}

	public static PopupAnswerer answer(Object... answers) {
		PopupAnswerer answerer = new PopupAnswerer(answers);
		answerer.start();
		return answerer;
	}

	public void run() {
		PopupWindow last = null;
		for (final Object answer : answers) {
			PopupWindow popup = null;
			for (int i = 0; i < 200 && popup == null; i++) {
				popup = find(last);
				if (popup == null) {
					pause();
				}
			}
			if (popup == null) {
				return;
			}
			last = popup;
			StringBuilder text = new StringBuilder(popup.getNavBar().getCentreLabel().getText() + ":");
			labels(popup, text, popup.getNavBar());
			synchronized (shown) {
				shown.add(text.toString());
			}
			final PopupWindow answered = popup;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (Boolean.TRUE.equals(answer)) {
						answered.gotOk();
					} else if (Boolean.FALSE.equals(answer)) {
						answered.gotCancel();
					} else {
						for (String text : ((String) answer).split(",")) {
							button(answered, text).doClick();
						}
					}
				}
			});
		}
	}

	/** Waits until every answer is given (or gives up), and returns what was shown. */
	public List<String> shown() throws InterruptedException {
		join(15000);
		return shown;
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

	private static AbstractButton button(Container container, String text) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			AbstractButton inner = child instanceof Container ? button((Container) child, text) : null;
			if (inner != null) {
				return inner;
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

	private static void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
