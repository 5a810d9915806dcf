/*
 * Runs item transfers between accounts as one shared controller that steps from screen to screen
 * through signals. A transfer starts either from a known account, or from a tab name that first
 * shows source selection. From an account it goes to item selection, or in quick mode takes all
 * unpaid items, and then to target selection. Picking several source accounts hands the move to
 * QuickMoveBartabs instead. The checked target is either shown on the summary screen or committed
 * at once by gotSummaryOk. Source, target, items and the caller's signals are kept in fields
 * between steps, so one transfer must finish or be backed out before the next starts.
 */
package zennerex.gui.screens.ordering.transferitems;

import au.com.ordermate.util.Price;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;

import ordermate.database.finance.CreditLimited;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.TableGroup;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DataScrollPaneModel;
import ordermate.signals.Signal;

import zennerex.LoginManager;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.ordering.transferitems.selectitems.SelectItems;
import zennerex.gui.screens.ordering.transferitems.selectsourceaccount.SelectSourceAccount;
import zennerex.gui.screens.ordering.transferitems.selecttargetaccount.SelectTargetAccount;
import zennerex.gui.screens.ordering.transferitems.summary.TransferSummary;
import zennerex.gui.screens.payment.transactions.CreditLimitPanel;
import zennerex.guikit.dialogs.Dialogs;

public class TransferItems {
	private Signal transferDone;
	private Signal back;
	/**
	 * Set only by the six-argument startTransfer. After a transfer to a table account it receives
	 * that table's group, and then it is cleared.
	 */
	private Signal onGroupChangedSignal;
	
    private final SelectItems itemSelection;
    private final SelectTargetAccount targetAccountScreen;
    private final SelectSourceAccount sourceAccountScreen;
    private final TransferSummary summaryScreen;
    private List<Sellable> itemList;
    private Account source;
    private Account target;
    private List<Account> sourceAccounts;
    private boolean quick;
    /**
     * True when the source was picked on the source screen. In that case backing out returns to
     * source selection, and this class unlocks the source.
     */
    private boolean needToSelectSource = false;
	private String tabToShow = null;
    
	/** 
	 * used when selecting tables for bartabs. Since bartabs dont move items they don't really
	 * follow the standard move procedure.
	 */
    private QuickMoveBartabs moveBartabs;
	
    /**
     * Set by the account-based startTransfer and cleared on back, on an aborted source selection
     * and after a committed transfer.
     */
    private boolean inTransfer = false;
    
    private SellableWrapperFactory sellableFactory = new SellableWrapperFactory();
    
    /**
     * Single shared instance, so the screen signal wiring in connect is made only once.
     */
    private static final TransferItems instance = new TransferItems();
    public static TransferItems getInstance(){
    	return instance;
    }
	private TransferItems(){
        itemSelection = new SelectItems(true, false);
        targetAccountScreen = new SelectTargetAccount();
        targetAccountScreen.setCanSelectMultipleAccounts(true);
        sourceAccountScreen = new SelectSourceAccount();
        sourceAccountScreen.setCanSelectMultipleAccounts(true);
        summaryScreen = new TransferSummary();
        connect();
        
    }
	//only called once in the constructor
	private void connect() {
        
        itemSelection.back.connect(this, "gotBack");
        itemSelection.items.connect(this, "gotItemList");
        itemSelection.itemsSplit.connect(this, "gotItemsSplit");
        
        targetAccountScreen.accountSelected.connect(this, "gotTargetAccount");
        targetAccountScreen.accountsSelected.connect(this, "gotTargetMultiAccounts");
        
        sourceAccountScreen.accountSelected.connect(this, "gotSourceAccount");
        sourceAccountScreen.accountsSelected.connect(this, "gotMultiSourceAccounts");
        sourceAccountScreen.back.connect(this, "gotSelectSourceAborted");
        
        // Backing out of the summary returns to target selection with the same items.
        summaryScreen.back.connect(targetAccountScreen, "startSelectAccount");
        summaryScreen.cancel.connect(this, "gotCancel");
        summaryScreen.ok.connect(this, "gotSummaryOk");
        
    }

    /**
     * Clearing needToSelectSource first makes gotBack emit the caller's back signal instead of
     * reopening source selection.
     */
    void gotCancel() {
		if(needToSelectSource){
			if(source != null) source.unlock();
			needToSelectSource = false;
		}
		target = null;
        gotBack();
    }

    /**
     * When the source came from the source screen, the source is released and source selection
     * opens again; otherwise the whole transfer ends.
     */
    void gotBack() {
		if(needToSelectSource){
			if(source != null) source.unlock();
			selectSource();
		}
		else{
			inTransfer = false;
	        back.emit();
		}
    }

