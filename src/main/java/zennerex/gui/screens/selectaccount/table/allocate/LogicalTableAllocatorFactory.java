/*
 * Picks an allocator from the account. Bar tabs get BarTabAllocator. Table accounts get
 * OpenTableAccountAllocator when they may merge into an occupied table, and TableAccountAllocator
 * otherwise. Any other account throws IllegalArgumentException.
 */
package zennerex.gui.screens.selectaccount.table.allocate;

import java.util.List;

import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;

public class LogicalTableAllocatorFactory {

	/**
	 * Return the appropriate {@link LogicalTableAllocator} for the given
	 * account.
	 */
	public static <T extends Account> LogicalTableAllocator<T> getAllocatorFor(T account, LogicalTable logicalTable) {
		AccountType type = account.getAccountType();
		// The bar tab type is tested before the instanceof check, so an account of that type never
		// reaches the table branches.
		if (AccountType.barTabType.equals(type)) {
			return (LogicalTableAllocator<T>) new BarTabAllocator();
		} else if (account instanceof TableAccount) {
			if (canMoveAccountToTableAsOpen((TableAccount) account, logicalTable)) {
				return (LogicalTableAllocator<T>) new OpenTableAccountAllocator();
			} else {
				return (LogicalTableAllocator<T>) new TableAccountAllocator();
			}
		} else {
			throw new IllegalArgumentException("Cannot create allocator for unknown type:" + type);
		}
	}

	/**
	 * Check to see if this account needs moving as an open account ie keep numpatrons and payments from target account.
	 */
	private static boolean canMoveAccountToTableAsOpen(TableAccount account, LogicalTable logicalTable) {
		// The result is true only when the target table has an account and none of the account's
		// transactions has a moved transaction. A null table or a free table gives false. For
		// example, an occupied table plus one moved transaction gives false, which selects
		// TableAccountAllocator.
		boolean moveAsOpen = false;

		if (logicalTable != null && logicalTable.hasAccount()) {
			List<FinanceTransaction> transactions = account.getFinanceTransactions();
			for (FinanceTransaction finTx : transactions) {
				if (finTx.getMovedTransaction() != null) {
					return false;
				}
			}

			moveAsOpen = true;
		}

		return moveAsOpen;
	}

}
