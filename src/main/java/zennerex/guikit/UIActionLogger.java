package zennerex.guikit;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

import ordermate.OrderMate;

/**
 * Writes to the log each button the user releases a touch on, with its name and text, so a
 * session can be followed afterwards.
 */
public class UIActionLogger implements AWTEventListener {

	private static UIActionLogger instance;

	private UIActionLogger() {
	}

	/** The logger, to be added to the AWT listeners. */
	public static synchronized UIActionLogger init() {
		if (instance == null) {
			instance = new UIActionLogger();
		}
		return instance;
	}

	public void eventDispatched(AWTEvent event) {
		if (event.getID() != MouseEvent.MOUSE_RELEASED || !(event.getSource() instanceof AbstractButton)) {
			return;
		}
		AbstractButton button = (AbstractButton) event.getSource();
		if (!button.isEnabled() || !button.contains(((MouseEvent) event).getPoint())) {
			return;
		}
		OrderMate.LOG.info("UI: pressed " + button.getName() + " \"" + button.getText() + "\" in " + pathOf(button.getParent()));
	}

	/** The names of the named containers holding the component, outermost first. */
	private static String pathOf(Component component) {
		StringBuilder path = new StringBuilder();
		for (Component c = component; c != null; c = c.getParent()) {
			if (c.getName() != null) {
				path.insert(0, "/" + c.getName());
			}
		}
		return path.length() == 0 ? "/" : path.toString();
	}
}
