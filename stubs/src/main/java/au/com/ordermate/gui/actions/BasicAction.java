// Stand-in for au.com.ordermate.gui.actions.BasicAction: a Swing action with a label, an icon, a tool tip and the permission it needs (or none).
package au.com.ordermate.gui.actions;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import ordermate.database.users.Permission;

public abstract class BasicAction extends AbstractAction {

	private Permission permission;

	public BasicAction(String name, Icon icon) {
		super(name, icon);
	}

	public BasicAction(String name, Icon icon, String toolTip) {
		super(name, icon);
		putValue(SHORT_DESCRIPTION, toolTip);
	}

	/** The permission a user needs for this action, or null. */
	public Permission getPermission() {
		return permission;
	}

	public void setPermission(Permission permission) {
		this.permission = permission;
	}
}
