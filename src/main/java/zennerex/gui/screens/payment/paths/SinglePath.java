/*
 * Pays a whole account through one AccountPaymentsScreen. The screen's back and split requests are
 * passed straight on as this path's signals, and its done becomes done through gotDone.
 */
package zennerex.gui.screens.payment.paths;

import ordermate.database.sales.Account;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.payment.transactions.AccountPaymentsScreen;

public class SinglePath extends Path
{
	public final Signal splitBill = Signals.createSignal();

	public final Signal percentageSplitBill = Signals.createSignal();

	public final Signal autoSplitBill = Signals.createSignal();
	
	public SinglePath()
	{
		transactions = new AccountPaymentsScreen();
		transactions.done.connect(this, "gotDone");
		transactions.back.connect(back);
		transactions.splitBill.connect(splitBill);
		transactions.autoSplitBill.connect(autoSplitBill);
		transactions.percentageSplitBill.connect(percentageSplitBill);
	}
	
	public void start(Account toPay, boolean newRestrictSaveToPaid)
	{
		transactions.startTransactions(toPay, newRestrictSaveToPaid, true);
	}
	
	void gotDone()
	{
		done.emit();
	}
}
