// Stand-in for ordermate.database.sales.customer.assignment.CustomerAssignmentStrategy: puts the context's customer on the account or on its seat.
package ordermate.database.sales.customer.assignment;

import ordermate.database.sales.Customer;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.TableAccount;

public class CustomerAssignmentStrategy {
	private final CustomerAssignmentContext context;
	private final boolean perSeat;

	CustomerAssignmentStrategy(CustomerAssignmentContext context, boolean perSeat) {
		this.context = context;
		this.perSeat = perSeat && context.getSeat() >= 0;
	}

	/** The customer now on the account, or on the seat. */
	public Customer getAssignedCustomer() {
		if (perSeat) {
			return ((TableAccount) context.getAccount()).getCustomerForSeat(context.getSeat());
		}
		return context.getAccount() == null ? null : context.getAccount().getCustomer();
	}

	/** Whether the context's customer is the one already assigned. */
	public boolean isCustomerEqual() {
		Customer assigned = getAssignedCustomer();
		return assigned == null ? context.getCustomer() == null : assigned.equals(context.getCustomer());
	}

	/** Assigns the customer; for a seat its items take the customer too. */
	public boolean assignCustomer() {
		if (context.getAccount() == null) {
			return false;
		}
		if (perSeat) {
			((TableAccount) context.getAccount()).setCustomerForSeat(context.getSeat(), context.getCustomer());
			updateItems();
		} else {
			context.getAccount().setCustomer(context.getCustomer(), context.getEventContext());
		}
		return true;
	}

	/** The items of the seat (all items for the account) take the context's customer. */
	void updateItems() {
		for (SalesLineItem item : context.getAccount().getItems()) {
			if (!perSeat || item.getSeat() == context.getSeat()) {
				item.setCustomer(context.getCustomer());
			}
		}
	}
}
