/*
 * Runs a single shared ordering session for one or more accounts, holding the account being edited
 * in currentAccount. The constructor wires the item list, add-item, modify, admin and payment
 * screens to this class through signals, so each screen hands control back here when it finishes.
 * A start method sets up the account chooser, picks the first account and opens item selection.
 * Payment ends in gotPayDone, which closes, saves or keeps the account open. Every finishing path
 * ends in gotDone, which tells the coupon administrator, unlocks the account, emits one exit
 * signal and clears currentAccount.
 */
package zennerex.gui.screens.ordering;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ordermate.OrderMate;
import ordermate.database.config.ExperimentalFeature;
import ordermate.database.hardware.Terminal;
import ordermate.database.integration.coupon.administration.CouponAdministratorRemote;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.CustomerCard;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.CustomerCardHelper;
import ordermate.database.sales.OnlineAccount;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesLineItemWrapper;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.TableAccount;
import ordermate.database.stock.StockUtilities;
import ordermate.database.tables.LogicalTable;
import ordermate.database.users.User;
import ordermate.integration.reservations.ReservationNotifier;
import ordermate.internationalization.Internationalization;
import ordermate.misc.logging.ErrorTrackingManager;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.failover.ZennerexFailover;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.screens.ordering.accountadmin.AccountAdmin;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.gui.screens.ordering.accountitems.AccountItemsNav;
import zennerex.gui.screens.ordering.additems.AddItems;
import zennerex.gui.screens.ordering.coupon.handlers.ZenneRexCouponHandlerFactory;
import zennerex.gui.screens.ordering.modifyitem.ModifyItem;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.payment.Payments;
import zennerex.guikit.NotificationManager;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;

public class Ordering {
	/**
	 * Null between sessions; set by the start methods and gotAccountSelected and cleared by
	 * gotDone, and the pay callbacks throw IllegalStateException when it is null.
	 */
	private Account currentAccount=null;
	private ChooseAccount chooseAccount;
	private AccountItems accountItemsState;
	private AddItems addItemState;
	private ZenneRexCouponHandlerFactory couponHandlerFactory;
	public Signal done = Signals.createSignal();
	public Signal logout = Signals.createSignal();
	/**
	 * When non-null, gotDone emits this instead of logout or done, so a caller can redirect where
	 * ordering exits to.
	 */
	public Signal doneOverride;
	
	/**
	 * Private callbacks handed to the payment, modify, admin and voucher screens so that each one
	 * can report back here.
	 */
	private final Signal paymentDone = Signals.createSignal();
	private final Signal paymentBack = Signals.createSignal();
	private final Signal modifyDone = Signals.createSignal();
	private final Signal adminDone = Signals.createSignal();
	private final Signal adminBack = Signals.createSignal();
	private final Signal topupVoucherDone = Signals.createSignal();
	
	/**
	 * Passed to AccountAdmin and routed to gotItemFound, carrying the account and the item found
	 * by a search.
	 */
	private final Signal<Account, InventoryItem,?,?,?> itemFound = Signals.createSignal(Account.class,"currentAccount", InventoryItem.class,"foundItem");
	
	/**
	 * Set when an item is ordered from a search, and read by gotAddItemDone to choose whether to
	 * go back to AccountAdmin or to the item list.
	 */
	private boolean itemOrderedFromSearch = false;

	private static Ordering instance;

