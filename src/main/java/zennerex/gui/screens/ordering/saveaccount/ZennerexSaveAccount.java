/*
 * Completes and checks order accounts on the Zennerex screens: customer and delivery zone, phone
 * details and minimum order, online ETAs, locking, transfer to a table, and closing. addInfo runs
 * the save checks by calling ensureValidCustomer, which can open customer selection, zone warning
 * and zone assignment popups, and then runs the steps for phone or online accounts. One eagerly
 * built instance is shared. It keeps a phone details form, an unlock dialog and an ETA picker,
 * each created on first use and reused on later calls. Closing an account voids any existing
 * preauth and notifies the coupon administrator, but only after the base close succeeds.
 */
package zennerex.gui.screens.ordering.saveaccount;

import au.com.ordermate.gui.actions.BasicAction;
import au.com.ordermate.guicore.Refreshable;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;

import ordermate.OrderMate;
import ordermate.database.EventContext;
import ordermate.database.Lockable;
import ordermate.database.delivery.Policy;
import ordermate.database.delivery.StreetDirectoryReference;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.PreauthTransaction;
import ordermate.database.finance.transactions.PreauthTransactionHelper;
import ordermate.database.hardware.Terminal;
import ordermate.database.integration.coupon.administration.CouponAdministratorRemote;
import ordermate.database.integration.online.EtaMode;
import ordermate.database.integration.online.OnlineIntegrationETA;
import ordermate.database.integration.online.OnlineIntegrationETAHelper;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.CustomerSearch;
import ordermate.database.sales.OnlineAccount;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.users.User;
import ordermate.gui.SaveAccount;
import ordermate.gui.modify.security.StandardSecurityDecorator;

import zennerex.LoginManager;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.dialogs.UnlockDialog;
import zennerex.gui.screens.customer.SelectCustomer;
import zennerex.gui.screens.ordering.accountitems.ZennerexPreauth;
import zennerex.gui.screens.ordering.saveaccount.details.PhoneDetails;
import zennerex.gui.screens.selectaccount.phone.drivers.AutoAssignDriverSelector;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

public class ZennerexSaveAccount extends SaveAccount {
	
	/**
	 * Created on first use by validatePhoneDetails and reused for every later phone account.
	 */
	private PhoneDetails phoneDetails;
	private UnlockDialog unlockWindow;
	private EtaTimePickerPopup etaTimePickerPopup;
	/**
	 * Built when the class loads; the private constructor means getInstance is the only way to
	 * obtain it.
	 */
	private static ZennerexSaveAccount instance = new ZennerexSaveAccount();
	
	private ZennerexSaveAccount(){
		super(new ZennerexGuiHandler(), new ZennerexPrintAccount());
	}
	
	public static ZennerexSaveAccount getInstance(){
		return instance;
	}

