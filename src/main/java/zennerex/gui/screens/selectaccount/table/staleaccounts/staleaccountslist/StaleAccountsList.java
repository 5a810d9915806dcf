/*
 * Lists the accounts of one stale type, loaded through PersistenceManager with that type's
 * function while a progress dialog is shown. The Refresh button reloads the list. Picking an
 * account checks that it is still open and may offer to unlock it before it is emitted. After
 * ordering, accountUpdated drops an account that was closed and refreshes the model without
 * querying the database again.
 */
package zennerex.gui.screens.selectaccount.table.staleaccounts.staleaccountslist;

import au.com.ordermate.guicore.Refreshable;
import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.persistence.PersistenceManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.sales.Account;
import ordermate.database.sales.StaleAccountType;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.ProgressDialog;

public class StaleAccountsList extends AbstractScreen implements Refreshable{

	public final Signal back = Signals.createSignal ();
	public final Signal account = Signals.createSignal (Account.class, "selectedAccount");
	private CustomScrollPane gui;
	private RendererScrollPaneModel model;
	private StaleAccountRenderer renderer = new StaleAccountRenderer();

	private NavBar nav;
	private StaleAccountType staleAccountType;
	/**
	 * One list reused across refreshes and handed to the model each time.
	 */
	final List<Account> accounts;

	public StaleAccountsList(){

		renderer.selected.connect (this, "gotAccount");
		model = new RendererScrollPaneModel(renderer, 3,8);
		gui = new CustomScrollPane(model);
		gui.setEmptyMessage(Internationalization.getLiteralFor("THERE_ARE_NO_STALE_ACCOUNTS_FOR_THIS_TYPE"));
		nav = new NavBar ();
		nav.addLeft (nav.getBackButton ());
		nav.back.connect(this, "exitDisplay");
		nav.addRight (nav.getClearButton ());
		// The nav bar's clear button is relabelled and wired to refresh.
		nav.getClearButton().setText("Refresh");
		nav.clear.connect(this, "refresh");
		accounts = new ArrayList<Account>();
	}

	/**
	 *  when back is pressed by nav
	 *  get rid of all the objects
	 */
	void exitDisplay(){
		model.emptyComponents();
		model.removeAllObjects();
		back.emit();
	}

	/**
	 * call in the database and get the stale accounts
	 */
	public void showStaleAccounts(StaleAccountType newStaleAccountType){
		// Must be set before refresh, because the query reads this type's function. The
		// no-argument showStaleAccounts relies on an earlier call to this method.
		staleAccountType = newStaleAccountType;
		showStaleAccounts();
		nav.setText(staleAccountType.toString());
		// display the last page
		gui.displayLastPage();
	}
	
	public void showStaleAccounts(){
		refresh();
		display(); 
	}
	
	@Override
	public void refresh(){
		// clear first so that addAll doesn't repeat entries
		accounts.clear();
		// The model receives the list after doProgressDialog returns, with whatever the task
		// added.
		ProgressDialog.doProgressDialog(new AbstractTask(){
			public String getName(){
				return "Searching database...";
			}
			protected void performTask () throws Exception{
				accounts.addAll(PersistenceManager.getObjectList(Account.class, staleAccountType.getFunction()));
			}
			protected int getTotalSubTasks(){ return 1; }
		});
		model.setObjects(accounts);
	}

	
	void gotAccount(Account theAccount){
		// An account that was closed meanwhile is refused, and the list is reloaded.
		if(!theAccount.isOpen()){
			Dialogs.displayOkDialog("The account has already been closed", "Cannot open account");
			refresh();
			return;
		}
		
		// users allowed to unlock accounts are asked whether to unlock a locked account
		User currentUser = LoginManager.getInstance().getUser();
		// A locked account is emitted unchanged for users without UNLOCK_ACCOUNTS. Answering no to
		// the dialog stops without emitting anything.
		if(theAccount.isLocked() && currentUser.hasPermission(AllPermissions.UNLOCK_ACCOUNTS)){
			if(!Dialogs.displayChoiceDialog("This account is locked by "+theAccount.getUser()+". Do you wish to unlock it?", "Unlock Account?", true)){
				return;
			}
			theAccount.unlock();
			// Table accounts also release their table's lock when they have a table.
			if(theAccount instanceof TableAccount){
				LogicalTable table = ((TableAccount)theAccount).getTable();
				if(table != null){
					table.unlock();
				}
			}
		}
				
		account.emit(theAccount);
	}

	@Override
	public JComponent getMainArea (){
		return gui;
	}

	public NavBar getNavBar (){
		return nav;
	}

	/**
	 * removes the account from the list if it has been closed and refreshes the model
	 * @param accountUpdated
	 */
	public void accountUpdated(final Account accountUpdated) {
		// Open accounts stay in the list; a closed one is removed through Account's equals.
		if (!accountUpdated.isOpen()){
			accounts.remove(accountUpdated);
		}
		model.setObjects(accounts);
	}

}