	/**
	 * Lazy and unsynchronized, so the signal wiring in the constructor runs once, on the first
	 * call.
	 */
	public static Ordering getInstance() {
		if( instance == null ) {
			instance = new Ordering();
		}
		return instance;
	}
	private Ordering() {
		accountItemsState = new AccountItems();
		addItemState = new AddItems(false);
		couponHandlerFactory = new ZenneRexCouponHandlerFactory(addItemState);

		// Handlers are named by string, so renaming a target method such as gotDone or startModify
		// means changing its string here as well.
		topupVoucherDone.connect(accountItemsState,"selectItems");
		accountItemsState.cancel.connect(this,"gotDone");
		accountItemsState.ok.connect(this,"gotDone");
		accountItemsState.groupSelected.connect(addItemState,"startAddingItem");
		accountItemsState.newItemSelected.connect(addItemState,"gotStartAddingItem");
		accountItemsState.newComboSelected.connect(addItemState,"gotStartAddingCombo");
		accountItemsState.newItemUnitSelected.connect(addItemState,"gotStartAddingItem");
		accountItemsState.existingItemChanged.connect(addItemState,"doAutoCombos");
		accountItemsState.sellableSelected.connect(this,"startModify");
		accountItemsState.connectToUpsell();
		itemFound.connect(this,"gotItemFound");
		modifyDone.connect(accountItemsState,"gotEditItemDone");
		addItemState.done.connect(this,"gotAddItemDone");
		addItemState.orderingComplete.connect(this,"gotAddItemComplete");
		accountItemsState.paySelected.connect(this,"gotPayStart");
		paymentBack.connect(accountItemsState,"selectItems");
		paymentDone.connect(this,"gotPayDone");
		accountItemsState.adminSelected.connect(this,"startAdmin");
		adminBack.connect(accountItemsState,"selectItems");
		adminDone.connect(this,"gotDone");
		
		// A login while ordering moves the account lock to the new user and reloads groups and
		// items, which may differ for that user.
		NotificationManager.getInstance().newUserSignal.connect(this,"gotNewUser");
		
		((AccountItemsNav)accountItemsState.getNavBar()).printAllBills.connect(this,"gotPrintAllBills");
	}
	
	
	public void startModify(Sellable orderItem, Account acc) {
		// Only SalesLineItemWrapper sellables open the modify screen; any other Sellable is
		// ignored.
		if ( orderItem instanceof SalesLineItemWrapper) {
			ModifyItem.getInstance().startModify((SalesLineItem) orderItem.getSellingObject(), acc, modifyDone); 
		}
	}

	public void startAccountOrdering(final Account newAccount) {
		startMultiAccountOrdering(Collections.singletonList(newAccount), newAccount);
	}	
	public void startMultiAccountOrdering(final List<Account> accounts, final Account startingAccount) {
		// An empty list is rejected as well as null, even though the message mentions only null.
		if (accounts == null || accounts.isEmpty()){
			throw new IllegalArgumentException("Cannot start ordering with null account");
		}
		// The chooser is built and connected on the first call only, then docked East; later calls
		// refill it, so the handler is never connected twice.
		if (chooseAccount == null) {
			chooseAccount = new ChooseAccount();
			chooseAccount.accountSelected.connect(this,"gotAccountSelected");
			accountItemsState.setExtraComponent(chooseAccount,"East");
		}
		
		
		chooseAccount.setAccounts(accounts,startingAccount);
		
		// With one account the chooser and Print All Bills stay hidden; with two or more tables
		// merged, both show.
		chooseAccount.setVisible(accounts.size()>1);
		((AccountItemsNav) accountItemsState.getNavBar()).enablePrintAllBills(accounts.size()>1);
		// A null startingAccount falls back to the first account in the list.
		Account toStartWith = startingAccount;
		if (toStartWith == null) {
			toStartWith = accounts.get(0);
		}
		// During failover a disallowed account type leaves without opening a screen and without
		// changing currentAccount, although the chooser has already been refilled.
		if (ZennerexFailover.isActive() && !ZennerexFailover.getInstance().allowedAccountType(toStartWith.getAccountType())) {
			return;
		}
		currentAccount = toStartWith;
		
		CouponAdministratorRemote.getInstance().setHandlerFactory(couponHandlerFactory);
		
		doOrderAccountItems();
	}
	
