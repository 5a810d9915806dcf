package zennerex.gui.screens.selectaccount.table.allocate;

import java.util.List;

import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.users.User;

import zennerex.LoginManager;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.guikit.dialogs.Dialogs;

/**
 * Merges the unallocated account into the account already open on the target table instead of
 * replacing it.
 */
public class OpenTableAccountAllocator extends TableAccountAllocator {

	@Override
	public Account allocateAccountToTable(LogicalTable table, TableAccount unallocatedTableAccount) {
		Account account = super.allocateAccountToTable(table, unallocatedTableAccount);
        if (account != null) {
            // Releases the open account, locked in transferTable, once the base class has saved
            // and printed it.
            account.unlock();
        }
		return account;
	}
	
	@Override
	protected Account transferTable(LogicalTable table, TableAccount toAllocate) {
		// get the open account from the table to transfer.
		Account openAccount = table.getAccount();
		// Falls back to the table's bar tabs: a single tab is used directly, and with several the
		// user chooses. If no account is found, null is returned and nothing is saved.
		if (openAccount == null) {
			List<BarTabAccount> tabs = table.getBarTabs();
			if (tabs != null && !tabs.isEmpty()) {
				if (tabs.size() == 1) {
					openAccount = tabs.get(0);
				} else {
					// more than one bartab. choose the bartab to transfer to.
					openAccount = (Account) Dialogs.displaySelectionDialog("Choose the Bartab to transfer items to",
							tabs);
				}
			}
		}
		if (openAccount == null)
			return null;

		User user = LoginManager.getInstance().getUser();
		User openAccountUser = openAccount.getUser();

		// An open account held by another user blocks the transfer.
		if (openAccountUser != null && !openAccountUser.equals(user)) {
			Dialogs.displayOkDialog("The table could not be locked for transfer, in use by "
					+ openAccount.getUser(), "Unable to Lock Table");
			return null;
		}

		// A lock is only attempted when this user does not already hold one.
		if (!openAccount.isLocked(user) && !openAccount.lock(user)) {
			Dialogs.displayOkDialog("The table could not be locked for transfer, in use by "
					+ openAccount.getUser(), "Unable to Lock Table");
			return null;
		}

		List<SalesLineItem> transferItems = ZennerexSaveAccount.getInstance().performTransfer(toAllocate,
				openAccount, toAllocate.getItems(), false, LoginManager.getEventContext(), false);

		// if the account has payments move them into the new account.
		if (toAllocate.hasPayments()) {
			if (!toAllocate.isLocked()) {
				// ensure the account is locked.
				toAllocate.lock(user);
			}
			// add all finance transactions to the open account.
			List<FinanceTransaction> transactions = toAllocate.getFinanceTransactions();
			for (FinanceTransaction txn : transactions) {
				// Each transaction is moved without the option of reverting and is tied to the
				// items just transferred.
				openAccount.addFinanceTransaction(txn.nonRevertableTransfer(), transferItems);
			}
			// close and save the account that was transferred into the open account.
			ZennerexSaveAccount.getInstance().closeAccount(toAllocate, false, false, LoginManager.getEventContext());
			ZennerexSaveAccount.getInstance().saveAccount(toAllocate, LoginManager.getEventContext());
		}

		// lock the account and return it.
		openAccount.lock(user);

		return openAccount;
	}

	/**
	 * The starting patrons are taken from the account already open on the target table.
	 */
	@Override
	protected int getStartingPatrons(LogicalTable table, TableAccount tableAccount) {
		return table.getAccount().getNumPatrons();
	}

	@Override
	protected void printAccount(Account account) {
		// Accounts on hold get no closing receipts or prep printed.
		if (!account.isOnHold()) {
			super.printAccount(account);
		}
	}
}
