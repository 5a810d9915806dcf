// Stand-in for ordermate.database.searchers.sales.AccountResultsSorter: merges the results of two account searches.
package ordermate.database.searchers.sales;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.sales.Account;

public class AccountResultsSorter {

	/** The first list, then each account of the second not already in it. */
	public static List<Account> combineLists(List<Account> first, List<Account> second) {
		List<Account> combined = new ArrayList<Account>(first);
		for (Account account : second) {
			if (!combined.contains(account)) {
				combined.add(account);
			}
		}
		return combined;
	}
}
