// Stand-in for ordermate.database.queries.sales.AccountQueries: finding accounts.
package ordermate.database.queries.sales;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.BarTabAccount;

public class AccountQueries {

	/** The open bar tab of that name (any case), or null. */
	public static Account getBarTabWithName(String name) {
		return PersistenceManager.getObject(BarTabAccount.class, Query.select(BarTabAccount.class)
				.equals(Account.Properties.ACCOUNT_STATE, AccountState.OPEN)
				.whereFunction("LOWER(" + BarTabAccount.Properties.TAB_NAME.getQualifiedColumn() + ") = LOWER(?)").toString(), name);
	}
}