	public void gotPrintAllBills() {
        // The current account is already locked by this session, so it prints directly. Any other
        // account is printed only if it is unlocked and can be locked, and finally always unlocks
        // it again. A locked account just shows a dialog, and printing happens only when addInfo
        // returns true.
        for (Account acc: chooseAccount.getAccounts()) {
            if (acc.equals(currentAccount)) {
                if (ZennerexSaveAccount.getInstance().addInfo(acc)) {
                    ZennerexSaveAccount.getInstance().printReceiptDockets(acc);
                }
            } else if (!acc.isLocked() && ZennerexSaveAccount.getInstance().lockAccount(acc)) {
                try {
                    if (ZennerexSaveAccount.getInstance().addInfo(acc)) {
                        ZennerexSaveAccount.getInstance().printReceiptDockets(acc);
                    }
                } finally {
                    acc.unlock();
                }
            } else {
                Dialogs.displayOkDialog(acc.toString() + " " + Internationalization.getLiteralFor("IS_LOCKED_AND_CANNOT_BE_PRINTED"), Internationalization.getLiteralFor("PRINT_JOB_CANCELLED"));
            }
        }
    }	
	
	private void doOrderAccountItems() {
		// Clears oversell permissions granted while ordering for the previous account, so they do
		// not carry over.
		StockUtilities.clearPermittedOversellItems();	
		// When the customer is not valid the account is unlocked and an event is logged, but no
		// screen opens and currentAccount keeps its value.
		if (!ZennerexSaveAccount.getInstance().ensureValidCustomer(currentAccount))		{
			currentAccount.unlock();
			ErrorTrackingManager.GET.captureEvent(
				"Unlocking account from Ordering.doOrderAccountItems() - this is questionable behaviour if followed by an IllegalStateException from Account.save()!", 
				currentAccount.toString()+"\r\n"+Arrays.toString(new Throwable().getStackTrace()));
		}
		else {
			accountItemsState.startSelectItems(currentAccount);
		}			
	}

	public void startAdmin(final Account account) {
		// Remembers the customer before admin starts, so the item screen can compare against it
		// later.
		accountItemsState.setOldCustomer(account.getCustomer());
		AccountAdmin.getInstance().startAdmin(account,adminDone, adminBack,itemFound, topupVoucherDone);
	}
	void gotNewUser(final User newUser){
		if (currentAccount !=null) {
			currentAccount.relock(newUser);
		}
		if (accountItemsState.isDisplaying()) {
			accountItemsState.refreshGroups();
		}
		addItemState.refreshItems();
	}
	
	void gotPayStart() {
		// Should this even be a method???
		if (currentAccount == null) throw new IllegalStateException("gotPayStart when currentAccount is null");
		
		// Payment starts only when addInfo succeeds; otherwise the user stays on the item list.
		if (ZennerexSaveAccount.getInstance().addInfo(currentAccount)) {
			Payments.getInstance().startPayment(currentAccount, paymentBack, paymentDone, false);
		}
	}
	void gotPayDone() {
		if (currentAccount == null) throw new IllegalStateException("gotPayDone() when current account is null");
		// If the oversell check fails, none of the save branches run, and the account is only
		// finished through gotDone.
		boolean stockAllowed = StockUtilities.checkAccountOversell(currentAccount);
		if (stockAllowed && currentAccount.isOpen()) {
			// A held account is saved as it is, without closing or printing receipts.
			if (currentAccount.isOnHold()) {
				ZennerexSaveAccount.getInstance().saveAccount(currentAccount,LoginManager.getEventContext());
				gotDone();
			}
			else {
				// When the account should not stay open, an online order tied to a table is moved
				// to that table first, then closed, saved and printed.
				if (!ZennerexSaveAccount.getInstance().shouldKeepOpen(currentAccount)) {
					if (currentAccount instanceof OnlineAccount && ((OnlineAccount)currentAccount).getLogicalTable() != null) {
						ZennerexSaveAccount.getInstance().transferOnlineAccountToTable((OnlineAccount)currentAccount);
					}
					saveWithCloseAccount(true);
					gotDone();
				}
				else { // close and keep open - so if is a onlineOrder - should pause the order until re-open etc
					// In bistro mode a table account goes straight back to item selection unsaved
					// and still locked; any other kept-open account is saved without closing.
					if ((currentAccount instanceof TableAccount) && Terminal.getLocalHost().isBistroMode()) {
						doOrderAccountItems();	
					}
					else {
						saveWithCloseAccount(false);
						gotDone();
					}
				}
			}	
		}	
		else if ((stockAllowed && !currentAccount.isOpen()) ){
		    
		    // For an account that is already closed, a prep docket is reprinted only when this
		    // experimental feature exists and its value, read with a default of true, is true.
		    ExperimentalFeature feature = ExperimentalFeature.find("Print Prep Docket after Closing Account");
		    if(feature != null && feature.getBooleanValue(true)){
		        OrderMate.LOG.warn("Print Prep Docket for " + currentAccount + " when Clicking Save Button again ");
		        ZennerexSaveAccount.getInstance().printPrep(currentAccount);
		    } 
		    
			gotDone();
		} else {
			gotDone();
		}

	}
	