	/**
	 * Returns true only when the account has a customer who meets its requirements and, for
	 * deliverable accounts with zones in use, the address is accepted for delivery; it sets the
	 * chosen customer on the account.
	 */
	public boolean ensureValidCustomer(Account currentAccount) {
		if (!currentAccount.getRequiresCustomer()){
			return true;
		}
		Customer selectedCustomer = null;
		// With no customer, selection opens empty; with one that falls short, selection opens with
		// the current customer passed in.
		if (!currentAccount.hasCustomer()){
			selectedCustomer = SelectCustomer.startModal(currentAccount.getCustomerRequirements(), false);
		} else {
			selectedCustomer = currentAccount.getCustomer();
			if (!selectedCustomer.getMeetsRequirements(currentAccount.getCustomerRequirements())) {
				selectedCustomer = SelectCustomer.startModal(currentAccount.getCustomerRequirements(), currentAccount.getCustomer(), true);
			} 
		}
		
		// A null result means selection was abandoned, so the check fails without touching the
		// account.
		if (selectedCustomer == null || !selectedCustomer.getMeetsRequirements(currentAccount.getCustomerRequirements())){
			return false;
		}
		boolean inZone = true;
		if (currentAccount.isDeliverable() && SystemProperty.getInstance().isUseDeliveryZones()) {
			StreetDirectoryReference dirRef = StreetDirectoryReference
			.findStreetDir(selectedCustomer.getStreetName(), 
					CustomerSearch.convertStreetTypeToAbbreviation(selectedCustomer.getStreetType()), selectedCustomer.getSuburb());
			if (currentAccount instanceof PhoneAccount) {
				PhoneAccount toSet = (PhoneAccount)currentAccount;
				// A zone already on the phone account is kept; the directory zone fills it only
				// when it is empty.
				if (toSet.getDeliveryZone() == null && dirRef != null){
					toSet.setDeliveryZone(dirRef.getZone());
				}
			}
			// An account already flagged to deliver to a warn zone skips the warning dialog,
			// though the PREVENT check below can still change the result.
			if (((PhoneAccount) currentAccount).isDeliverToWarnZone()) {
				inZone = true;
			} else if (dirRef != null && dirRef.getZone() != null){
				if (dirRef.isWarnPolicy()) {
					inZone = false;
					String message = "The address you have entered is in a non-deliverable zone." + getZoneName(dirRef);
					List<BasicAction> actions = Arrays.asList(new BasicAction[] {
							new ConvertToPickup(currentAccount),
							new AllowDeliveryAction(currentAccount, selectedCustomer), });
					// The result of the options dialog becomes the zone result, so picking "Back"
					// leaves the address rejected.
					inZone = Dialogs.displayOptionsDialog(
							"Out of Area Warning", message, actions, "Back", IconLoader.get("/zennerex/guikit/images/back.png"));
				} 
			} else {
				// No directory entry or no zone for the street means the address is unknown, so
				// the user is offered to assign a zone or convert to pickup.
				inZone = false;
				inZone = showOptionsToAddAddressToZone(currentAccount, selectedCustomer);
			}
			
			// Runs after the warn logic so a PREVENT zone overrides any earlier acceptance, and an
			// ALLOW zone forces acceptance.
			if (dirRef != null && dirRef.getZone() != null && dirRef.getZone().getPolicy() == Policy.PREVENT) {
				String message = "You are not allowed to deliver to this zone." + getZoneName(dirRef);
				List<BasicAction> actions = Arrays.asList(new BasicAction[] {
						new ConvertToPickup(currentAccount)
				});
				inZone = Dialogs.displayOptionsDialog("Prevented Area", message, actions, "Back", IconLoader.get("/zennerex/guikit/images/back.png"));	
			}
			else if (dirRef != null && dirRef.getZone() != null && dirRef.getZone().getPolicy() == Policy.ALLOW) {
				inZone = true;
			}
			// The customer is only set on the account further down, so a rejected address for a
			// customer not yet on the account reopens selection to pick another one.
			if (!inZone && currentAccount.getCustomer() == null) {
				return ensureValidCustomer(currentAccount);
			}
		}
		if (!selectedCustomer.equals(currentAccount.getCustomer())) {
			currentAccount.setCustomer(selectedCustomer, LoginManager.getEventContext());
		}
		// Requirements are checked again because the dialog actions may have changed the account.
		return inZone && selectedCustomer.getMeetsRequirements(currentAccount.getCustomerRequirements());
	}
	
	/**
	 * Shows the new-address panel with Back, convert-to-pickup and assign-zone buttons, and
	 * returns the dialog result.
	 */
	private boolean showOptionsToAddAddressToZone(Account currentAccount, Customer selectedCustomer){
		
		ZennerexZoneSelectionPanel wzsp = new ZennerexZoneSelectionPanel();
        wzsp.setAddress(selectedCustomer.getAddress());
        NavBar nav = new NavBar();
		JButton cancelButton = nav.getCancelButton();
		cancelButton.setText("Back");
		cancelButton.setMnemonic(KeyEvent.VK_B);
		cancelButton.setIcon(IconLoader.get("/zennerex/guikit/images/back.png"));
		nav.addLeft(cancelButton);
		final PopupWindow window = new PopupWindow(nav);
		window.setText("Allow Delivery To This Address");
        window.setComponent(wzsp);
        createActionButton(window, nav, new ConvertToPickup(currentAccount), KeyEvent.VK_C);
        createActionButton(window, nav, new AssignZoneToDeliveryAction(currentAccount, selectedCustomer, wzsp), KeyEvent.VK_A);
        return Dialogs.displayDialog(window, null, null);
	}
	
