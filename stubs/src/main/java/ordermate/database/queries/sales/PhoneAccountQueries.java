// Stand-in for ordermate.database.queries.sales.PhoneAccountQueries: finding a driver's delivery orders.
package ordermate.database.queries.sales;

import java.util.List;

import ordermate.database.sales.Delivery;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.users.User;

public class PhoneAccountQueries {

	/** The orders the driver has out for delivery (assigned, not yet returned). */
	public static List<PhoneAccount> getUndeliveredAccounts(User driver) {
		return PhoneAccount.getAccountsForDriver(driver, Delivery.DELIVERY_ASSIGNED);
	}

	/** The orders of the driver's returned deliveries, waiting to be settled. */
	public static List<PhoneAccount> getReturnedDeliveryAccounts(User driver) {
		return PhoneAccount.getAccountsForDriver(driver, Delivery.DELIVERY_RETURNED);
	}

	/** How many orders the driver has out or returned but not settled. */
	public static int getUserDeliveryAccountCount(User driver) {
		return getUndeliveredAccounts(driver).size() + getReturnedDeliveryAccounts(driver).size();
	}
}