	/**
	 * The order is close, save, then print. Closing receipts and prep dockets are printed in
	 * finally, so they still print when the save throws. The save error is logged and rethrown,
	 * so the caller does not finish the account as saved.
	 */
	private void saveWithCloseAccount(boolean shouldClose){
	    
	    // Closing happens before the save, so the saved state includes the closed status.
	    if(shouldClose){
	        ZennerexSaveAccount.getInstance().closeAccount(currentAccount,true, true,LoginManager.getEventContext());
	    }
	    try {
	        ZennerexSaveAccount.getInstance().saveAccount(currentAccount,LoginManager.getEventContext());
        }catch (Exception e) {
            e.printStackTrace();
            OrderMate.LOG.warn("Print Prep Docket Faild for "+ currentAccount+ "  due to ", e);
            // Rethrowing means the caller's gotDone is skipped, so the account stays current and
            // locked.
            throw e;
        }
        finally {
            if(shouldClose){
                ZennerexSaveAccount.getInstance().printClosingReceipts(currentAccount);
            }
            ZennerexSaveAccount.getInstance().printPrep(currentAccount);
        }
	}
	
	
	/**
	 * Does nothing with the account when it is null, but still emits an exit signal and clears
	 * currentAccount.
	 */
	private void gotDone(){
		if (currentAccount !=null) {
			TriggerActivationContext context = new TriggerActivationContext(LoginManager.getEventContext(), 
					currentAccount);
			CouponAdministratorRemote.getInstance().accountSaved(context);
			currentAccount.unlock();
		}
		
		if (doneOverride != null) {
			doneOverride.emit();
		}
		else if (Terminal.getLocalHost().getQuickLogout()) {
			logout.emit();
		}
		else {
			done.emit();
		}
		// Cleared last, after the signals are emitted, so any later pay callback without a new
		// start will throw.
		currentAccount=null;
	}
	
	private void gotItemFound(final Account account,final InventoryItem item){
		// Marks the add flow as coming from search, so gotAddItemDone returns to AccountAdmin.
		itemOrderedFromSearch = true;
		accountItemsState.gotNewItem(account, item);
	}
	
	private void gotAddItemComplete(){
		// The flag is cleared when ordering finishes, so a later add that did not come from search
		// goes back to the item list.
		itemOrderedFromSearch = false;
	}
	
	private void gotAddItemDone() {
		if ( itemOrderedFromSearch ) {
			itemOrderedFromSearch = false;
			// Returns to the search flow in AccountAdmin instead of the item list, and resets the
			// flag for the next add.
			AccountAdmin.getInstance().gotFindItem(Boolean.FALSE);
		}
		else {
			accountItemsState.selectItems();
			accountItemsState.showLastPage();
		}
		
	}
	
