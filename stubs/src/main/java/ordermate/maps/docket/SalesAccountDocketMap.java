// Stand-in for ordermate.maps.docket.SalesAccountDocketMap: the dockets printed for an account, oldest first.
package ordermate.maps.docket;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import ordermate.database.docket.SalesAccountDocket;
import ordermate.database.sales.Account;

public class SalesAccountDocketMap {
	public static List<SalesAccountDocket> getDocketsForAccount(Account account) {
		return PersistenceManager.getObjectList(SalesAccountDocket.class, Query.select(SalesAccountDocket.class)
				.equals(SalesAccountDocket.Properties.ACCOUNT, account).orderBy(SalesAccountDocket.Properties.CREATION_TIME).toString());
	}
}
