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
}