	public void gotAccountSelected(final Account theAccount) {
		// Choosing the current account again, or none, does nothing.
		if (theAccount == null || theAccount.equals(currentAccount)) return;
		// The new account is locked before the old one is saved and released, so a failed lock
		// leaves the session unchanged and shows a dialog naming the holder if there is one.
		if (ZennerexSaveAccount.getInstance().lockAccount(theAccount)) {
			if (currentAccount != null) {
				// The previous account is saved and its prep docket printed before it is unlocked.
				ZennerexSaveAccount.getInstance().saveAccount(currentAccount,LoginManager.getEventContext());
				ZennerexSaveAccount.getInstance().printPrep(currentAccount); // fix this code up massively

				currentAccount.unlock();
			}
			currentAccount = theAccount;
			
			doOrderAccountItems();
		} else {
			if (theAccount.getUser() != null) {
				Dialogs.displayOkDialog(
						Internationalization.getLiteralFor("THAT_ACCOUNT_IS_CURRENTLY_IN_USE_BY") + " :" + theAccount.getUser().toString(),
                        Internationalization.getLiteralFor("CANNOT_LOCK_ACCOUNT"));
			} else {
				Dialogs.displayOkDialog(
						Internationalization.getLiteralFor("THAT_ACCOUNT_CANNOT_BE_LOCKED"),
                        Internationalization.getLiteralFor("CANNOT_LOCK_ACCOUNT") );
			}
		}
			

	}
	
	public void gotCustomerCard(final CustomerCard card) {
		if (currentAccount == null) return;
		// Card swipes are handled only on a bar tab linked to a table and while no dialog is open;
		// anything else is ignored.
		if (!AccountType.barTabType.equals(currentAccount.getAccountType()) ) return;
		if (((BarTabAccount)currentAccount).getLogicalTable() == null) return;
		if ( ScreenResource.isDialogShowing()) return;
		OrderMate.LOG.info("Customer card swiped:" + card);
		CustomerCardHelper helper = new CustomerCardHelper(new ZennerexGuiHandler());
		// Finds the bar tab for the card or creates a new one; if that tab is the current account,
		// nothing more happens.
		BarTabAccount account = helper.createOrGetBarTab(card, LoginManager.getEventContext());
		if (currentAccount.equals(account)) return;
		if (ZennerexSaveAccount.getInstance().lockAccount(account)) {
			// Is this the correct behaviour - probably, but will need to make sure the table state is consistant
			// and we handle the lock issues
			LogicalTable existingTable = account.getLogicalTable();
			// A tab already linked to a different table is unlinked first, and reservations are
			// told, before it joins the current table.
			if (existingTable != null && !((BarTabAccount)currentAccount).getLogicalTable().equals(existingTable)) {
				account.delinkFromLogicalTable();
				ReservationNotifier.notifyForDelinkedAccount(existingTable, account, ReservationNotifier.DelinkReason.CLOSE);
			}
			
			account.linkToLogicalTable(((BarTabAccount)currentAccount).getLogicalTable());
			account.save();
			ReservationNotifier.notifyForLinkedAccount(((BarTabAccount)currentAccount).getLogicalTable(), account);
			
			
			// The chooser becomes visible once a second account is added.
			chooseAccount.addAccount(account);
			chooseAccount.setVisible(chooseAccount.getNumAccounts()>1);
			
			// The tab is unlocked here because gotAccountSelected locks it again itself and saves
			// the previous account.
			account.unlock();
			gotAccountSelected(account);
		}
		else {
			// If the tab cannot be locked, the chooser's selection goes back to the current
			// account.
			chooseAccount.setSelectedAccount(currentAccount);
		}
	}
	
	public void setDoneOverride(final Signal orderingDone) {
		// Pass null to go back to the default done or logout exit.
		doneOverride = orderingDone;
	}

    public void rebuild() {
        
        // Rebuilds only the item list screen.
        accountItemsState.rebuild();
    }
}
