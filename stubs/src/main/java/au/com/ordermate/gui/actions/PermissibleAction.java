// Stand-in for au.com.ordermate.gui.actions.PermissibleAction: an action enabled only while the current user holds its permission.
package au.com.ordermate.gui.actions;

import javax.swing.Icon;

import ordermate.database.users.Permission;
import ordermate.database.users.User;
import ordermate.signals.Signal;

public abstract class PermissibleAction extends BasicAction {

	public PermissibleAction(String name, Permission permission, Signal<?, ?, ?, ?, ?> newUserSignal, User user) {
		this(name, permission, newUserSignal, null, null, user);
	}

	public PermissibleAction(String name, Permission permission, Signal<?, ?, ?, ?, ?> newUserSignal, Icon icon, User user) {
		this(name, permission, newUserSignal, icon, null, user);
	}

	/** newUserSignal gives each new user, so the action follows whoever logs in. */
	public PermissibleAction(String name, Permission permission, Signal<?, ?, ?, ?, ?> newUserSignal, Icon icon, String toolTip,
			User user) {
		super(name, icon, toolTip);
		setPermission(permission);
		gotNewUser(user);
		newUserSignal.connect(this, "gotNewUser");
	}

	void gotNewUser(User user) {
		setEnabled(user != null && user.hasPermission(getPermission()));
	}
}
