/*
 * Places an unallocated table account on a table and then sets the patron count according to the
 * system property. It closes the account if it has items, saves it, reports it to reservation
 * integration and prints it. transferTable, getStartingPatrons and printAccount are hooks that
 * OpenTableAccountAllocator overrides to merge into an account already open on the table. A null
 * from transferTable stops the process before anything is saved.
 */
package zennerex.gui.screens.selectaccount.table.allocate;

import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.DeterminePatrons;
import ordermate.database.sales.Account;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.integration.ReservationIntegrationUtils;

import zennerex.LoginManager;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.selectaccount.table.CoversHelper;

class TableAccountAllocator implements LogicalTableAllocator<TableAccount> {
	
	@Override
	public Account allocateAccountToTable(LogicalTable theTable, TableAccount theAccount) {
		int patrons = 0;
		Account transferedAccount = transferTable(theTable, theAccount);

		if (transferedAccount == null) return null;

		// Patrons are set only for table accounts; a subclass's transfer may return a bar tab
		// instead.
		if (transferedAccount instanceof TableAccount) {
			// In Gui mode the prompt starts from getStartingPatrons (0 here) and the account's
			// seats, and the covers are applied only when they are above -1. TableDefault uses the
			// table's seat count. Any other setting leaves the count unchanged.
			if (DeterminePatrons.Gui.equals(SystemProperty.getInstance().getDeterminePatrons())) {
				CoversHelper ch = new CoversHelper();
				ch.promptForCovers(getStartingPatrons(theTable, theAccount), theAccount.getSeats(), theTable);
				if (ch.getCovers() > -1) {
					ch.updateAccount((TableAccount) transferedAccount);
				}
			} else if (DeterminePatrons.TableDefault.equals(SystemProperty.getInstance().getDeterminePatrons())) {
				patrons = theTable.getNumberOfSeats();
				transferedAccount.setNumPatrons(patrons);
			}
		}

		// Closing is skipped for an account with no items, but the account is still saved.
		if (!transferedAccount.getItems().isEmpty()) {
			ZennerexSaveAccount.getInstance().closeAccount(transferedAccount, false, false,
					LoginManager.getEventContext());
		}
		ZennerexSaveAccount.getInstance().saveAccount(transferedAccount, LoginManager.getEventContext());
		ReservationIntegrationUtils.reservationAccountCreated(transferedAccount);
		printAccount(transferedAccount);

		return transferedAccount;
	}

	/**
	 * Implementation hook that encapsulates the transfer of the table to the
	 * unallocated account.
	 */
	protected Account transferTable(LogicalTable theTable, TableAccount theAccount) {
		// Links the account and the table in both directions.
		theAccount.setTable(theTable);
		theTable.setAccount(theAccount);
		return theAccount;
	}

	/**
	 * Call used when setting the patrons for the newly unallocated table
	 * allocation. Typical mechanism to provide this is determined by
	 * {@link SystemProperty#getDeterminePatrons()}
	 */
	protected int getStartingPatrons(LogicalTable table, TableAccount tableAccount) {
		// Base hook starts the covers prompt from zero; the open-table subclass uses the existing
		// account's patrons.
		return 0;
	}

	/** 
	 *  Print both the closing receipts and the prep. 
	 */
	protected void printAccount(Account account) {
		ZennerexSaveAccount.getInstance().printClosingReceipts(account);
		ZennerexSaveAccount.getInstance().printPrep(account);
	}
}
