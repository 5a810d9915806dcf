/*
 * Relays a change of current account to the screen resources and, while it is active, to the
 * customer display. The single instance is created eagerly. The one-argument form fills in the
 * user currently logged in through LoginManager.
 */
package zennerex.gui;

import ordermate.database.sales.Account;
import ordermate.database.users.User;

import zennerex.LoginManager;
import zennerex.gui.customerdisplay.ZenneRexCustomerDisplay;
import zennerex.guikit.ScreenResource;

public class ZennerexAccountGui {
	private final static ZennerexAccountGui instance = new ZennerexAccountGui();

	private ZennerexAccountGui() {
	}

	public final static ZennerexAccountGui getInstance() {
		return instance;
	}

	public final void accountChanged(Account account) {
		accountChanged(account, LoginManager.getInstance().getUser());
	}

	public final void accountChanged(Account account, User user) {
		ScreenResource.accountChanged(account, user);

		// The customer display is notified only while it is active; it is not given the user.
		if (ZenneRexCustomerDisplay.isActive()) {
			ZenneRexCustomerDisplay.getInstance().accountChanged(account);
		}
	}
}
