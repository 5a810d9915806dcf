// Stand-in for ordermate.database.sales.AccountItemsHelper: picks out groups of an account's items.
package ordermate.database.sales;

import java.util.ArrayList;
import java.util.List;

public class AccountItemsHelper {
	/** The unpaid items of the account that belong to the customer (by item, or by the seat the customer sits at). */
	public static List<SalesLineItem> getTableCustomerItems(Account account, Customer customer) {
		List<SalesLineItem> result = new ArrayList<SalesLineItem>();
		for (SalesLineItem item : account.getItemHelper().getUnpaidItems()) {
			boolean bySeat = account instanceof TableAccount && customer != null
					&& customer.equals(((TableAccount) account).getCustomerForSeat(item.getSeat()));
			if (bySeat || (customer == null ? item.getCustomer() == null : customer.equals(item.getCustomer()))) {
				result.add(item);
			}
		}
		return result;
	}
}
