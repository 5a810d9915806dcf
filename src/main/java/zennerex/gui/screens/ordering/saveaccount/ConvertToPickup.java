/*
 * Action that turns the held phone order into a pickup by clearing its deliverable flag under the
 * current login's event context.
 */
package zennerex.gui.screens.ordering.saveaccount;

import au.com.ordermate.gui.actions.BasicAction;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;

import ordermate.database.sales.Account;
import ordermate.database.sales.PhoneAccount;

import zennerex.LoginManager;

public class ConvertToPickup extends BasicAction {

	private final PhoneAccount account;

	public ConvertToPickup(Account account) {
		super("Pick-up instead", IconLoader.get("/zennerex/images/phoneOrder.png")); 
		// Because of this cast, a non-phone account fails with ClassCastException at construction,
		// not when the action is clicked.
		this.account = (PhoneAccount) account;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		account.setDeliverable(false, LoginManager.getEventContext());
	}

}
