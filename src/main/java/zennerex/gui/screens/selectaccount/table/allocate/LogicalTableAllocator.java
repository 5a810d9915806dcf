package zennerex.gui.screens.selectaccount.table.allocate;

import ordermate.database.sales.Account;
import ordermate.database.tables.LogicalTable;

/**
 * Implementations may return null when allocation is abandoned, as the table account allocators
 * do.
 */
public interface LogicalTableAllocator<T extends Account> {
	/**
	 * Method that encapsulates the allocation of an account to a logical table.
	 */
	public Account allocateAccountToTable(LogicalTable theTable, T theAccount);
}
