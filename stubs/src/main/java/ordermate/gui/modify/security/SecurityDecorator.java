// Stand-in for ordermate.gui.modify.security.SecurityDecorator: wraps a control that needs a permission; unless the logged-in user holds it, the control is disabled (and, if asked, hidden).
package ordermate.gui.modify.security;

import javax.swing.JComponent;

import au.com.ordermate.guicore.AbstractComponentDecorator;
import ordermate.database.users.Permission;
import ordermate.database.users.User;

public abstract class SecurityDecorator extends AbstractComponentDecorator {

	private Permission permission;
	/** Whether the permission is checked at all. */
	private boolean securityOn = true;
	/** Whether a missing permission disables the control. */
	private boolean disableWhenDenied = true;
	/** Whether a missing permission hides the control. */
	private boolean hideWhenDenied;
	/** The enabled state the screen itself wants. */
	private boolean businessEnabled = true;
	/** The visibility the screen itself wants. */
	private boolean businessVisible = true;

	protected SecurityDecorator(JComponent toDecorate, Permission permission) {
		super(toDecorate);
		this.permission = permission;
		businessEnabled = toDecorate.isEnabled();
		PosUserSecurityManager.register(this);
		updateSecurity();
	}

	public Permission getPermission() {
		return permission;
	}

	public void setPermission(Permission permission) {
		this.permission = permission;
		updateSecurity();
	}

	/** Whether the logged-in user may use the control (always, while security is off). */
	public boolean isSecurityEnabled() {
		if (!securityOn || !disableWhenDenied) {
			return true;
		}
		return isPermitted();
	}

	/** Whether security lets the control be shown. */
	public boolean isSecurityVisible() {
		if (!securityOn || !hideWhenDenied) {
			return true;
		}
		return isPermitted();
	}

	private boolean isPermitted() {
		User user = PosUserSecurityManager.getUser();
		return permission == null || (user != null && user.hasPermission(permission));
	}

	/** Whether a missing permission disables the control. */
	public void setSecurityEnabled(boolean disableWhenDenied) {
		this.disableWhenDenied = disableWhenDenied;
		updateSecurity();
	}

	/** Whether a missing permission hides the control. */
	public void setSecurityVisible(boolean hideWhenDenied) {
		this.hideWhenDenied = hideWhenDenied;
		updateSecurity();
	}

	public boolean isSecurityOn() {
		return securityOn;
	}

	/** Turns the permission check on or off. */
	public void setSecurityOn(boolean on) {
		securityOn = on;
		updateSecurity();
	}

	public boolean isBusinessEnabled() {
		return businessEnabled;
	}

	/** The enabled state the control should have when security allows it. */
	@Override
	public void setEnabled(boolean enabled) {
		businessEnabled = enabled;
		updateSecurity();
	}

	@Override
	public void setVisible(boolean visible) {
		businessVisible = visible;
		updateSecurity();
	}

	/** The enabled state to give the control now. */
	protected boolean processEnabledStatus() {
		return businessEnabled && isSecurityEnabled();
	}

	/** Applies the screen's wishes and the logged-in user's permissions to the control. */
	public void updateSecurity() {
		boolean enabled = processEnabledStatus();
		super.setEnabled(enabled);
		super.setVisible(businessVisible && isSecurityVisible());
	}
}
