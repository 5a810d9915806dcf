/*
 * Permission-guarded action that lets an operator accept delivery to an address in a warning zone.
 * Running it sets the warn-zone flag on phone accounts and logs a warning for any other account
 * type. In every case it then records a terminal event naming the customer and the account.
 */
package zennerex.gui.screens.ordering.saveaccount;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;

import ordermate.OrderMate;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.users.AllPermissions;

import zennerex.LoginManager;
import zennerex.gui.actions.ZenneRexPermissibleAction;

public class AllowDeliveryAction extends ZenneRexPermissibleAction {
	/**
	 * Protected so the subclass can reuse the same customer and account when it saves zone
	 * details.
	 */
	protected final Customer customer;
	protected final Account account;

	public AllowDeliveryAction(Account account, Customer customer) {
		super("Allow Delivery", AllPermissions.ALLOW_DELIVERY_TO_WARN_ZONE, IconLoader.get("/zennerex/guikit/images/ok.png"));
		this.account = account;
		this.customer = customer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(account instanceof PhoneAccount){
			((PhoneAccount)account).setDeliverToWarnZone(true);
		}else{
			OrderMate.LOG.warn("Unable to set deliver to warn zone flag on account " + account.getID() );
		}
		// The event is logged even when the flag could not be set.
		TerminalEventLog.logAllowDeliveryToWarnZone(LoginManager.getEventContext(), customer, account);
	}
}
