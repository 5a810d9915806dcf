/*
 * Runs the stale-account flow by wiring three parts together with signals: an options screen picks
 * a stale type, the list screen loads and shows those accounts, and a picked account is handed to
 * the shared Ordering screen. Ordering's done route is overridden so that finishing an order
 * returns here. The list then drops the account if it was closed and is shown again. The options
 * screen's back signal ends the whole flow through done.
 */
package zennerex.gui.screens.selectaccount.table.staleaccounts;

import ordermate.database.sales.Account;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.ordering.Ordering;
import zennerex.gui.screens.selectaccount.table.staleaccounts.staleaccountslist.StaleAccountsList;
import zennerex.gui.screens.selectaccount.table.staleaccounts.staleaccountsoption.StaleAccountsOptions;

public class StaleAccounts {

	public final Signal done = Signals.createSignal ();
	/**
	 * Private signal passed to Ordering as its done override, so finishing an order calls
	 * gotOrderingDone here.
	 */
	private final Signal orderingDone = Signals.createSignal();
	
	private StaleAccountsOptions staleAccountsOptions = new StaleAccountsOptions();
	private StaleAccountsList staleAccountsList = new StaleAccountsList();
	private Account currentAccount;
	
	public StaleAccounts (){

		initGui();
	}

	public void startStaleAccounts(){
		staleAccountsOptions.selectStaleAccountsOptions();
	}

	private void initGui(){
		staleAccountsOptions.optionsSelected.connect(staleAccountsList, "showStaleAccounts");
		staleAccountsOptions.back.connect(done, "emit");
		staleAccountsList.back.connect(staleAccountsOptions, "display");
		staleAccountsList.account.connect(this, "gotAccountSelected");
		orderingDone.connect(this, "gotOrderingDone");
	}
	
	void gotAccountSelected(final Account acc){
		// Kept so that gotOrderingDone can tell the list which account was worked on.
		currentAccount = acc;
		Ordering.getInstance().setDoneOverride(orderingDone);
		Ordering.getInstance().gotAccountSelected(acc);
	}

	void gotOrderingDone(){
		// Clears the override so orders started elsewhere later use Ordering's normal done route.
		Ordering.getInstance().setDoneOverride(null);
		staleAccountsList.accountUpdated(currentAccount);
		staleAccountsList.display();
	}

	
}//end class
