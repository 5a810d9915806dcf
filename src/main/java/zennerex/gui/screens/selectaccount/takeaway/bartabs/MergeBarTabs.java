/*
 * Popup workflow that merges several open bar tabs into one target tab. start loads the open bar
 * tabs, resets the selection, listens for customer cards and shows the popup. The first tab
 * picked, by touch or card, becomes the target, and later distinct picks become sources; each is
 * accepted only after ZennerexSaveAccount locks it. OK shows a summary and checks the credit
 * limit, then moves items and preauth into the target and closes the sources. Every exit passes
 * through done, which releases this user's locks, clears state and emits the done signal.
 */
package zennerex.gui.screens.selectaccount.takeaway.bartabs;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.EventContext;
import ordermate.database.finance.transactions.PreauthTransaction;
import ordermate.database.misc.CustomerCard;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.CustomerCardHelper;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.payment.transactions.CreditLimitPanel;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

public class MergeBarTabs
{
	private BarTabAccount targetAccount;
	private List<BarTabAccount> sourceAccounts;
	/**
	 * Emitted by done() at the end of each merge run, whether it was confirmed or cancelled.
	 */
	Signal done;
	private PopupWindow popup;
	private MergeMultiplePanel mergeMultiple;
	private NavBar nav;
	
	MergeBarTabs()
	{
		sourceAccounts = new ArrayList<BarTabAccount>();
		done = Signals.createSignal();
		nav = new NavBar();
		
		nav.addRight(nav.getOkButton());
		nav.addLeft(nav.getCancelButton());
		nav.ok.connect(this, "gotOk");
		nav.cancel.connect(this, "gotCancel");
		nav.setText("Please Select the Target BarTab");
		popup = new PopupWindow(nav);
		
		mergeMultiple = new MergeMultiplePanel();
		mergeMultiple.selected.connect(this, "gotAccount");
		mergeMultiple.deselected.connect(this, "gotAccountRemoved");
		popup.setComponent(mergeMultiple);
	}
	
	public void start()
	{
		// The target and sources are reset on each start, so a MergeBarTabs object can be run more
		// than once.
		mergeMultiple.setSelectableAccounts(Account.getOpenAccounts(AccountType.barTabType));
		ZenneRexInputAdapter.getInstance().customerCardInput.connect(this, "gotCustomerCard");
		targetAccount = null;
		sourceAccounts.clear();
		mergeMultiple.setTarget(targetAccount);
		mergeMultiple.setSources(sourceAccounts);
		updateNav();
		showSelectAccount();
	}
	
	private void showSelectAccount()
	{
		popup.startFillTheFrame();
	}
	
	/**
	 * OK is disabled right away and updateNav decides its final state afterwards. A tab that
	 * cannot be locked is ignored, as is a repeated source or a reselection of the target.
	 */
	public void gotAccount(final Displayable selection)
	{
		BarTabAccount account = (BarTabAccount)selection; 
		nav.getOkButton().setEnabled(false);
        if(targetAccount == null)
		{
        	//  Need to be very careful on what locks and unlocks where
			if(ZennerexSaveAccount.getInstance().lockAccount(account) == true)
			{
				targetAccount = account;
				mergeMultiple.setTarget(targetAccount);
			}
		}
		else
		{
			if(sourceAccounts.contains(account) == false)
			{
				if(targetAccount.equals(account) == false)
				{
					if(ZennerexSaveAccount.getInstance().lockAccount(account) == true)
					{
						sourceAccounts.add(account);
						mergeMultiple.setSources(sourceAccounts);
					}
				}
			}
		}
		updateNav();
	}
	
	/**
	 * Only sources can be deselected. The target stays fixed until done() runs.
	 */
	public void gotAccountRemoved(final Displayable removed)
	{
		if(removed != null)
		{
			if(sourceAccounts.contains(removed))
			{
				((Account)removed).unlock();				//  Need to be very care to unlock at the right time.
				sourceAccounts.remove(removed);
				mergeMultiple.setSources(sourceAccounts);
			}
		}
		updateNav();
	}
	
