package zennerex.guikit.dialogs;

import ordermate.database.users.Permission;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;

/**
 * Says that something is locked, by whom, and offers to unlock it: the unlock button works only
 * for a user with the permission given.
 */
public class LockingDialog extends PopupWindow {

	public LockingDialog(Permission permission, String message, String title) {
		super(false);
		getNavBar().getOkButton().setText(Internationalization.getLiteralFor("UNLOCK"));
		getNavBar().addRight(new StandardSecurityDecorator(getNavBar().getOkButton(), permission));
		setComponent(Dialogs.createMessageLabel(message));
		setText(title);
	}
}
