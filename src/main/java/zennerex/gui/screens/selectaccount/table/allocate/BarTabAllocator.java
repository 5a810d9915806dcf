/*
 * Links a bar tab to the table and saves it, but only when the tab has no table yet. A null table
 * saves the tab without linking it. Reservations are notified after the save, and a tab that is
 * already linked is returned unchanged.
 */
package zennerex.gui.screens.selectaccount.table.allocate;

import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.integration.reservations.ReservationNotifier;

class BarTabAllocator implements LogicalTableAllocator<BarTabAccount> {
	
	@Override
	public Account allocateAccountToTable(LogicalTable theTable, BarTabAccount theAccount) {
		if (theAccount.getLogicalTable() == null) {
			if (theTable != null) {
				theAccount.linkToLogicalTable(theTable);
			}
			theAccount.save();
			ReservationNotifier.notifyForLinkedAccount(theTable, theAccount);
		}
		return theAccount;
	}
	
}
