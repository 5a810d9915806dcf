/*
 * Base for the payment paths: each subclass sets up transactions, is launched through start and
 * reports back through back or done.
 */
package zennerex.gui.screens.payment.paths;

import ordermate.database.sales.Account;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.payment.transactions.AccountPaymentsScreen;

public abstract class Path
{
	public final Signal back = Signals.createSignal();

	public final Signal done = Signals.createSignal();
	
	protected AccountPaymentsScreen transactions;
	
	public abstract void start(Account toPay, boolean restrictSaveToPaid);
}
