/*
 * Decides whether the logged-in user may use a debtor account. An optional check that the debtor's
 * customer matches the customer set here runs first, then the debtor's lock state is handled. It
 * also picks a matching debtor through a strategy named by a system property, passing itself so
 * the strategy can read the customer and account. Callers set the customer, account and debtor
 * list first. The two popups are kept in fields so notifyCustomerChange can close whichever one is
 * open.
 */
package zennerex.gui.screens.payment.debtorTransaction;

import au.com.ordermate.util.image.IconLoader;

import java.util.List;

import javax.swing.JButton;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.DebtorAccessController;
import ordermate.database.finance.debtors.implementation.CustomerDebtor;
import ordermate.database.finance.debtors.matchingstrategy.AbstractCustomerToDebtorMatchingStrategy;
import ordermate.database.finance.debtors.matchingstrategy.CustomerToDebtorMatchingStrategyFactory;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.users.AllPermissions;
import ordermate.internationalization.Internationalization;

import zennerex.LoginManager;
import zennerex.gui.dialogs.UnlockDialog;
import zennerex.gui.modify.security.SwipeOverSecurityDecorator;
import zennerex.guikit.NavBar;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

public class ZennerexDebtorAccessController implements DebtorAccessController {

	private Customer customer;
	private Account account;
	private List<AbstractDebtor> debtors;
	private PopupWindow debtorCustomerLockDialog;
	private PopupWindow confirmDialog;

	@Override
	public boolean allowAccessToDebtor(AbstractDebtor debtor) {
		// The customer check runs only when the system property asks for it. Code 1 passes. Code 2
		// asks for a customer card swipe and denies access if that dialog is cancelled. Code 3
		// always denies after showing the mismatch message.
		if(SystemProperty.getInstance().isLockDebtorWithoutCustomerSet()){
			switch(checkDebtorForCustomer(debtor)){
				case 1:
					//Do nothing.
					break;

				case 2:
					if(!doDebtorCustomerLockShow()){
						return false;
					}

					break;

				case 3:
					doCannotApplyDebtorToAccountShow();
					return false;

				default:
					throw new IllegalStateException("Unexpected case in switch statement");
			}
		}

		// When the debtor is locked, but not for the current user, an unlock dialog is shown and
		// the method returns false on both outcomes. Otherwise access is granted only if relock
		// succeeds for the current user.
		if (!debtor.isLocked(LoginManager.getInstance().getUser()) && debtor.isLocked()) {
			UnlockDialog dialog = new UnlockDialog();

			if (dialog.display(debtor, "Debtor account")) {
				return false;
			}
		} else if(debtor.relock(LoginManager.getInstance().getUser())) {
			return true;
		}
		return false;
	}

	private void doCannotApplyDebtorToAccountShow() {
		confirmDialog = Dialogs.createDialog(Dialogs.createMessageLabel("The Customer on the Account does not match the Debtor's Customer"), "Cannot Apply Account to Debtor", null, null, false, false, true);
		Dialogs.displayDialog(confirmDialog, null, null);
	}

	private boolean doDebtorCustomerLockShow() {
		configureDebtorCustomerLockDialog();

		// Wraps the window built just before with an empty message and the "Swipe Customer Card"
		// title. The boolean from displayDialog becomes the caller's allow-or-deny result.
		debtorCustomerLockDialog = Dialogs.setupPopupWindowForDialog(debtorCustomerLockDialog, Dialogs.createMessageLabel(""), "Swipe Customer Card", null, null, true, false);
		boolean result = Dialogs.displayDialog(debtorCustomerLockDialog, null, null);
		return result;
	}

	/**
	 * A new popup is built on every call. Its OK button is wrapped so the ACCESS_DEBTOR_ACCOUNTS
	 * permission check goes through the swipe-over decorator, which is tied to the navbar's own ok
	 * action.
	 */
	private void configureDebtorCustomerLockDialog() {
		NavBar dialogNav = new NavBar();
		dialogNav.addLeft(dialogNav.getCancelButton());

		debtorCustomerLockDialog = new PopupWindow(dialogNav, true);

		JButton customOkButton = dialogNav.constructButton(IconLoader.get("/zennerex/guikit/images/ok.png"), Internationalization.getLiteralFor("OK"), "customOkButton");
		SwipeOverSecurityDecorator decoratedOk = new SwipeOverSecurityDecorator(customOkButton,AllPermissions.ACCESS_DEBTOR_ACCOUNTS, debtorCustomerLockDialog.getNavBar().ok, new String[]{"DebtorTransaction", "AbstractPaymentsScreen", "SelectAccount"});
		decoratedOk.setOverrideExistingImage(false);
		dialogNav.addRight(decoratedOk);
	}

	// 1 = no customer check needed, 2 = customer missing, 3 = customer mismatch
	int checkDebtorForCustomer(AbstractDebtor debtor) {
		// Only CustomerDebtor instances are checked. Any other debtor type returns 1. For example,
		// a debtor with customer A returns 2 when no customer is set here and 3 when customer B is
		// set.
		int toReturn = 1;

		if(debtor instanceof CustomerDebtor){
			Customer debtorCust = ((CustomerDebtor) debtor).getCustomer();

			if(debtorCust == null || customer == null){
				toReturn = 2;
			}else if(!((CustomerDebtor) debtor).getCustomer().equals(customer)) {
				toReturn = 3;
			}
		}

		return toReturn;
	}

	@Override
	public Customer getCustomer(){
		return customer;
	}

	@Override
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	@Override
	public void setDebtorList(List<AbstractDebtor> debtors) {
		this.debtors = debtors;
	}

	@Override
	public boolean debtorMatchingStrategyRequiresSelection() {
		// Runs the whole strategy lookup, so calling this and then getMatchingDebtor matches the
		// debtors twice.
		return getMatchingDebtor() == null;
	}

	@Override
	public AbstractDebtor getMatchingDebtor() {
		// The strategy is looked up again on every call, so a change to the system property takes
		// effect on the next match.
		AbstractCustomerToDebtorMatchingStrategy stratToUse = CustomerToDebtorMatchingStrategyFactory.getStrategy(SystemProperty.getInstance().getCustomerToDebtorMatchingStrategy());
		stratToUse.setController(this);

		return stratToUse.matchDebtor(debtors);
	}

	@Override
	public void notifyCustomerChange() {
		// At most one dialog is closed per call, and the customer-lock dialog is checked first.
		if(ScreenResource.isShowing(debtorCustomerLockDialog)){
			ScreenResource.stopWindow(debtorCustomerLockDialog);
		}else if(ScreenResource.isShowing(confirmDialog)){
			ScreenResource.stopWindow(confirmDialog);
		}

	}

	public void setAccount(Account account) {
		this.account = account;
	}

	@Override
	public Account getAccount() {
		return account;
	}
}
