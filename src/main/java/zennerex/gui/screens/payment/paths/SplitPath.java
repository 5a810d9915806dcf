/*
 * Splits a bill by items. splitAccount lets the user pick unpaid items for the next bill through
 * SplitSelectItems, and gotItems pays them as a SplitItemGroup. The screen's done signal then
 * calls splitAccount again until no unpaid items remain. A percentage split requested from the
 * screen runs PercentageSplitPath on the current item group, and its done also returns to
 * splitAccount.
 */
package zennerex.gui.screens.payment.paths;

import java.util.ArrayList;
import java.util.Set;

import ordermate.database.Payable;
import ordermate.database.finance.SplitItemGroup;
import ordermate.database.sales.Account;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.ordering.transferitems.selectitems.SplitSelectItems;
import zennerex.gui.screens.payment.transactions.AccountPaymentsScreen;

public class SplitPath extends Path
{
	public final Signal normalMode = Signals.createSignal();

	private SplitSelectItems selectTransferItems;

	private int billNumber;

	private boolean restrictSaveToPaid;

	private PercentageSplitPath percentSplitPath;

	private Account toPay;
	
	private SellableWrapperFactory sellableFactory = new SellableWrapperFactory();
	
	public SplitPath()
	{
		transactions = new AccountPaymentsScreen();
		transactions.done.connect(this, "splitAccount");
		transactions.back.connect(back);
		transactions.percentageSplitBill.connect(this, "doPercentageSplit");
		
		transactions.setAllowDebtorPayments(false);
		transactions.setAllowAccountAdjustement(false);
		
		percentSplitPath = new PercentageSplitPath();
		percentSplitPath.done.connect(this, "splitAccount");
		percentSplitPath.back.connect(back);

		selectTransferItems = new SplitSelectItems(true, true);
		selectTransferItems.items.connect(this, "gotItems");
		selectTransferItems.back.connect(back);
		selectTransferItems.itemsSplit.connect(this, "gotItemsSplit");
	}

	public void start(Account newToPay, boolean newRestrictSaveToPaid)
	{
		restrictSaveToPaid = newRestrictSaveToPaid;
		toPay = newToPay;
		
		// Numbers the bills in the selection prompt and is reset on each start.
		billNumber = 1;
		
		splitAccount();
	}
	
	void gotItemsSplit(Account forAccount)
	{
		// Saves the account whenever SplitSelectItems reports items split onto it.
		forAccount.save();
	}
	
	public void doPercentageSplit()
	{
		percentSplitPath.start(transactions.getItemGroup(), restrictSaveToPaid);
	}
	
	private void splitAccount()
	{
		// Queried afresh on each call, because payments made since the last call change the unpaid
		// list.
		if(sellableFactory.getUnPaidSellables(toPay).isEmpty() && (toPay.getPaidState() != Payable.PAID))
		{
			normalMode.emit();
		}
		else if(sellableFactory.getUnPaidSellables(toPay).isEmpty())
		{
			// All items were paid.
			done.emit();
		}
		else
		{			
			// The prompt ends with the bill number, so the second pass shows 2.
			selectTransferItems.startSelection(sellableFactory.getUnPaidSellables(toPay),
					Internationalization.getLiteralFor("SELECT_ITEMS_FOR_BILL") + " " + billNumber);
		}
	}
	
	void gotItems(Set<Sellable> items)
	{
		SplitItemGroup filter = new SplitItemGroup(toPay, new ArrayList<Sellable>(items));
		transactions.startTransactions(filter, restrictSaveToPaid, false);
		
		// Counted as soon as the transaction starts, so the next prompt names the following bill.
		billNumber++;
	}
}
