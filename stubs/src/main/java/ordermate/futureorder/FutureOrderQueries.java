// Stand-in for ordermate.futureorder.FutureOrderQueries: the SQL for the open accounts of given types that have a due date (future orders).
package ordermate.futureorder;

import java.util.Arrays;
import java.util.List;

import au.com.ordermate.oquery.Query;

import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.AccountType;

public class FutureOrderQueries {
	public static String getAllAccountsWithADueDateQuery(List<AccountType> types) {
		return Query.select(Account.class).equals(Account.Properties.ACCOUNT_STATE, AccountState.OPEN).not().isNull(Account.Properties.DATE_DUE)
				.whereIn("acc_type", types).orderBy(Account.Properties.DATE_DUE).toString();
	}

	public static String getAllAccountsWithADueDateQuery(AccountType[] types) {
		return getAllAccountsWithADueDateQuery(Arrays.asList(types));
	}
}
