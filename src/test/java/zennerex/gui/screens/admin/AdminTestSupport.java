package zennerex.gui.screens.admin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import au.com.ordermate.gui.GraphPaperLayout;
import ordermate.OrderMate;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.TextScrollPaneModel;
import au.com.ordermate.util.TimerTaskFactory;
import ordermate.database.users.User;
import zennerex.LoginManager;
import zennerex.TestDatabase;
import zennerex.ZenneRex;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.PopupWindow;
import zennerex.gui.ZenneRexFrame;

/** Starts the terminal and its frame as main does, on a new database, with the manager (PIN 1234) logged in. */
public final class AdminTestSupport {
	private AdminTestSupport() {
	}

	public static void managerLoggedIn(String database) throws Exception {
		TestDatabase.open(database);
		ZenneRex.LOG = OrderMate.LOG;
		try {
			LoginManager.getInstance();
		} catch (IllegalStateException notYet) {
			LoginManager.initializeInstance(new TimerTaskFactory() {
				public TimerTask createTimerTask() {
					return new TimerTask() {
						public void run() {
						}
					};
				}
			});
		}
		if (ScreenResource.getTarget() == null) {
			ScreenResource.setMainPanelLayout(new GraphPaperLayout(ZenneRexFrame.LAYOUT_DIMENSIONS));
			ScreenResource.setTargetFrame(new ZenneRexFrame(), null, null);
		}
		LoginManager.getInstance().setUser(User.getUserByPin("1234"));
	}

	/** The first component of the type under the container, depth first. */
	public static <T> T find(Container container, Class<T> type) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The button showing the text, under the container. */
	public static AbstractButton button(Container container, String text) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton found = button((Container) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Admin > the button showing the text, paging its panel on until the button is shown; pressed. */
	public static void press(Admin admin, String text) {
		AbstractButton found = button(admin.getMainArea(), text);
		while (found == null) {
			nextPage(admin.getMainArea()).doClick();
			found = button(admin.getMainArea(), text);
		}
		found.doClick();
	}

	private static AbstractButton nextPage(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && "nextPage".equals(child.getName()) && child.isEnabled()) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton found = nextPage((Container) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void labels(Container container, List<String> into) {
		for (Component child : container.getComponents()) {
			if (child instanceof JLabel) {
				into.add(((JLabel) child).getText());
			}
			if (child instanceof Container) {
				labels((Container) child, into);
			}
		}
	}

	/** Presses OK on every modal dialog that opens while it runs, keeping each dialog's title. */
	public static class DialogPresser extends Thread {
		public final List<String> titles = new ArrayList<String>();
		/** The labels of each dialog, then the lines of each text report shown. */
		public final List<String> lines = new ArrayList<String>();
		private final List<Window> answered = new ArrayList<Window>();

		/** Keys to press on the first dialog's keypad before its OK, or null. */
		private String keys;

		public DialogPresser() {
			this(null);
		}

		public DialogPresser(String keys) {
			this.keys = keys;
			setDaemon(true);
			start();
		}

		public void run() {
			while (!isInterrupted()) {
				for (Window window : Window.getWindows()) {
					final PopupWindow popup = window instanceof JDialog ? find((JDialog) window, PopupWindow.class) : null;
					// a progress dialog closes by itself
					if (popup != null && window.isShowing() && !answered.contains(window)) {
						answered.add(window);
						titles.add(popup.getNavBar().getCentreLabel().getText());
						labels(popup, lines);
						CustomScrollPane report = find((JDialog) window, CustomScrollPane.class);
						if (report != null && report.getModel() instanceof TextScrollPaneModel) {
							for (int i = 0; i < report.getModel().getSize(); i++) {
								lines.add(((JLabel) report.getModel().getComponent(i)).getText());
							}
						}
						final String typed = keys;
						keys = null;
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								for (int i = 0; typed != null && i < typed.length(); i++) {
									button(popup, String.valueOf(typed.charAt(i))).doClick();
								}
								popup.gotOk();
							}
						});
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
