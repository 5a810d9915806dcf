// Stand-in for ordermate.database.searchers.sales.OnlineDueDateAccountSearcher: finds online accounts in the order they are due.
package ordermate.database.searchers.sales;

import au.com.ordermate.persistence.PropertiedObject.Property;
import ordermate.database.sales.Account;

public class OnlineDueDateAccountSearcher extends AccountSearcher {

	public OnlineDueDateAccountSearcher() {
		super(-1, Account.Properties.DATE_DUE, true);
		setAccountOpen(true);
		setOrderByProps(new Property<?>[] { Account.Properties.DATE_DUE, Account.Properties.TIME_DUE });
	}
}
