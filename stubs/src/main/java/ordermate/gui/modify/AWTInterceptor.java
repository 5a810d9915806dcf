// Stand-in for ordermate.gui.modify.AWTInterceptor: one listener on the toolkit's container and mouse events that passes each event on to the program's listeners.
package ordermate.gui.modify;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AWTInterceptor implements AWTEventListener {

	private static AWTInterceptor instance;

	private final List<AWTEventListener> listeners = new CopyOnWriteArrayList<AWTEventListener>();

	public static synchronized AWTInterceptor getInstance() {
		if (instance == null) {
			instance = new AWTInterceptor();
			Toolkit.getDefaultToolkit().addAWTEventListener(instance, AWTEvent.CONTAINER_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
		}
		return instance;
	}

	public static void addListener(AWTEventListener listener) {
		getInstance().listeners.add(listener);
	}

	/** Passes an event to every listener; screens also call it for components they show without adding them. */
	public void eventDispatched(AWTEvent event) {
		for (AWTEventListener listener : listeners) {
			listener.eventDispatched(event);
		}
	}
}
