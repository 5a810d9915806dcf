// Stand-in for ordermate.gui.modify.security.StandardSecurityDecorator: the usual security decorator around any control.
package ordermate.gui.modify.security;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import ordermate.database.users.Permission;

public class StandardSecurityDecorator extends SecurityDecorator {

	public StandardSecurityDecorator(JComponent toDecorate, Permission permission) {
		super(toDecorate, permission);
	}

	/** The decorated control, when it is a button. */
	public AbstractButton getButton() {
		return (AbstractButton) getDecorateComponent();
	}
}
