// Stand-in for ordermate.gui.modify.security.PosUserSecurityManager: knows the logged-in user and brings every security decorator up to date when the user changes or a decorator is shown.
package ordermate.gui.modify.security;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import ordermate.database.users.User;

public class PosUserSecurityManager implements AWTEventListener {

	private static User user;
	private static final Set<SecurityDecorator> DECORATORS = Collections.newSetFromMap(new WeakHashMap<SecurityDecorator, Boolean>());

	/** The logged-in user, or null. */
	public static User getUser() {
		return user;
	}

	static synchronized void register(SecurityDecorator decorator) {
		DECORATORS.add(decorator);
	}

	public void gotNewUser(User newUser) {
		user = newUser;
		updateAll();
	}

	public void gotNoUser() {
		user = null;
		updateAll();
	}

	private static void updateAll() {
		ArrayList<SecurityDecorator> decorators;
		synchronized (PosUserSecurityManager.class) {
			decorators = new ArrayList<SecurityDecorator>(DECORATORS);
		}
		for (SecurityDecorator decorator : decorators) {
			decorator.updateSecurity();
		}
	}

	/** A decorator being added to a window is brought up to date. */
	public void eventDispatched(AWTEvent event) {
		if (event.getID() == ContainerEvent.COMPONENT_ADDED) {
			update(((ContainerEvent) event).getChild());
		}
	}

	private static void update(Component component) {
		if (component instanceof SecurityDecorator) {
			((SecurityDecorator) component).updateSecurity();
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				update(child);
			}
		}
	}
}
