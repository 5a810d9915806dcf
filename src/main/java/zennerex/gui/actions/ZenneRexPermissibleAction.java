/*
 * Base for zennerex actions gated by a Permission, which hands PermissibleAction
 * NotificationManager's newUserSignal and the user from LoginManager. The user is read once, when
 * the action is constructed. The constructors differ only in also passing an icon, or an icon and
 * a tooltip.
 */
package zennerex.gui.actions;

import au.com.ordermate.gui.actions.PermissibleAction;

import javax.swing.Icon;

import ordermate.database.users.Permission;

import zennerex.LoginManager;
import zennerex.guikit.NotificationManager;

public abstract class ZenneRexPermissibleAction extends PermissibleAction{

	public ZenneRexPermissibleAction(String name, Permission thePermission) {
		super(name, thePermission, NotificationManager.getInstance().newUserSignal, LoginManager.getInstance().getUser());
	}

	public ZenneRexPermissibleAction(String name, Permission thePermission, Icon icon) {
		super(name, thePermission, NotificationManager.getInstance().newUserSignal, icon, LoginManager.getInstance().getUser());
	}

	public ZenneRexPermissibleAction(String name, Permission thePermission,
			Icon icon, String toolTip) {
		super(name, thePermission, NotificationManager.getInstance().newUserSignal, icon, toolTip, LoginManager.getInstance().getUser());
	}



}
