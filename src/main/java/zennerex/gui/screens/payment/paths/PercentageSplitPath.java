/*
 * Splits an account's due amount by percentage. start gets the shares from
 * PercentageSplitSelector, then nextPayment runs one PercentagePaymentScreen transaction per
 * share. The screen's doneSignal calls nextPayment again, so shares are paid in order, and done
 * follows the last.
 */
package zennerex.gui.screens.payment.paths;

import au.com.ordermate.util.Price;

import ordermate.database.finance.AccountPercentagePayable;
import ordermate.database.sales.Account;
import ordermate.database.sales.ItemGroup;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.payment.transactions.PercentagePaymentScreen;
import zennerex.guikit.dialogs.Dialogs;

public class PercentageSplitPath extends Path
{
	private PercentageSplitSelector splitSelector;
	
	/**
	 * Hides Path.transactions, so the code here uses this percentage screen.
	 */
	private PercentagePaymentScreen transactions = new PercentagePaymentScreen();
	
	private ItemGroup account;

	/**
	 * Read once in start, so every share comes from the same total and not from the shrinking
	 * balance.
	 */
	private double accountTotalSnapShot;
	
	private boolean mustBePaid;
	
	double[] percents;
	
	int it;
	
	public PercentageSplitPath()
	{
		transactions.doneSignal.connect(this, "nextPayment");
		transactions.back.connect(back, "emit");
		splitSelector = new PercentageSplitSelector();
	}
	
	@Override
	public void start(Account toPay, boolean restrictSaveToPaid)
	{
		// The account must also be an ItemGroup, or this cast throws ClassCastException.
		start((ItemGroup) toPay, restrictSaveToPaid);
	}
	
	public void start(ItemGroup toPay, boolean restrictSaveToPaid)
	{
		account = toPay;
		accountTotalSnapShot = toPay.getDue().doubleValue();
		mustBePaid = restrictSaveToPaid;

		int numWaysToSplit = toPay.getNumPatrons();
		if (numWaysToSplit < 2)
		{
			numWaysToSplit = 2;
		}
		splitSelector.setup(numWaysToSplit);
		if (splitSelector.start())
		{
			percents = splitSelector.getPercentages();
		
			// One share or none leaves nothing to split, so no payment starts.
			if(percents.length > 1)
			{		
				it = 0;
				nextPayment();
			}
		}
	}
	
	public void nextPayment()
	{
		if(it < percents.length)
		{
			boolean lastPayment = it == percents.length - 1;
			// For example, 80.00 due with shares 0.25 and 0.75 gives 20.00 and then 60.00.
			Price percentagePrice = new Price(accountTotalSnapShot * percents[it], 0.01);
			
			AccountPercentagePayable payable = new AccountPercentagePayable(account, percents[it], percentagePrice, it+1, lastPayment);
			
			Dialogs.displayOkDialog(payable.getLabel(), Internationalization.getLiteralFor("NEXT_CUSTOMER"));
			
			transactions.startTransactions(payable, mustBePaid);
			
			it++;
		}
		else
		{
			done.emit();
		}
	}
}