    /**
     * Converts the chosen sellables to sales line items, commits the transfer, then releases the
     * source and clears all state. The caller's done signal fires last, after the fields are
     * reset.
     */
    void gotSummaryOk() {
        
    	List<SalesLineItem> salesLineItems = sellableFactory.getSellingObjectsAs(itemList,SalesLineItem.class);
    	
    	ZennerexSaveAccount.getInstance().performTransfer(source, target, salesLineItems, LoginManager.getEventContext());
        if(needToSelectSource) {
            needToSelectSource = false;
            source.unlock();
        }
        if(target instanceof TableAccount && onGroupChangedSignal != null){
        	onGroupChangedSignal.emit(((TableAccount)target).getTable().getTableGroup());
        }
        source = null;
        target = null;
        onGroupChangedSignal = null;
        cleanUpAfterTransferProcess();
        transferDone.emit();
    }
    
    /**
     * Shared entry point for both starting modes: gotSourceAccount also calls it, passing the
     * signals already stored.
     */
    public void startTransfer(Account sourceAccount, Signal done, Signal backSignal, boolean quickTransfer) {
    	inTransfer = true;
        this.source = sourceAccount;
        this.transferDone = done;
        this.back = backSignal;
        this.quick = quickTransfer;
        // Connections from an earlier transfer are removed before this mode's back handler is
        // connected, so only one handler reacts to the target screen's back.
        sourceAccountScreen.back.disconnect(back);
        targetAccountScreen.back.disconnect(itemSelection);
        targetAccountScreen.back.disconnect(this);
        
        // Set targetAccountScreen preferred table group
        if(sourceAccount instanceof TableAccount && ((TableAccount)sourceAccount).getTable().getTableGroup() != null){
        	targetAccountScreen.setTableGroup(((TableAccount)sourceAccount).getTable().getTableGroup());
        }
        
        if (quickTransfer) {
            targetAccountScreen.back.connect(this, "gotBack");
            // Quick mode skips item selection and passes every unpaid item of the source straight
            // to target selection.
            gotItemList(new HashSet<Sellable>(sellableFactory.getSellables(sourceAccount.getItemHelper().getUnpaidItems())));
        } else {
            targetAccountScreen.back.connect(itemSelection, "showSelection");
            itemSelection.startSelection(sellableFactory.getSellables(sourceAccount.getItemHelper().getUnpaidItems()));
        }
    }
    
    /**
     * Starts with no source account: the user first picks one on the source screen, opened on the
     * given tab when it is not null.
     */
    public void startTransfer(String startingTab,Signal done, Signal backSignal, boolean quickTransfer) {
        this.needToSelectSource = true;
        this.back = backSignal;
        this.transferDone = done;
        this.quick = quickTransfer;
		this.tabToShow = startingTab;
		selectSource();
    }
    
    public void startTransfer(String startingTab,Signal done, Signal backSignal, boolean quickTransfer, TableGroup currentGroup, Signal groupChangedSignal) {
    	sourceAccountScreen.setTableGroup(currentGroup);
    	this.onGroupChangedSignal = groupChangedSignal;
    	startTransfer(startingTab,done, backSignal, quickTransfer);
    }
    
    /**
     * Releases any source still held from an earlier pick before showing the source screen again.
     */
    private void selectSource(){
		if (this.tabToShow != null) {
			this.sourceAccountScreen.selectState(this.tabToShow);
		}
		if (this.source != null) {
			this.source.unlock();
		}
		sourceAccountScreen.startSelectAccount();
    }
    
    void gotSelectSourceAborted() {
        needToSelectSource = false;
    	inTransfer = false;
        back.emit();
    }

    void gotItemsSplit(Account forAccount) {
        forAccount.save();
    }

    void gotItemList(Set<Sellable> items) {
        this.itemList = new ArrayList<Sellable>(items);
		TableGroup.incrementAllReloadNum();
        targetAccountScreen.startSelectAccount();
    }
    
    /**
     * A non-empty list is treated as bar tabs to relink to a table. A null or empty list backs
     * out.
     */
    void gotMultiSourceAccounts(List<Account> accounts,  Account selectedAccount) {
        this.sourceAccounts = accounts;
		if(sourceAccounts != null && !sourceAccounts.isEmpty()){
			// if there are bartabs, use a different process to move them to tables
			// then return to the main select screen.
			LogicalTable table = ((BarTabAccount)sourceAccounts.get(0)).getLogicalTable();
			// The first account is cast to BarTabAccount, and its table becomes the source, so
			// every tab on that table moves together.
			moveBartabs = new QuickMoveBartabs(table);
			moveBartabs.cancel.connect(this,"gotCancelMoveBarTabs");
			moveBartabs.done.connect(this, "gotMoveBarTabsDone");
			moveBartabs.startMove();
		}
		else{
			gotBack();
		}
    }
    