	/**
	 * When the action has a permission, the security decorator wraps the button and goes into the
	 * nav bar, while the click listener stays on the inner button.
	 */
	private void createActionButton(final PopupWindow window, final NavBar nav, BasicAction action, int mnemonic){
		AbstractButton button = nav.constructButton(action);
		JComponent toAdd = button;
		button.setMnemonic(mnemonic);
		if (action.getPermission() != null){
			toAdd = new StandardSecurityDecorator(button, action.getPermission());
		}
		button.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Any action click closes the popup as OK, so the dialog result does not depend on
				// which action was chosen.
				window.gotOk();
			}
		});
		nav.addRight(toAdd);
	}

	/**
	 * Gives a suffix such as " (North)" to append to a message, or an empty string when there is
	 * no zone.
	 */
	private String getZoneName(StreetDirectoryReference dirRef){
		String message = "";
		if(dirRef != null && dirRef.getZone() != null) {
			message +=" (" + dirRef.getZone() + ")";
		}
		return message;
	}
	/**
	 * Loops until the customer check passes; for phone accounts each pass first re-runs the phone
	 * details and minimum-order check, which ends the loop with false when declined.
	 */
	public boolean addInfo(Account toModify) {
		if (!ensureValidCustomer(toModify)) {
			return false;
		}
		boolean success = false;
		while(!success){
			if(toModify instanceof PhoneAccount){
				if (!validatePhoneDetails((PhoneAccount)toModify)){
					return false;
				}
			}
			success = ensureValidCustomer(toModify);
			// For online accounts the ETA step's result replaces the customer check, and since it
			// returns true or throws, one pass ends the loop.
			if(toModify instanceof OnlineAccount){
				success = handleOnlineAccountAddInfo((OnlineAccount) toModify);
			}
		}
		return success;
	}
	
	private boolean validatePhoneDetails(PhoneAccount account){
		if (phoneDetails == null){
			phoneDetails = new PhoneDetails();
		}
		// Only accounts not yet persisted are asked for phone details; saved accounts go straight
		// to the minimum-order check.
		if (!account.isPersistent() && !phoneDetails.getDetails(account)){
			return false;
		}
		
		// Below the terminal's minimum delivery order, the user must allow the order or add a
		// surcharge; choosing "Revise Order" returns false.
		if (account.requireMinimumOrderPrompt(Terminal.getLocalHost())) {
			List<BasicAction> options = Arrays.asList(new BasicAction[] {
					new AllowOrderAction(account),
			  		new AddSurchargeAction(account), });
			String message = "This order of " + account.getTotalForMinOrderPrompt() + " is less than the minimum delivery amount of "
			+ Terminal.getLocalHost().getMinimumDeliveryOrder();
			return Dialogs.displayOptionsDialog(
				"Check Account Total", message, options, "Revise Order", IconLoader.get("/zennerex/guikit/images/back.png"));
		}
		return true;
	}
	
	

	/**
	 * USE_CURRENT always takes the configured ETA, ALWAYS_ASK asks only when no ETA is set, and
	 * ASK_UNPAID takes the configured ETA when zero is due and asks otherwise.
	 */
	private boolean handleOnlineAccountAddInfo(OnlineAccount account) {
		OnlineIntegrationETA eta = OnlineIntegrationETA.getETAForAccountType(account.getAccountType());
		EtaMode mode = eta.getETAMode();
		if(EtaMode.USE_CURRENT.equals(mode)) {
			OnlineIntegrationETAHelper.setEtaForAccount(account, eta);
			account.save();
		} else if (EtaMode.ALWAYS_ASK.equals(mode)) {
			ensureHasEta(account);
		} else if (EtaMode.ASK_UNPAID.equals(mode)) {
			if (Price.ZERO_DOLLAR.equals(account.getDue())) {
				OnlineIntegrationETAHelper.setEtaForAccount(account, eta);
				account.save();
			} else {
				ensureHasEta(account);
			}
			
		} else {
			// A null mode also lands here, because each equals check is called on the constant.
			throw new IllegalStateException("Invalid enumeration value for EtaMode!");
		}
		return true;
	}

	
	/**
	 * Does nothing unless the online account is linked to a table; a new table account is created
	 * when the table has none.
	 */
	public void transferOnlineAccountToTable(OnlineAccount account) {
		if(account.getLogicalTable() != null){
			EventContext context = LoginManager.getEventContext();
			LogicalTable table = account.getLogicalTable();
			User user = LoginManager.getInstance().getUser();
			TableAccount target = table.getAccount();
			if(target == null){
				target = new TableAccount(user, table, 1, Terminal.getLocalHost());
			}
			if(!target.isLocked(user) && !target.lock(user)){
				Dialogs.displayOkDialog("Cannot transfer to table at this time, it is locked by another user.", "Table Locked");
			} else { 
				performTransfer(account, target, account.getItems(), false, context, false);
				target.lock(user);
				// The list is copied so transactions can be removed from the account while it is
				// being iterated.
				List<FinanceTransaction> transactions = new ArrayList<FinanceTransaction>(account.getFinanceTransactions());
				for(FinanceTransaction txn : transactions){
					if(txn.isActive()){
						account.removeFinanceTransaction(txn);
						txn.setSystemState("ACTIVE");
						target.addFinanceTransaction(txn);
					}
				}
				// Save, prep print and unlock happen before the online account is closed, so the
				// table account is complete first.
				saveAccount(target, context);
				printPrep(target);
				target.unlock();
				account.close(context);
			}
		}
	}
	public boolean lockAccount(Lockable lockable){
		return lockAccount(lockable, false);
	}
	/**
	 * 
	 * @param lockable
	 * @param canUnlock if true, show unlock dialog
	 * @return if account was locked (or unlocked) by an authorised user
	 */
	public boolean lockAccount(Lockable lockable, boolean canUnlock){
		// If the first lock fails and canUnlock is true, a confirmed unlock dialog is followed by
		// a second lock attempt; when canUnlock is false, the lock holder's details are shown
		// instead.
		User currentUser = LoginManager.getInstance().getUser();
		if (!lockable.lock(currentUser)){
			if (!canUnlock){
				getUnlockWindow().displayLockInfo(lockable, lockable.getLabel());
				return false;
			}
			if (unlock(lockable)){
				lockable.lock(currentUser);
			} else {
				return false;
			}
		}
		
		// Only table locks are written to the terminal event log.
		if (lockable instanceof LogicalTable) {
			LogicalTable table = (LogicalTable) lockable;
			TerminalEventLog.logLockTable(table, currentUser, Terminal.getLocalHost());
		}
		return true;
	}
	
	/**
	 * 
	 * @param lockable
	 * @return true if unlocked
	 */
	public boolean unlock(Lockable lockable){
	   return  getUnlockWindow().display(lockable, lockable.getLabel());       
	}

	/**
	 * A null result from the ticket dialog means it was cancelled and returns false; an empty
	 * result returns true and leaves any existing ticket data in place; a non-empty result
	 * replaces that data.
	 */
	public boolean getTicketData(Account currentAccount){
		ZenneRexTicketData ticketData = new ZenneRexTicketData(currentAccount, Terminal.getLocalHost());
		if(!ticketData.needsTicketData()){
			return true;
		}
		Collection<String> data = ticketData.start();
		if(data != null && !data.isEmpty()){
			currentAccount.clearTicketData();
			for(String toAdd : data){
				currentAccount.addToTicketData(toAdd);
			}
		}
		return data != null;
	}
	
	private UnlockDialog getUnlockWindow(){
		if(unlockWindow == null){
			unlockWindow = new UnlockDialog();
		}
		return unlockWindow;
	}

	public void assignAccountsToTraining(List<Account> accounts, Refreshable state) {
		assignToTraining(accounts, LoginManager.getEventContext(), null, state);
	}
	
	/**
	 * An existing ETA is kept; otherwise an account with items gets one from the picker and an
	 * empty account gets the current time. Either way the account is saved.
	 */
	private void ensureHasEta(OnlineAccount account) {
		if(account.getEta() == null) {
			if(account.getItems().size() > 0) {
				OnlineIntegrationETA eta = OnlineIntegrationETA.getETAForAccountType(account.getAccountType());
				account.setEta(getEta(eta, account));
			} else {
				account.setEta(new Date());
			}
			account.save();
		}
	}
	
	/**
	 * One picker is reused; its configuration is replaced each call so it matches the current
	 * account type.
	 */
	private Date getEta(OnlineIntegrationETA etaConfig, Account account) {
		if(etaTimePickerPopup == null) {
			etaTimePickerPopup = new EtaTimePickerPopup(etaConfig);
		} else {
			etaTimePickerPopup.setETAConfig(etaConfig);
		}
		return etaTimePickerPopup.getEta(account);
	}
	
	/**
	 * When the settlement type does not allow driver assignment, the account is marked delivered
	 * and saved, and null is returned instead of a driver.
	 */
	protected User getAutoAssignedDriver(PhoneAccount account) {
		if(!SystemProperty.getInstance().canAssignDriver(account.getDriverAssignmentSettlementTypeForAccount())){
			OrderMate.LOG.info("Cannot assign drivers, therefore marking account as delivered.");
			account.setDelivered();
			account.save();
			return null;
		}
		return AutoAssignDriverSelector.getInstance().getSelectedDriver();
	}

	/**
	 * The result reports whether the account is closed afterwards, so an already closed account
	 * returns true without voiding or coupon notification running again.
	 */
	@Override
	public boolean closeAccount(Account toClose, boolean save, boolean allowCloseFree, EventContext context) {
		if (toClose.isOpen() && super.closeAccount(toClose, save, allowCloseFree, context)) {
			checkForPreauthOnClose(toClose);
			TriggerActivationContext triggerContext = new TriggerActivationContext(context, toClose);
			CouponAdministratorRemote.getInstance().accountClosed(triggerContext);
		}		
		return !toClose.isOpen();
	}

	/**
	 * Looks up the account's existing preauth by identifier; if one is found, the user is told its
	 * total before it is voided.
	 */
	private void checkForPreauthOnClose(Account toClose) {
		PreauthTransaction existingPreauth = (PreauthTransaction) PersistenceManager.getObject(PreauthTransaction.class,
				PreauthTransaction.getExisting(toClose).toString());
		if (existingPreauth != null) {
			Dialogs
					.displayOkDialog("There is a preauth amount of "
							+ PreauthTransactionHelper.getInstance().getTotalPreAuth(
									existingPreauth) + ". This will now be voided.", "Void Preauth");
			new ZennerexPreauth(toClose).doVoid(existingPreauth);
		}
	}
}
