// Stand-in for ordermate.database.sales.customer.assignment.CustomerAssignmentHelper: decides whether customers go per seat or per account.
package ordermate.database.sales.customer.assignment;

import ordermate.database.hardware.Terminal;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.Customer;
import ordermate.database.sales.TableAccount;

public class CustomerAssignmentHelper {
	/** Table accounts of a terminal using seat numbers take a customer per seat when the system says so. */
	public boolean isAssignmentPerSeat(AccountType type) {
		return AccountType.tableType.equals(type) && Terminal.getLocalHost().getSeatNums()
				&& SystemProperty.getInstance().isCustomerAssignmentPerSeat();
	}

	public boolean isAssignmentPerSeat(Account account) {
		return account instanceof TableAccount && isAssignmentPerSeat(account.getAccountType());
	}

	public CustomerAssignmentStrategy resolveStrategy(CustomerAssignmentContext context) {
		return new CustomerAssignmentStrategy(context, isAssignmentPerSeat(context.getAccount()));
	}

	public boolean assignCustomer(CustomerAssignmentContext context) {
		return resolveStrategy(context).assignCustomer();
	}

	public Customer getAssignedCustomer(CustomerAssignmentContext context) {
		return resolveStrategy(context).getAssignedCustomer();
	}

	/** The seat's items (or the account's) take the context's customer. */
	public void updateItemsForCustomer(CustomerAssignmentContext context) {
		resolveStrategy(context).updateItems();
	}
}
