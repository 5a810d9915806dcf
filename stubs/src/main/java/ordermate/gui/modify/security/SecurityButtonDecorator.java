// Stand-in for ordermate.gui.modify.security.SecurityButtonDecorator: a security decorator around a button.
package ordermate.gui.modify.security;

import javax.swing.AbstractButton;

import ordermate.database.users.Permission;

public class SecurityButtonDecorator extends StandardSecurityDecorator {

	public SecurityButtonDecorator(AbstractButton toDecorate, Permission permission) {
		super(toDecorate, permission);
	}
}