    public void gotCancelMoveBarTabs(){
		disconnectMoveBartabs();
        gotBack();
    }
    
    /**
     * A bar-tab move ends the whole transfer with the caller's done signal instead of returning to
     * the source screen.
     */
    public void gotMoveBarTabsDone(){
    	disconnectMoveBartabs();
    	needToSelectSource = false;
        transferDone.emit();
    }
    
    /**
     * Drops the handlers and the screen reference so a later bar-tab move starts with fresh
     * connections.
     */
    private void disconnectMoveBartabs(){
		if(moveBartabs != null){
			moveBartabs.done.disconnect(this);
			moveBartabs.cancel.disconnect(this);
			moveBartabs = null;
		}
    	
    }
    
    void gotSourceAccount(Account newSourceAccount) {
    	source = newSourceAccount;
    	if(source != null){
    		// Only an account with nothing paid continues into the account-based startTransfer.
    		// Otherwise a dialog explains why, and the source screen opens again.
    		if(source.getPaid().equals(Price.ZERO_DOLLAR))
                startTransfer(source, transferDone, back, quick);
    		else {
    			String msg = "<html>This account has paid items and cannot be transferred.<br>"+
    			"<br>Individual items can be transferred through "+
    			"<b>Account Admin - Transfer Items</b>.</html>";
    			Dialogs.displayDialog(new JLabel(msg), "Cannot Perform Quick Transfer", null, "Cancel", true, false, false);
    			selectSource();
    		}
    	}
    	else{
            gotBack();    		
    	}
    }

    /**
     * Runs in order: same-account check, credit limit, customer copy, then addInfo. Any failure
     * leaves the user on target selection without storing the target.
     */
    void gotTargetAccount(Account newTargetAccount) {
    	if(newTargetAccount.equals(source)){
			Dialogs.displayOkDialog("You cannot transfer items to the account they came from","Select new account");
    		return;
    	}
    	
		if (newTargetAccount instanceof CreditLimited) { // this will confirm 'over-the-limit' of the target account when item transfering
			CreditLimited limitedAcct = (CreditLimited) newTargetAccount;
			// The check uses the source's whole due amount, not only the selected items. Declining
			// the dialog unlocks the target and keeps the current state.
			if (limitedAcct.exceedsCreditLimit(this.source.getDue())) {
				if(!CreditLimitPanel.doCreditLimitDialog(limitedAcct, this.source.getDue(), newTargetAccount.getLabel(),true)){
					newTargetAccount.unlock();
					return;
				}
			}
		}
		
		// A target without a customer inherits the source's customer.
		if (this.source.hasCustomer() && !newTargetAccount.hasCustomer()) {
			newTargetAccount.setCustomer(this.source.getCustomer(), LoginManager.getEventContext());
		}
		
		if (ZennerexSaveAccount.getInstance().addInfo(newTargetAccount)) {
	        this.target = newTargetAccount;
			// A target that is not yet persistent is cleared of items before the summary or the
			// commit.
			if(!target.isPersistent()){
				target.removeAllItems(LoginManager.getEventContext());
			}
			// With the summary turned off in system properties, the transfer commits straight
			// away.
			if(SystemProperty.getInstance().isShowTransferSummary()){
				summaryScreen.showSummary(itemList, source, target);
			}
			else{
				gotSummaryOk();
			}
		} 
		else {
			targetAccountScreen.startSelectAccount();
		}
    }
    
    /**
     * When no single target came with the list, the user picks one in a one-column dialog. With no
     * pick nothing happens. Otherwise the first pick must be locked before it goes through the
     * single-target checks.
     */
    void gotTargetMultiAccounts(List<Account> accounts, Account selectedTargetAccount) {
        if(!accounts.isEmpty() && selectedTargetAccount == null) {
    			DataScrollPaneModel selection = new DataScrollPaneModel();
    			selection.setItems(accounts, true, true, false);
    			CustomScrollPane selectionPane = new CustomScrollPane(selection);
    			selectionPane.setColumns(1);
    			Dialogs.displayOkDialog(selectionPane,"Choose a tab account");
    			if(selection.getSelections().isEmpty()) return;
    
    			Account account = (Account) selection.getSelections().get(0);
    			if (!ZennerexSaveAccount.getInstance().lockAccount(account)) {
    				return;
    			}
    			gotTargetAccount(account);
            }
    }

	/**
	 * Reports true from the account-based start until the transfer is committed or backed out.
	 */
	public boolean isInTransfer() {
		return inTransfer;
	}
	
	private void cleanUpAfterTransferProcess() {
		inTransfer = false;
		
	}
	
}