	private void updateNav()
	{
		if(targetAccount != null)
		{
			nav.setText("Select Source Accounts...");
		}
		else
		{
			nav.setText("Please Select the Target BarTab");
		}
		// OK is enabled only when there is a target and at least one source.
		nav.getOkButton().setEnabled((targetAccount != null && sourceAccounts.isEmpty() == false));
	}
	
	public void gotOk()
	{
		if(targetAccount != null && sourceAccounts.isEmpty() == false)
		{
			// The credit check runs only when the summary is confirmed. Declining either one calls
			// done(), which ends the whole merge rather than returning to selection.
			if(presentSummary() && checkAccountLimit())
			{
				doMerge();
			}
			else
			{
				done();
			}
		}
	}
	
	private boolean checkAccountLimit()
	{
		// The source totals are summed. If the target would exceed its credit limit by that sum,
		// the credit limit dialog decides; otherwise the check passes.
		Price value = Price.ZERO_DOLLAR;
		for(BarTabAccount account:sourceAccounts)
		{
			value = value.add(account.getTotal());
		}
		
		if (targetAccount.exceedsCreditLimit(value)) 
		{
			return CreditLimitPanel.doCreditLimitDialog(targetAccount, value, targetAccount.getLabel(), true); 
		}
		else
		{
			return true;
		}
	}
	
	private boolean presentSummary()
	{
		StringBuilder SB = new StringBuilder("<html>This will merge ");
		int length = sourceAccounts.size();
		Price value = Price.ZERO_DOLLAR;
		for(BarTabAccount account:sourceAccounts)
		{
			value = value.add(account.getTotal());
		}
		// One source reads "This will merge 1 tab of a value of …" and three read "3 tabs",
		// followed by the summed value and the target's label.
		SB.append(length).append(length == 1 ? " tab " : " tabs ").append("of a value of ").append(value.toString(true))
			.append("<br>to the tab ").append(targetAccount.getLabel())
			.append("<br><br>Are you sure you wish to proceed?</html>");
		
		return Dialogs.displayChoiceDialog(SB.toString(), "Confirm Merge Tabs", false);
	}
	
	private void doMerge()
	{
		EventContext context = LoginManager.getEventContext();
		// For each source, items are moved, the target is saved, preauth is moved, and the source
		// is closed, saved and unlocked. The target is saved after each source in turn.
		for(BarTabAccount sourceAccount:sourceAccounts)
		{
			sourceAccount.transferItemsTo(targetAccount, sourceAccount.getItems(), context);
			ZennerexSaveAccount.getInstance().saveAccount(targetAccount, context);
			transferPreauth(sourceAccount);		//for bartabaccount preauth
			sourceAccount.close(context);
			sourceAccount.save();
			
			sourceAccount.unlock();
		}
		done();
	}
	
	private void transferPreauth(final BarTabAccount sourceAccount)
	{
		// The key is the string form of PreauthTransaction.getExisting for the source. When no
		// transaction is found, nothing is moved.
		PreauthTransaction txn = PersistenceManager.getObject(PreauthTransaction.class, PreauthTransaction.getExisting(sourceAccount).toString());
		if (txn != null)
		{
			txn.setAccount(targetAccount);
			txn.save();
		}
	}
	
	public void gotCancel()
	{
		done();
	}
	
	public void gotCustomerCard(final CustomerCard card) 
	{
		// A card with no bar tab is ignored; no tab is created here.
		CustomerCardHelper helper = new CustomerCardHelper();
		BarTabAccount account = helper.getBarTabForCard(card);
		if (account != null) 
		{
			gotAccount(account);
		}
	}
	
	private void done()
	{
		ZenneRexInputAdapter.getInstance().customerCardInput.disconnect(this);
		// Only locks held by the current user are released. A target or source that lost its lock
		// elsewhere is left alone.
		if(targetAccount != null && targetAccount.isLocked(LoginManager.getInstance().getUser()))
		{
			targetAccount.unlock();
		}
		for(BarTabAccount account:sourceAccounts)
		{
			if(account.isLocked(LoginManager.getInstance().getUser()))
			{
				account.unlock();
			}
		}
		targetAccount = null;
		sourceAccounts.clear();
		mergeMultiple.setTarget(targetAccount);
		mergeMultiple.setSources(sourceAccounts);
		done.emit();
	}
}
